package com.belbera.zodiac.launcher.welcome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.WelcomeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * start-15: the other flavours' first start, driven through its host: the start page; START asks
 * for the missing permissions; once they are answered the loading step shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JellyWelcomeTest.PlainWallpaperManager.class)
public class CommonWelcomeTest {

    @Test
    public void startPageThenPermissionsThenLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        CommonWelcome welcome = new CommonWelcome();
        welcome.setHost(new WelcomeHost() {
            @Override public void setNavigationVisible(boolean isVisible) { }
            @Override public void transitionToPage(int pageIndex, boolean allowTransition, Runnable endRunnable) {
                if (endRunnable != null) endRunnable.run();
            }
            @Override public void dismissWelcome() { container.removeAllViews(); }
            @Override public void showWelcome() { }
            @Override public View getWelcomeView() { return container; }
            @Override public void refreshLayout() { }
            @Override public void addWelcomeOverlay(View overlay) { container.addView(overlay); }
            @Override public Context getContext() { return activity; }
            @Override public ViewGroup getContentContainer() { return container; }
            @Override public int getCurrentPageIndex() { return 0; }
            @Override public View getPageView(int index) { return null; }
            @Override public void removeWelcomeOverlay(View overlay) { container.removeView(overlay); }
        });

        welcome.onPageSelected(0);
        assertTrue(container.getChildAt(0) instanceof StartupLayout);

        container.getChildAt(0).findViewById(R.id.bie).performClick();
        assertTrue(container.getChildAt(0) instanceof CommonRequestPermissionLayout);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);

        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(20, asked, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(container.getChildAt(0) instanceof CommonLoadingOverlay);
    }
}
