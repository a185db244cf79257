/*
 * Wraps a network banner view that already has one child and checks that the wrapper returns that
 * very view and can show it, then releases the wrapper. Right after release the child count is
 * still one; it drops to zero only once the main looper runs, which shows the destroy is posted to
 * the main thread.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.my.target.ads.MyTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * ads-iap-11: a banner ad shows the network's own banner view, and releasing the ad destroys the
 * network banner on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTargetBannerWrapperTest {

    @Test
    public void bannerShowsNetworkViewAndReleaseDestroysIt() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        MyTargetView banner = new MyTargetView(RuntimeEnvironment.getApplication());
        banner.addView(new View(RuntimeEnvironment.getApplication()));
        MyTargetBannerWrapper ad = new MyTargetBannerWrapper(
                AdContext.create(new HashMap<String, Object>(), "banner", "banner_result_page"), banner);
        // assertSame rather than assertEquals: the wrapper must return the network's own view, not
        // a copy or a container.
        assertSame(banner, ad.getView(RuntimeEnvironment.getApplication()));
        assertTrue(ad.canShow(null));

        // Nothing is removed during the release call itself; the destroy only takes effect when
        // the main looper is idled.
        ad.release();
        assertEquals(1, banner.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getChildCount());
    }
}
