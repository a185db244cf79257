package com.belbera.zodiac.launcher.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.TextureVideoView;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.WelcomeBase;
import com.priledor.style.picscollage.WelcomeFactory;
import com.priledor.style.picscollage.WelcomeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;

/**
 * start-14: the first start of this APK's flavour (Jelly), driven through its host as the launcher
 * would: the intro video page, whose video plays once the consent alert is done; START leads on to
 * the next step (the permission page, this app being the home app already).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JellyWelcomeTest.PlainWallpaperManager.class)
public class JellyWelcomeTest {

    /**
     * The intro page sets the default wallpaper. Robolectric 4.18.1's own WallpaperManager shadow
     * needs an API 36 class that android-all 15 lacks, so this host keeps the wallpaper in memory.
     */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
        static Bitmap wallpaper;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            return ReflectionHelpers.callConstructor(WallpaperManager.class);
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }

        @Implementation
        protected void setStream(InputStream data) {
            wallpaper = BitmapFactory.decodeStream(data);
        }

        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }
    }

    /** The screen a welcome runs on: its overlays go into one container. */
    private static class Host implements WelcomeHost {
        final Activity activity;
        final FrameLayout container;

        Host(Activity activity) {
            this.activity = activity;
            container = new FrameLayout(activity);
            activity.setContentView(container);
        }

        @Override public void setNavigationVisible(boolean isVisible) { }
        @Override public void transitionToPage(int pageIndex, boolean allowTransition, Runnable endRunnable) {
            if (endRunnable != null) endRunnable.run();
        }
        @Override public void dismissWelcome() { container.removeAllViews(); }
        @Override public void showWelcome() { }
        @Override public View getWelcomeView() { return container; }
        @Override public void refreshLayout() { container.requestLayout(); }
        @Override public void addWelcomeOverlay(View overlay) { container.addView(overlay); }
        @Override public Context getContext() { return activity; }
        @Override public ViewGroup getContentContainer() { return container; }
        @Override public int getCurrentPageIndex() { return 0; }
        @Override public View getPageView(int index) { return null; }
        @Override public void removeWelcomeOverlay(View overlay) { container.removeView(overlay); }
    }

    @Test
    public void introVideoThenStartLeadsOn() {
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup().get());
        WelcomeBase welcome = WelcomeFactory.createWelcome(host);
        assertTrue(welcome instanceof JellyWelcome);

        welcome.refreshCheckPoint();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View intro = host.container.getChildAt(0);
        assertTrue(intro instanceof StartVideoLayout);

        // The consent alert is done: the intro video plays (its surface comes up), then START shows.
        Uri video = Uri.parse("android.resource://" + host.activity.getPackageName() + "/2131361835");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.activity, video), new ShadowMediaPlayer.MediaInfo(30000, 0));
        EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
        shadowOf(Looper.getMainLooper()).idle();
        TextureVideoView videoView = intro.findViewById(R.id.bim);
        videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        intro.findViewById(R.id.bir).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This app is the only home app on the test device, so it is already the default: the
        // set-as-default page is skipped and the permission page follows.
        assertEquals(1, host.container.getChildCount());
        assertTrue(host.container.getChildAt(0) instanceof CommonRequestPermissionLayout);
    }
}
