/*
 * A Robolectric test, run with native graphics so bitmaps hold real pixels, of the collage flow
 * from album to saved file. It writes a red and a blue PNG over two camera photos, opens the album
 * from the home tile, selects both and starts the collage. It then builds CollageActivity from the
 * intent the album started for a result. It checks that the square collage is red on its left half
 * and blue on its right. Finally it presses the save control and expects RESULT_OK and exactly one
 * COLLAGE_ file in the default DCIM album.
 */
package com.lantavel.colorcam.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priledor.style.picscollage.AlbumActivity;
import com.priledor.style.picscollage.AlbumActivityTest;
import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.HomeFragmentTest;
import com.priledor.style.picscollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** album-04: the camera home's collage tile: photos picked in the album are laid out side by side; Save writes the collage to the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    @Test
    public void photosAreLaidOutAndSaved() throws Exception {
        File[] photos = AlbumActivityTest.cameraPhotos();
        // Solid colours let each photo be found again by sampling one pixel of the collage.
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                // PNG is lossless, so the colours are stored exactly; the quality value 100 does
                // not change PNG output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, HomeFragmentTest.tile(3)).setup().get();
        List<View> cells = AlbumActivityTest.photoCells(album.findViewById(R.id.recyclerView));
        cells.get(0).performClick(); // the newer photo, the red one
        cells.get(1).performClick();
        album.findViewById(R.id.start_collage_photo).performClick();
        // Pops the collage request the album started for a result; its intent is what builds
        // CollageActivity below.
        Intent intent = shadowOf(album).getNextStartedActivityForResult().intent;
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();

        // The content view's first child is the collage layout: child 0 holds the image, child 1
        // is the save control used below.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap collage = ((BitmapDrawable) ((ImageView) root.getChildAt(0)).getDrawable()).getBitmap();
        // Default ratio 1:1, two cells side by side.
        assertEquals(collage.getWidth(), collage.getHeight());
        // Sampling at a quarter and at three quarters of the width lands inside each cell: with a
        // 1000-pixel side, x = 250 falls in the left cell and x = 750 in the right.
        assertEquals(Color.RED, collage.getPixel(collage.getWidth() / 4, collage.getHeight() / 2));
        assertEquals(Color.BLUE, collage.getPixel(collage.getWidth() * 3 / 4, collage.getHeight() / 2));

        root.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The filter keeps only names starting with COLLAGE_, so the two source photos are not
        // counted; listFiles returns null if the folder does not exist.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                AlbumManager.DEFAULT_ALBUM).listFiles((dir, name) -> name.startsWith("COLLAGE_"));
        assertEquals(1, saved.length);
    }
}
