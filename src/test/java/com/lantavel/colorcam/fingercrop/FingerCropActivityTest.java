package com.lantavel.colorcam.fingercrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.lantavel.colorcam.widget.ZoomGPUImageView;
import com.lantavel.colorcam.widget.beauty.painting.FingerPaintView;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.CameraPreferences;
import com.priledor.style.picscollage.EditPhotoActivityTest;
import com.priledor.style.picscollage.PointMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

// job edit-18
/**
 * edit-18: finger crop: the photo from the album is shown to paint on; the painted area, and only
 * it, is cut out of the photo (pixels) and after "next" becomes a sticker over the photo, drawn by
 * the GL view's region filter (checked by the filter's bitmap).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = BaseApplication.class)
public class FingerCropActivityTest {

    @Test
    public void paintedAreaIsCutOutAndPlacedAsSticker() throws Exception {
        CameraPreferences.setFingerGeneralGuideShown(true);
        CameraPreferences.setFingerNextStepGuideShown(true);
        CameraPreferences.setFingerChooseGuideShown(true);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A photo given by URL (the album's entries decode through BitmapFactory.decodeFile, which
        // this JVM's Robolectric cannot run without opening java.io).
        Intent intent = new Intent().putExtra("key_remote_photo_url", "file://" + file.getAbsolutePath());
        FingerCropActivity activity = Robolectric.buildActivity(FingerCropActivity.class, intent).setup().get();
        EditPhotoActivityTest.settle();

        FingerPaintView paint = activity.findViewById(AppResources.ViewIds.fingerpaint_view);
        assertNotNull(paint.getDrawable());
        EditPhotoActivityTest.frame(paint);
        EditPhotoActivityTest.stroke(paint, 0.3f, 0.6f);
        assertTrue(paint.canUndo());

        FingerPaintView.CropResult crop = paint.getCropResult();
        assertNotNull(crop);
        // The cut-out lies inside the photo, around the stroke; it keeps the photo's pixels where
        // painted and is clear elsewhere.
        assertTrue(crop.bounds.left > 0 && crop.bounds.right < 400 && crop.bounds.width() < 400);
        int cx = crop.bitmap.getWidth() / 2;
        int cyb = crop.bitmap.getHeight() / 2;
        assertEquals(Color.BLUE, crop.bitmap.getPixel(cx, cyb));
        // The round brush leaves the corner of the stroke's box unpainted.
        assertEquals(0, Color.alpha(crop.bitmap.getPixel(0, 0)));

        activity.findViewById(AppResources.ViewIds.tick_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View gpuContainer = activity.findViewById(AppResources.ViewIds.gpu_image_view_container);
        assertEquals(View.VISIBLE, gpuContainer.getVisibility());
        ZoomGPUImageView gpu = activity.findViewById(AppResources.ViewIds.gpu_image_view);
        assertTrue(gpu.getFilter() instanceof PointMapper);
        Bitmap sticker = ((PointMapper) gpu.getFilter()).getBitmap();
        assertEquals(crop.bitmap.getWidth(), sticker.getWidth());
    }
}
