/*
 * Seeds the notification cleaner provider with one stored notification each for com.gone and
 * com.stay, and puts com.gone on the unblock list. It then broadcasts PACKAGE_REMOVED for com.gone
 * with EXTRA_REPLACING set either way. A plain removal must make the app blocked again and delete
 * only its notifications. A replacing removal, as in an update, must change neither.
 */
package com.belbera.zodiac.launcher.notificationcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.priledor.style.picscollage.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tools-20: an uninstalled app leaves the unblock list and its stored notifications are deleted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerReceiverTest {

    /**
     * Set anew in each setUp from the Robolectric application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static context points at this run's application before the provider is used.
        BaseApplication.context = app;
        store("com.gone", "Sale!");
        store("com.stay", "Hello");
        // Starts com.gone unblocked, which the first test checks before the broadcast.
        call(NotificationCleanerProvider.METHOD_ADD_APP_TO_UNBLOCK_LIST, "com.gone");
    }

    /**
     * Inserts one row holding only package and title into the provider's notifications table.
     */
    private void store(String pkg, String title) {
        ContentValues values = new ContentValues();
        values.put(NotificationCleanerProvider.COLUMN_PACKAGE_NAME, pkg);
        values.put(NotificationCleanerProvider.COLUMN_TITLE, title);
        app.getContentResolver().insert(NotificationCleanerProvider.getNotificationsUri(app), values);
    }

    /**
     * Invokes a named provider method through ContentResolver.call, with the package in the
     * extras, and returns the provider's Bundle.
     */
    private Bundle call(String method, String pkg) {
        Bundle extras = new Bundle();
        extras.putString(NotificationCleanerProvider.EXTRA_APP_PACKAGE_NAME, pkg);
        return app.getContentResolver().call(NotificationCleanerProvider.getProviderUri(app), method, null, extras);
    }

    /**
     * Counts the rows whose package_name equals pkg; the package is bound as an argument, and
     * try-with-resources closes the cursor.
     */
    private int stored(String pkg) {
        try (Cursor c = app.getContentResolver().query(NotificationCleanerProvider.getNotificationsUri(app),
                null, "package_name=?", new String[]{pkg}, null)) {
            return c.getCount();
        }
    }

    /**
     * A Bundle without EXTRA_IS_BLOCKED reads as false.
     */
    private boolean blocked(String pkg) {
        return call(NotificationCleanerProvider.METHOD_IS_APP_BLOCKED, pkg)
                .getBoolean(NotificationCleanerProvider.EXTRA_IS_BLOCKED);
    }

    /** Sends the system broadcast; the app registers its receiver at start, in the main process. */
    private void sendRemoved(boolean replacing) {
        // The first idle lets registration at start-up run, so the receiver exists before the
        // broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone"))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        // The second idle delivers the broadcast and any work the receiver posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removedAppLeavesUnblockListAndItsNotificationsAreDeleted() {
        assertFalse(blocked("com.gone"));
        sendRemoved(false);
        // Leaving the unblock list means the app counts as blocked again.
        assertTrue(blocked("com.gone"));
        assertEquals(0, stored("com.gone"));
        // The other package's row must survive.
        assertEquals(1, stored("com.stay"));
    }

    @Test
    public void updateOfAnAppKeepsItsData() {
        // EXTRA_REPLACING true marks the removal as part of an update.
        sendRemoved(true);
        assertFalse(blocked("com.gone"));
        assertEquals(1, stored("com.gone"));
    }
}
