/*
 * Drives both update prompts on a Robolectric activity and checks where each one's u9 button
 * leads. The update dialog must close on that click and start an ACTION_VIEW intent whose data is
 * the market details URI for the activity's own package. The install dialog's click must start an
 * intent typed as an Android package archive, whose data path equals the file that
 * ApkDownloadManager's state reports. BaseApplication.context is assigned before either show call,
 * so code reading that static finds this test's application.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** desktop-19: the update prompt sends the user to the app's store page; the install prompt hands the downloaded package to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void updateOpensStorePageAndInstallOpensPackage() {
        // Assigned first, so any dialog code that reads the static context gets this test's
        // application and not one left by an earlier test.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected store URI ends with this package name after id=, so it follows whatever
        // package the test build runs under.
        String pkg = activity.getPackageName();

        // show returns true when it put a dialog up; ShadowDialog.getLatestDialog then yields that
        // dialog.
        assertTrue(UpdateDialog.show(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.anb), ((TextView) dialog.findViewById(R.id.a7g)).getText().toString());
        dialog.findViewById(R.id.u9).performClick();
        assertFalse(dialog.isShowing());
        // The started intent is read from the application's shadow, where the button's
        // startActivity is expected to be recorded.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + pkg, store.getDataString());

        // The install prompt uses the same a7g and u9 ids, so the same lookups work with a
        // different expected string.
        assertTrue(InstallUpdateDialog.showInstallDialog(activity));
        Dialog install = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.a2e), ((TextView) install.findViewById(R.id.a7g)).getText().toString());
        install.findViewById(R.id.u9).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", open.getType());
        // Only the path is compared, so the URI's scheme and authority do not affect this check.
        assertEquals(ApkDownloadManager.getInstance().getState().getFile().getPath(), open.getData().getPath());
    }
}
