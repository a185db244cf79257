package com.belbera.zodiac.launcher.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.ClearDefaultActivity;
import com.belbera.zodiac.launcher.view.TextureVideoView;
import com.priledor.style.picscollage.DefaultStatusMonitorTest;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;

/**
 * start-14: the first start of this APK's flavour (Jelly), on the launcher as its host: the intro
 * video page, whose video plays once the consent alert is done (at once where none is needed);
 * START leads on to the next step (the permission page, this app being the home app already),
 * then the loading overlay, the highlight of the desktop's theme icon, the highlight of its smart
 * folder and, liked, the rating step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JellyWelcomeTest.PlainWallpaperManager.class)
public class JellyWelcomeTest {

    /**
     * The intro page sets the default wallpaper. Robolectric 4.18.1's own WallpaperManager shadow
     * needs an API 36 class that android-all 15 lacks, so the test keeps the wallpaper in memory.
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

    /** The first home start's intro page, its video played, START tapped (home: this app is the home app already). */
    private static Launcher intro(boolean home) {
        Uri video = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/2131361835");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video), new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The first home start: the launcher opens its flavour's welcome itself; no consent alert
        // is needed here, so the intro video plays (its surface comes up), then START shows.
        Launcher launcher = Robolectric.buildActivity(Launcher.class, LauncherTestSupport.homeIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ViewGroup overlays = (ViewGroup) launcher.getWelcomeView();
        View intro = overlays.getChildAt(0);
        assertTrue(intro instanceof StartVideoLayout);

        TextureVideoView videoView = intro.findViewById(R.id.bim);
        videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        DefaultStatusMonitorTest.setHomeEnabled(home);
        intro.findViewById(R.id.bir).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return launcher;
    }

    /** Time passes as the window draws frame by frame (a page snap moves and ends as it draws). */
    private static void drawFor(Launcher launcher, int millis) {
        for (int t = 0; t < millis; t += 20) {
            LauncherTestSupport.drawWindow(launcher.getDragLayer());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void introVideoThenStartLeadsOn() throws InterruptedException {
        // Two apps of one store category (the shipped category.json): the new desktop gathers
        // them in a smart folder of that category.
        LauncherTestSupport.installApp("com.android.calculator2", "Calculator");
        LauncherTestSupport.installApp("com.android.deskclock", "Clock");
        for (int i = 0; i < 12; i++) LauncherTestSupport.installApp("com.example.app" + i, "App " + i);
        Launcher launcher = intro(true);
        ViewGroup overlays = (ViewGroup) launcher.getWelcomeView();
        LauncherTestSupport.backgroundDone(); // the categories are looked up off the main thread
        shadowOf(Looper.getMainLooper()).idle();
        // This app is the only home app on the test device, so it is already the default: the
        // set-as-default page is skipped and the permission page follows.
        assertEquals(1, overlays.getChildCount());
        assertTrue(overlays.getChildAt(0) instanceof CommonRequestPermissionLayout);

        // The permissions answered, the loading overlay comes and goes; then the theme icon that
        // the new desktop holds is highlighted.
        launcher.onRequestPermissionsResult(20, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View highlight = overlays.getChildAt(overlays.getChildCount() - 1);
        assertTrue(highlight instanceof CommonIconHighlightOverlay);

        // Tapped away, the smart-folder highlight follows; its like button leads to the rating step.
        LauncherTestSupport.tap(highlight);
        drawFor(launcher, 5000);
        assertEquals("TOOLS", launcher.getFolders().get(0).category);
        assertEquals(2, launcher.getFolders().get(0).items.size());
        View folderHighlight = overlays.getChildAt(overlays.getChildCount() - 1);
        assertTrue(folderHighlight != highlight && folderHighlight instanceof CommonIconHighlightOverlay);
        LauncherTestSupport.tap(folderHighlight.findViewById(R.id.agk));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(overlays.getChildAt(overlays.getChildCount() - 1) instanceof FiveStarsOverlay);

        // "Later" ends the rating: the desktop (of several pages) snaps home as it draws, then the welcome goes.
        assertTrue(launcher.getWorkspace().getChildCount() > 1 && launcher.getWorkspace().getCurrentPage() > 0);
        LauncherTestSupport.tap(overlays.getChildAt(overlays.getChildCount() - 1).findViewById(R.id.welcome_card_later));
        drawFor(launcher, 1000);
        assertEquals(0, launcher.getWorkspace().getCurrentPage());
        assertTrue(launcher.getWelcomeView() == null && overlays.getParent() == null);
    }

    /** Another app is home: START leads to the set-as-default page, whose button asks to become it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setAsDefaultPageButtonAsksToBecomeHome() {
        ViewGroup overlays = (ViewGroup) intro(false).getWelcomeView();
        assertTrue(overlays.getChildAt(0) instanceof CommonSetAsDefaultLayout);
        TextView button = overlays.getChildAt(0).findViewById(R.id.agb);
        LauncherTestSupport.assertReadable(button);
        LauncherTestSupport.tap(button);
        assertEquals(ClearDefaultActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
