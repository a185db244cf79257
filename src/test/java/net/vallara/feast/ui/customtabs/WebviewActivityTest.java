/*
 * Opens WebviewActivity with a URL in extra.url and checks four things: the WebView loads that
 * URL; a download start sends an ACTION_VIEW intent for the file's URL; the page finishes on the
 * resume after that; and the close button finishes it.
 */
package net.vallara.feast.ui.customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.FeastR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * ads-iap-06: the in-app page opens the ad's URL; a download is handed to the browser (a Custom
 * Tab) and the page closes when the user comes back; the close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * Runs the activity through create, start and resume with the given URL in extra.url.
     */
    private static ActivityController<WebviewActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("extra.url", url);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup();
    }

    @Test
    public void pageOpensUrlAndDownloadGoesToBrowser() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        ActivityController<WebviewActivity> controller = open("https://promo.example.com/app");
        WebviewActivity activity = controller.get();
        WebView webView = activity.findViewById(FeastR.id.webview);
        assertEquals("https://promo.example.com/app", shadowOf(webView).getLastLoadedUrl());

        // Fires the WebView's registered download listener as the page would for an APK link of
        // 1024 bytes.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://promo.example.com/app.apk",
                "agent", "attachment", "application/vnd.android.package-archive", 1024L);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://promo.example.com/app.apk", browser.getDataString());
        // The page stays open while the browser has the download.
        assertFalse(activity.isFinishing());
        // A pause and a resume stand for the user coming back from the browser, and that resume
        // finishes the page.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonClosesPage() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // Only create, start and resume are needed before tapping close, with no download first.
        WebviewActivity activity = open("https://promo.example.com/app").get();
        activity.findViewById(FeastR.id.webview_activity_close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
