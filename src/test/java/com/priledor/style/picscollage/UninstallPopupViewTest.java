/*
 * Adds three UninstallPopupViews to the launcher as overlays and clicks a different button on
 * each. The first has a target and request code 9, and must start ACTION_DELETE for result with
 * the package as the data's scheme-specific part and code 9. The second must start
 * FeedbackActivity and the third CustomizeActivity. After each click the popup must have no
 * parent.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** job core-04: the uninstall popup over the launcher: continue to the uninstall, send feedback, or try the themes instead. */
@RunWith(RobolectricTestRunner.class)
public class UninstallPopupViewTest {

    @Test
    public void popupContinuesToUninstallOrOffersFeedbackAndThemes() {
        // Set before the launcher is built so code reading BaseApplication.context gets the test
        // application.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();

        UninstallPopupView popup = new UninstallPopupView(launcher);
        // The request code 9 set here must come back as the requestCode of the delete intent.
        popup.setTarget(new ComponentName("com.example.notes", "com.example.notes.Main"), 9, null);
        launcher.addOverlay(popup);
        // Only this popup is shown with its animation. The other two are clicked right after being
        // added.
        popup.showWithAnimation();
        popup.findViewById(R.id.bl6).performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        // For a package: URI, the scheme-specific part is the package name alone,
        // com.example.notes.
        assertEquals("com.example.notes", uninstall.intent.getData().getSchemeSpecificPart());
        assertEquals(9, uninstall.requestCode);
        assertNull(popup.getParent());

        // This popup has no target set, because only the feedback button is tested on it.
        UninstallPopupView feedback = new UninstallPopupView(launcher);
        launcher.addOverlay(feedback);
        feedback.findViewById(R.id.bl5).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(feedback.getParent());

        UninstallPopupView themes = new UninstallPopupView(launcher);
        launcher.addOverlay(themes);
        themes.findViewById(R.id.bl4).performClick();
        assertEquals(CustomizeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(themes.getParent());
    }
}
