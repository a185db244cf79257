/*
 * Robolectric checks of the full-screen theme preview. One test starts the activity with two image
 * URLs and start index 1, then simulates a finished download by putting a bitmap in BitmapCache
 * and posting the load-complete event. It then finds the page that shows that bitmap and taps it,
 * which must close the activity. The other test starts the activity with no extras and expects it
 * to finish before any pager is inflated. The first test relies on static state
 * (BaseApplication.context, BitmapCache) and clears the cache at its end.
 */
package com.belbera.zodiac.launcher.customize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.BitmapCache;
import com.priledor.style.picscollage.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** customize-04: full-screen swipe through a theme's previews; loaded images appear, a tap closes. */
@RunWith(RobolectricTestRunner.class)
public class ThemeOnlinePreviewActivityTest {

    @Test
    public void showsCachedPreviewsFromTheChosenPageAndTapCloses() {
        // Assigned before the activity is built so the static application context is in place
        // while it is created.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        ArrayList<String> urls = new ArrayList<>(List.of("https://img.example/1.png", "https://img.example/2.png"));
        // createIntent(urls, 1) asks for the second of the two URLs first; setup() runs create,
        // start and resume so the pager is built and laid out.
        ThemeOnlinePreviewActivity activity = Robolectric.buildActivity(ThemeOnlinePreviewActivity.class,
                ThemeOnlinePreviewActivity.createIntent(urls, 1)).setup().get();
        ViewPager pager = activity.findViewById(R.id.a39);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());

        // The second image finishes loading: the pages are rebuilt and show it.
        Bitmap loaded = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Keyed by the URL's String.hashCode(), the key the test expects the activity to look up
        // for the image at index 1.
        BitmapCache.put(urls.get(1).hashCode(), loaded);
        EventBus.post("theme.preview.image.load.complete");
        // Runs work queued on the main looper by the event, so the page rebuild is done before the
        // asserts below.
        ShadowLooper.idleMainLooper();
        // The rebuild must keep the current page at 1 rather than going back to 0.
        assertEquals(1, pager.getCurrentItem());
        ImageView page = null;
        // ViewPager keeps only nearby pages as children, and their order need not match adapter
        // positions, so the page is found by bitmap identity instead of by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView child = (ImageView) pager.getChildAt(i);
            if (child.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) child.getDrawable()).getBitmap() == loaded) {
                page = child;
            }
        }
        // If no child shows the bitmap, page stays null and this line throws a
        // NullPointerException rather than failing with an assertion message.
        assertSame(loaded, ((BitmapDrawable) page.getDrawable()).getBitmap());

        page.performClick();
        assertTrue(activity.isFinishing());
        // BitmapCache is static, so it is cleared to keep this bitmap out of other tests; a failed
        // assert above skips this line.
        BitmapCache.clear();
    }

    @Test
    public void withoutImagesItCloses() {
        // With no URL list in the intent the activity must finish during create and never set its
        // content, so the pager id is not found.
        ThemeOnlinePreviewActivity activity = Robolectric.buildActivity(ThemeOnlinePreviewActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(R.id.a39));
    }
}
