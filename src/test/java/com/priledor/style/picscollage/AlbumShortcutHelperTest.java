/*
 * Checks the album-shortcut helper in two parts: the offer reports itself unsupported, and the
 * dialog's confirm button still pins a shortcut when the dialog is shown directly. The shadow
 * ShortcutManager is told that pin requests are supported before the dialog is shown. That way the
 * pin request made on confirm lands in its pinned list, which the test reads for the id and the
 * target component.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** album-17: the album-shortcut offer (switched off in this build); accepted, it pins a shortcut to the album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumShortcutHelperTest {

    @Test
    public void offerIsOffAndAcceptingPinsTheShortcut() {
        // The helper reads the static application context, so it is pointed at the Robolectric
        // application before any call.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        assertFalse(AlbumShortcutHelper.isSupported());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
        // A one-element array lets the lambda record the dismiss callback, since a local boolean
        // captured by a lambda must be effectively final.
        final boolean[] dismissed = new boolean[1];
        AlbumShortcutHelper.showShortcutDialog(activity, () -> dismissed[0] = true);
        // With the dialog already shown, the guide is still reported as not due.
        assertFalse(AlbumShortcutHelper.shouldShowShortcutGuide());

        // getLatestDialog returns the dialog just shown; clicking ensure_tv must both run the
        // dismiss callback and issue the pin request checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_tv).performClick();
        assertTrue(dismissed[0]);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Beauty_album_shortcut", pinned.get(0).getId());
        assertEquals(AlbumShortcutActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }
}
