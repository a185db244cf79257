package com.priledor.style.picscollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        AppContext2.context = RuntimeEnvironment.getApplication();
        photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
    }

    private static RecyclerView findList(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedWatermarkIsDrawnInTheCornerAndSaved() {
        EditHostActivity.photo = photo;
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        // The Adjust menu lists the watermark page only when remote config turns it on.
        host.open("MENU_WATER_MARK");
        host.layout();
        PointMapper filter = (PointMapper) host.zoomView.getFilter();
        assertArrayEquals(WaterMarkUtils.computeCornerRadii(400, 300), filter.getPoints(), 0f);

        RecyclerView list = findList(host.upperContainer);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.Ids.water_mark_image).performClick();
        assertNotNull(filter.getBitmap());

        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();
        assertTrue(host.session.canUndo());
        assertEquals(400, host.session.getCurrentBitmap().getWidth());
        assertEquals(300, host.session.getCurrentBitmap().getHeight());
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
