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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/** album-04: the photos picked for a collage are laid out side by side; Save writes the collage to the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    private static MediaItem photo(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumManager.MediaInfo info = new AlbumManager.MediaInfo();
        info.path = file.getAbsolutePath();
        return new MediaItem(info);
    }

    @Test
    public void photosAreLaidOutAndSaved() throws Exception {
        AppContext2.context = RuntimeEnvironment.getApplication();
        ArrayList<MediaItem> photos = new ArrayList<>();
        photos.add(photo("a.png", Color.RED));
        photos.add(photo("b.png", Color.BLUE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra("intent_data_collage_photo", (Serializable) photos);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();

        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap collage = ((BitmapDrawable) ((ImageView) root.getChildAt(0)).getDrawable()).getBitmap();
        // Default ratio 1:1, two cells side by side.
        assertEquals(collage.getWidth(), collage.getHeight());
        assertEquals(Color.RED, collage.getPixel(collage.getWidth() / 4, collage.getHeight() / 2));
        assertEquals(Color.BLUE, collage.getPixel(collage.getWidth() * 3 / 4, collage.getHeight() / 2));

        root.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                AlbumManager.DEFAULT_ALBUM).listFiles((dir, name) -> name.startsWith("COLLAGE_"));
        assertEquals(1, saved.length);
    }
}
