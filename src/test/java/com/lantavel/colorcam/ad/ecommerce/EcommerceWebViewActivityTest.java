/*
 * Robolectric tests of the in-app shopping web view. startFromTile calls the static start with a
 * URL and reads the intent recorded on the application. That intent must carry
 * FLAG_ACTIVITY_NEW_TASK, and it is then used to build and set up the activity. One test follows
 * the close button and the Back key through a page history. The other checks that the close button
 * finishes the screen and that an empty URL loads nothing.
 */
package com.lantavel.colorcam.ad.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** start-33: an e-commerce ad tile opens its link in the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class EcommerceWebViewActivityTest {
    /**
     * Kept from setUp because start() launches through the application, whose shadow records the
     * started intent.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
    }

    private ActivityController<EcommerceWebViewActivity> startFromTile(String url) {
        EcommerceWebViewActivity.start(url);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EcommerceWebViewActivity.class.getName(), started.getComponent().getClassName());
        // A start from a context that is not an activity needs a new task; the bit test passes
        // whatever other flags are set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(EcommerceWebViewActivity.class, started).setup();
    }

    @Test
    public void tileLinkLoadsAndBackStepsThroughPagesBeforeClosing() {
        ActivityController<EcommerceWebViewActivity> controller = startFromTile("https://shop.example.com/item/1");
        EcommerceWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(AppResources2.IdRes.web_view);
        View close = activity.findViewById(AppResources2.IdRes.close_button);
        // getLastLoadedUrl is the URL given to loadUrl, so the tile link reached the web view
        // unchanged.
        assertEquals("https://shop.example.com/item/1", shadowOf(webView).getLastLoadedUrl());
        // INVISIBLE rather than GONE, so the button still takes its place in the layout while
        // hidden.
        assertEquals(View.INVISIBLE, close.getVisibility());

        // A link followed inside the page shows the close button.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop.example.com/cart");
        assertEquals(View.VISIBLE, close.getVisibility());

        // Back goes to the previous page first and hides close again at the first page.
        shadowOf(webView).setCanGoBack(true);
        // canGoBack was forced true just above, so Back is spent on one goBack call and the
        // activity stays open.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        // With canGoBack false there is no page to return to, so Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonFinishesAndEmptyLinkLoadsNothing() {
        ActivityController<EcommerceWebViewActivity> controller = startFromTile("");
        EcommerceWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(AppResources2.IdRes.web_view);
        // Null means loadUrl was never called for the empty link.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(AppResources2.IdRes.close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
