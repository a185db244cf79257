package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.SavePhotoActivity2;
import com.lantavel.colorcam.widget.EditMenuBaseView;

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

    /** Opens the editor on a photo at a tab, as the album and camera do (shared by the pages' tests). */
    public static EditPhotoActivity start(Bitmap photo, String controllerName) {
        return start(photo, controllerName, new Intent());
    }

    /** As start, with more extras (a screenshot's entry type...). */
    public static EditPhotoActivity start(Bitmap photo, String controllerName, Intent intent) {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        EditPhotoActivity.pendingBitmap = photo;
        intent.setClass(BaseApplication.context, EditPhotoActivity.class).putExtra("controller_name", controllerName);
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        layout(editor);
        return editor;
    }

    /**
     * Opens the editor as a user does: the camera home's Beauty tile, the album, its first camera
     * photo (AlbumActivityTest.cameraPhotos), decoded by the editor at the tile's tool.
     */
    public static EditPhotoActivity fromHome() throws Exception {
        AlbumActivityTest.cameraPhotos();
        return fromAlbum(HomeFragmentTest.tile(1)); // Beauty
    }

    /** The editor on the first camera photo that the album opened by this intent shows. */
    public static EditPhotoActivity fromAlbum(Intent toAlbum) throws InterruptedException {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        layout(album);
        AlbumActivityTest.photoCells(album.findViewById(R.id.recyclerView)).get(0).performClick();
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        settle(); // the photo is decoded off the main thread
        layout(editor);
        return editor;
    }

    public static void layout(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the menu item of the given key (a tab or a page's menu) and lets the window settle. */
    public static void tap(Activity activity, String menu) {
        View item = findMenu(activity.getWindow().getDecorView(), menu);
        // A long menu shows a part of its entries: scroll it along as a finger would.
        RecyclerView list = find(activity.getWindow().getDecorView(),
                RecyclerView.class);
        for (int i = 0; item == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(activity);
            item = findMenu(activity.getWindow().getDecorView(), menu);
        }
        assertNotNull(menu, item);
        item.performClick();
        layout(activity);
    }

    /** A finger stroke along the middle of a view, between two fractions of its width. */
    public static void stroke(View view, float from, float to) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(now, now + i * 50, action,
                    view.getWidth() * (from + (to - from) * Math.min(i, 3) / 3f), view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Draws one frame of a view, as the screen does before touches reach it. */
    public static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The first view of a type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The menu entry of the given key under root (menus are EditMenuBaseViews). */
    public static EditMenuBaseView findMenu(View root, String key) {
        if (root instanceof EditMenuBaseView && key.equals(((EditMenuBaseView) root).getMenuType())) {
            return (EditMenuBaseView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditMenuBaseView found = findMenu(((ViewGroup) root).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Confirms the open page with its tick button. */
    public static void tick(Activity activity) {
        activity.findViewById(AppResources2.IdRes.tick_button).performClick();
        layout(activity);
    }

    /** Lets background work (face detection, blends, decoding) finish and post its results. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        editor = start(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MENU_ADJUST");
        tap(editor, "MENU_ROTATE");
        tap(editor, "MENU_ROTATE_RIGHT");
        tick(editor);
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

    // job desktop-20
    /** Share shows the wait message (MessageDialog) while the photo is written, then the share choice. */
    @Test
    public void shareShowsTheWaitMessageUntilThePhotoIsReady() throws InterruptedException {
        AlbumActivityTest.forgetFileProviderPaths(); // the roots of an earlier test's folders
        editor.findViewById(AppResources2.IdRes.action_share).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof MessageDialog);
        assertTrue(waiting.isShowing());
        settle();
        assertFalse(waiting.isShowing());
    }
}
