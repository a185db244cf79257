package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lantavel.colorcam.SavePhotoActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * album-20: the editor opens a photo on a tool tab; an edit enables undo, Save hands the edited
 * photo to the save page, and leaving with unsaved changes asks first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditPhotoActivityTest {
    private EditPhotoActivity editor;

    private void layout() {
        editor.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String menu) {
        View item = EditHostActivity.findMenu(editor.getWindow().getDecorView(), menu);
        assertNotNull(menu, item);
        item.performClick();
        layout();
    }

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EditPhotoActivity.pendingBitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhotoActivity.class)
                .putExtra("controller_name", "MENU_ADJUST");
        editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        layout();
        click("MENU_ROTATE");
        click("MENU_ROTATE_RIGHT");
        editor.findViewById(AppResources2.IdRes.tick_button).performClick();
        layout();
    }

    @Test
    public void editEnablesUndoAndSaveHandsThePhotoToTheSavePage() {
        assertTrue(editor.findViewById(AppResources2.IdRes.undo_button).isEnabled());
        editor.findViewById(AppResources2.IdRes.action_save).performClick();

        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavePhotoActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(300, SavePhotoActivity2.photoBitmap.getWidth());
        assertEquals(400, SavePhotoActivity2.photoBitmap.getHeight());
    }

    @Test
    public void leavingWithChangesAsksFirst() {
        editor.findViewById(AppResources2.IdRes.action_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(editor.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }
}
