package com.belbera.zodiac.launcher;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.belbera.zodiac.launcher.welcome.JellyWelcomeTest;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: runs the program in Robolectric. Creates the Application that the manifest names,
 * starts the MAIN/LAUNCHER activity (or -Dstart.activity=NAME), follows the activities it starts in turn and saves a
 * picture of each window under target/screens/NAME.png. -Dstart.process=NAME starts it in the app's process NAME
 * (e.g. emoji, work; see HostShadows), -Dstart.data=FILE hands the activity a photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The home screen's first-start welcome sets the wallpaper: see JellyWelcomeTest.PlainWallpaperManager.
@Config(shadows = JellyWelcomeTest.PlainWallpaperManager.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer.start(); // the effects' and themes' downloads (stubs/)
        // External storage holds the public folders (DCIM), so the FileProvider can share saved photos.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(null).toPath());
        // The host device has OpenGL ES 2, which the camera's preview asks for.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0);
            assertNotNull("no MAIN/LAUNCHER activity in the manifest", info);
            name = info.activityInfo.name;
        }
        intent.setClassName(app, name);
        // -Dstart.data=FILE (or a URI) hands the activity its data, e.g. the editor's photo.
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) {
            intent.setData(data.contains(":") ? Uri.parse(data) : Uri.fromFile(new File(data)));
        }
        for (int screens = 0; intent != null && screens < 4; screens++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            save(activity);
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && (intent.getComponent() == null
                    || !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
                intent = null;
            }
        }
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Default: screens/ beside test-classes, i.e. in the build directory (target/screens).
        File classes = new File(ProgramStart.class.getClassLoader().getResource("robolectric.properties").toURI()).getParentFile();
        File dir = new File(System.getProperty("screens.dir", new File(classes.getParentFile(), "screens").getPath()));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
