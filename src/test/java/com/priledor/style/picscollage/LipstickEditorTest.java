package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.EditPhotoActivityTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lantavel.colorcam.widget.CircleSizeSelectView;
import com.lantavel.colorcam.widget.beauty.painting.FilterPaintView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

// job edit-14
/**
 * edit-14: lipstick (the makeup paint pages) from the editor's Beauty menu: the colours come from
 * the config, the finger paints the colour onto the photo with undo/redo, and the tick applies it
 * only where it was painted (the colour blend itself is GL; the mask is Canvas, so pixels outside
 * the stroke must stay the photo's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = BaseApplication.class)
public class LipstickEditorTest {

    @Test
    public void paintedStrokeIsAppliedOnlyWherePainted() throws Exception {
        EditPhotoActivity editor = openLipstick();
        View upper = editor.findViewById(AppResources2.IdRes.edit_upper_container);
        assertEquals(1, EditPhotoActivityTest.find(upper, RecyclerView.class).getAdapter().getItemCount());
        EditPhotoActivityTest.settle();

        FilterPaintView paint = EditPhotoActivityTest.find(editor.getWindow().getDecorView(), FilterPaintView.class);
        frame(paint);
        EditPhotoActivityTest.stroke(paint, 0.1f, 0.33f);
        View undo = editor.findViewById(AppResources2.IdRes.undo_button);
        assertTrue(undo.isEnabled());
        undo.performClick();
        assertFalse(paint.canUndo());
        editor.findViewById(AppResources2.IdRes.redo_button).performClick();
        assertTrue(paint.canUndo());

        // A frame is drawn before the tick, as on screen.
        frame(paint);
        EditPhotoActivityTest.tick(editor);
        Bitmap saved = editor.getBitmapHolder().getCurrentBitmap();
        assertEquals(400, saved.getWidth());
        // Far from the stroke the photo is untouched; on the stroke it is not the photo any more.
        assertEquals(Color.GRAY, saved.getPixel(5, 5));
        int onStroke = -1;
        for (int x = 0; x < 400 && onStroke < 0; x++) {
            for (int y = 0; y < 300; y++) {
                if (saved.getPixel(x, y) != Color.GRAY) {
                    onStroke = x;
                    break;
                }
            }
        }
        assertNotEquals(-1, onStroke);
    }

    /** A stroke made while a newly picked colour is still being blended gives the tools back when it ends. */
    @Test
    public void strokeWhileTheColourBlendsGivesTheToolsBack() throws Exception {
        EditPhotoActivity editor = openLipstick();
        EditPhotoActivityTest.settle();
        View decor = editor.getWindow().getDecorView();
        FilterPaintView paint = EditPhotoActivityTest.find(decor, FilterPaintView.class);
        frame(paint);

        RecyclerView colours = EditPhotoActivityTest.find(editor.findViewById(AppResources2.IdRes.edit_upper_container), RecyclerView.class);
        colours.getChildAt(0).findViewById(AppResources2.IdRes.display_iv).performClick();
        EditPhotoActivityTest.stroke(paint, 0.1f, 0.33f);
        View tools = (View) EditPhotoActivityTest.find(decor, CircleSizeSelectView.class).getParent();
        assertEquals(View.VISIBLE, tools.getVisibility());
    }

    /** A grey 400 x 300 photo in the editor, with the lipstick page opened (one red colour configured). */
    private static EditPhotoActivity openLipstick() {
        TestRemoteConfig.set(List.of(Map.of("name", "red", "color", "#FF0000", "overlie", "Normal")),
                "Application", "Edit", "Lipstick");
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo, "MENU_BEAUTY");
        EditPhotoActivityTest.tap(editor, "MENU_LIPSTICK");
        return editor;
    }
}
