/*
 * Writes a red 400x200 PNG into the cache directory before each test. It then loads the picture
 * through the app's image loaders: the Glide-style request manager, the URI loader with a
 * listener, the synchronous loader and the album thumbnail loader. Loads finish off the test
 * thread, so each result is polled for with waitFor before it is checked. A path with no file
 * behind it drives the failure paths.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.priledor.style.picscollage.PhotoLockUtilsTest.waitFor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The image loaders the album, editor and stores show pictures through. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Written fresh by setUp for each test.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // The Application of this test (statics outlive a test).
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so the quality value is ignored and the pixels read back stay pure
            // red.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void glideRequestsAreTheAppsOwnTypes() {
        AppRequestManager manager = ImageLoader.with(RuntimeEnvironment.getApplication());
        // Both the bitmap request and a file load must come back as the app's own builder type.
        assertTrue(manager.asBitmap() instanceof AppRequestBuilder);
        assertTrue(manager.load(photo) instanceof AppRequestBuilder);
    }

    @Test
    public void fileIsSampledToTheViewAndAMissingOneFails() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
        // One-slot arrays let the anonymous listener hand results back, since captured locals must
        // be effectively final.
        final Bitmap[] loaded = new Bitmap[1];
        final boolean[] failed = new boolean[1];
        ImageLoadingListener listener = new ImageLoadingListener() {
            public void onLoadingStarted(String uri, View v) { }
            public void onLoadingFailed(String uri, View v, FailReason reason) { failed[0] = true; }
            public void onLoadingComplete(String uri, View v, Bitmap bitmap) { loaded[0] = bitmap; }
            public void onLoadingCancelled(String uri, View v) { }
        };
        ImageOptions options = new ImageOptions.ImageOptionsBuilder().cacheInMemory(true).build();
        UriImageLoader.getInstance().displayImage("file://" + photo.getAbsolutePath(), view, options, listener);
        waitFor(() -> loaded[0] != null);
        // 400x200 for a 100x50 view: halved, the largest power of two that keeps it at least as big.
        assertEquals(200, loaded[0].getWidth());
        // Checks the decoded content, not only its size.
        assertEquals(Color.RED, loaded[0].getPixel(10, 10));

        UriImageLoader.getInstance().displayImage("file:///no/such.png", view, options, listener);
        // A path with no file must end in onLoadingFailed, not onLoadingComplete.
        waitFor(() -> failed[0]);

        assertNotNull(ImageLoader.getInstance().loadImageSync(photo.getAbsolutePath()));

        // An album thumbnail is turned upright by the photo's orientation.
        ImageView thumb = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().load(thumb, photo.getAbsolutePath(), false, false, 90, 100, 100);
        waitFor(() -> thumb.getDrawable() != null);
        // Turning by 90 degrees swaps the sides, so the 400x200 photo shows as 200 wide and 400
        // high.
        assertEquals(200, thumb.getDrawable().getIntrinsicWidth());
        assertEquals(400, thumb.getDrawable().getIntrinsicHeight());
        // loadBitmap gives null, not an exception, for a missing file.
        assertNull(UriImageLoader.getInstance().loadBitmap("file:///no/such.png"));
    }

}
