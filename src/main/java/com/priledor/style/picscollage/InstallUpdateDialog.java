/*
 * Variant of UpdateDialog with its own title and body. On confirm it opens the APK that
 * ApkDownloadManager already downloaded.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.belbera.zodiac.launcher.R;

import java.io.File;

@SuppressLint("ViewConstructor")
public class InstallUpdateDialog extends UpdateDialog {

    public static boolean showInstallDialog(Context context) {
        return new InstallUpdateDialog(context).showDialog();
    }

    /**
     * Private, so instances are created only through showInstallDialog.
     */
    private InstallUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getBody() {
        return getContext().getResources().getText(R.string.a2e);
    }

    @Override
    protected int getTitleRes() {
        return R.string.a2d;
    }

    @Override
    protected void onConfirm(View v) {
        // super.onConfirm is not called here, so UpdateDialog's toolkit logging and startUpdate
        // are skipped.
        File file = ApkDownloadManager.getInstance().getState().getFile();
        DownloadUtils.openFile(getContext(), Uri.fromFile(file));
    }
}
