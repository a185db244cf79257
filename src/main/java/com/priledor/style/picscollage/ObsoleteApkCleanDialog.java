/*
 * Cleanup dialog built on CleanDialog that only picks its cleanup animation type and adds
 * reporting when the view with id abo is clicked.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.R;

/**
 * 安装清理弹窗
 *
 */
@SuppressLint("ViewConstructor")
public class ObsoleteApkCleanDialog extends CleanDialog {
    public ObsoleteApkCleanDialog(Context context, CleanDialogConfig dialogConfig) {
        super(context,dialogConfig);
    }

    /**
     * 在派生类中设置，根据是安装清理、卸载后清理或ObsoleteApk清理，设置清理动画
     *
     * @return 清理动画类型
     */
    @Override
    protected int getCleanAnimationType() {
        return 1;
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first; for abo this then reports click, show and result under
        // the "Obsolete apk" label plus the cleaned feedback display type, while other views get
        // only the base handling.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.abo:
                CleanReporter.instance.reportClick("Obsolete apk");
                CleanReporter.instance.reportShow("Obsolete apk");
                CleanReporter.instance.reportResult("Obsolete apk");
                CleanReporter.reportFeedbackDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
                break;
            default:
                break;
        }
    }

}
