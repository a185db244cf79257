/*
 * Robolectric checks of the debug activity, which acts on the intent action it is started with.
 * One test creates a database, runs the copy action and then the remove action, and watches the
 * copy in external files storage. Another runs each known action plus an unknown one and expects
 * the activity to be finishing right after create. The third checks that the package manager
 * resolves the GC action to this activity.
 */
package com.belbera.zodiac.launcher.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** start-22: each debug action is handled and the activity finishes at once, an unknown action too. */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /** The copy action puts the app's databases on external storage; the remove action deletes the copies. */
    @Test
    public void databasesAreCopiedOutAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty database is created and closed so there is a launcher.db file for the copy
        // action to copy.
        app.openOrCreateDatabase("launcher.db", 0, null).close();
        // The expected copy is in the app's external files "databases" folder, under the same file
        // name.
        File copy = new File(app.getExternalFilesDir("databases"), "launcher.db");
        // Only create() is run, so the copy must be done during onCreate.
        Robolectric.buildActivity(DebugActivity.class, new Intent("com.belbera.zodiac.launcher.debug.ACTION_COPY_DBS_TO_EXTERNAL")).create();
        // File.length() is 0 for a missing file, so this fails both when nothing was copied and
        // when an empty file was written.
        assertTrue(copy.length() > 0);
        Robolectric.buildActivity(DebugActivity.class, new Intent("com.belbera.zodiac.launcher.debug.ACTION_REMOVE_EXTERNAL_DBS")).create();
        assertFalse(copy.exists());
    }

    @Test
    public void everyActionFinishes() {
        String[] actions = {"com.belbera.zodiac.launcher.debug.ACTION_COPY_DBS_TO_EXTERNAL",
                "com.belbera.zodiac.launcher.debug.ACTION_REMOVE_EXTERNAL_DBS",
                "com.belbera.zodiac.launcher.debug.ACTION_GC", "other"};
        for (String action : actions) {
            // Scoped to the app's own package, like the intent in the manifest check below.
            Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, intent).create().get();
            // The action string is the assert message, so a failure names the action that left the
            // activity open.
            assertTrue(action, activity.isFinishing());
        }
    }

    @Test
    public void manifestRoutesTheActions() {
        Intent intent = new Intent("com.belbera.zodiac.launcher.debug.ACTION_GC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity reads the app's manifest, so this fails if no intent filter routes the
        // GC action; the activity is matched by its class name suffix.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name.endsWith("debug.DebugActivity"));
    }
}
