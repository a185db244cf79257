package com.priledor.style.picscollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * edit-07: pick a watermark and apply it. The editor draws it with GL (checked by the filter it
 * sets and the saved step); a saved camera photo gets it by Canvas (checked by pixels).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WatermarkPanelTest {
    private Bitmap photo;

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
    }

    @Test
    public void pickedWatermarkIsDrawnInTheCornerAndSaved() {
        // The Adjust menu lists the watermark page only when remote config turned it on as the
        // menus were first built, so the page is opened by name, as the album opens pages.
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo, "MENU_WATER_MARK");
        PointMapper filter = (PointMapper) editor.getZoomView().getFilter();
        assertArrayEquals(WaterMarkUtils.computeCornerRadii(400, 300), filter.getPoints(), 0f);

        RecyclerView list = EditPhotoActivityTest.find(
                editor.findViewById(AppResources2.IdRes.edit_upper_container), RecyclerView.class);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.Ids.water_mark_image).performClick();
        assertNotNull(filter.getBitmap());

        EditPhotoActivityTest.tick(editor);
        assertTrue(editor.getBitmapHolder().canUndo());
        assertEquals(400, editor.getBitmapHolder().getCurrentBitmap().getWidth());
        assertEquals(300, editor.getBitmapHolder().getCurrentBitmap().getHeight());
    }

    @Test
    public void savedPhotoGetsTheWatermarkInTheLowerRightCorner() {
        Bitmap mark = WaterMarkUtils.loadBitmap(WaterMarkUtils.getWaterMarks().get(1).getName());
        Bitmap marked = WaterMarkUtils.applyWaterMark(photo, mark);
        // For 400x300 the mark spans GL x 0.68..0.98 and y 0.58..0.98: pixels 336..396 and 237..297.
        assertEquals(Color.WHITE, marked.getPixel(356, 267));
        assertEquals(Color.BLACK, marked.getPixel(100, 100));
        assertEquals(Color.BLACK, marked.getPixel(398, 299));
        assertEquals(Color.BLACK, photo.getPixel(356, 267));
    }
}
