/*
 * Checks that the selling-point theme tip downloads its picture and then decides whether to show.
 * setUp encodes a 40x20 green PNG and serves it from a local HTTP server. It also stores the
 * selling point id and a boost finish time in the launcher prefs. Each test points the remote
 * config at a served or missing path, builds the launcher and the tip, and waits for the download
 * to settle. It then asks the tip for its show state. A good picture lets the tip show once over
 * the desktop; a failed fetch leaves it at NOT_SHOW.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * edit-26: the desktop theme selling-point tip downloads its picture (served on this machine),
 * then shows once over the desktop with the picture and its text; a picture that cannot be fetched
 * keeps it hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class SellingPointTipTest {
    /**
     * The local server serving the PNG; it is created per test in setUp and stopped in tearDown,
     * so each test gets a fresh port.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The 40 pixel width is distinct from the height, so the later width check proves the tip
        // decoded this very picture.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = DownloadTest.serve("/theme.png", png.toByteArray());
        // The id "night" must match the entry key written by configurePicture, or the tip finds no
        // config for its selling point.
        PrefsStore.of(PrefFiles.LAUNCHER).putString("selling_point_id", "night");
        // The boost finish time is stored on the elapsed-realtime clock, five seconds before
        // setup.
        PrefsStore.of(PrefFiles.LAUNCHER).putLong("auto_boost_finish", SystemClock.elapsedRealtime() - 5000);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The entry sits under Application/SellingPointAlert and is keyed by "night". Its localized
     * "en" description and its button text are the labels the first test searches for in the
     * dialog.
     */
    private void configurePicture(String url) {
        TestRemoteConfig.set(Map.of("night", Map.of("SellingPoint", "theme", "AlertPicture", url,
                        "AlertDescription", Map.of("en", "Try the night theme"), "AlertButton", "Apply", "Content", "night")),
                "Application", "SellingPointAlert");
    }

    private void waitForDownload() throws InterruptedException {
        // Polls up to 300 times at 10 ms, about three seconds, until download_state leaves 0. A
        // timeout returns silently, so a stuck download shows up as a failed assertion afterwards.
        for (int i = 0; i < 300 && PrefsStore.of(PrefFiles.LAUNCHER).getInt("download_state", 0) == 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadedPictureShowsOnceOverTheDesktop() throws Exception {
        configurePicture("http://127.0.0.1:" + server.getAddress().getPort() + "/theme.png");
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        SellingPointThemeTip tip = new SellingPointThemeTip();
        waitForDownload();
        GuideManager.TipInfo info = new GuideManager.TipInfo(launcher, GuideManager.GuideType.SELLING_POINT_THEME, new Object[0]);

        assertEquals(GuideManager.ShowState.FOCUS_SHOW, tip.getShowState(info));
        tip.show(info);
        // Runs the main-looper work queued by show so the dialog exists before getLatestDialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertNotNull(LauncherTestSupport.findLabel(content, "Try the night theme"));
        assertNotNull(LauncherTestSupport.findLabel(content, "Apply"));
        // A width of 40 shows that the drawable came from the served PNG.
        assertEquals(40, ((BitmapDrawable) tip.getPictureDrawable(launcher)).getBitmap().getWidth());
        // Asking again after one showing gives NOT_SHOW, so the tip shows only once.
        assertEquals(GuideManager.ShowState.NOT_SHOW, tip.getShowState(info));
    }

    @Test
    public void pictureThatCannotBeFetchedKeepsTheTipHidden() throws Exception {
        configurePicture("http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        SellingPointThemeTip tip = new SellingPointThemeTip();
        waitForDownload();
        GuideManager.TipInfo info = new GuideManager.TipInfo(launcher, GuideManager.GuideType.SELLING_POINT_THEME, new Object[0]);

        assertEquals(GuideManager.ShowState.NOT_SHOW, tip.getShowState(info));
        // 3 is the download_state the failed fetch leaves behind; the tip stays hidden with that
        // state.
        assertEquals(3, PrefsStore.of(PrefFiles.LAUNCHER).getInt("download_state", 0));
    }
}
