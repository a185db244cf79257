package com.belbera.zodiac.launcher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * start-10: the set-as-home instructions show one of the instruction layouts; Change takes the
 * default-home route (with no home screen running, the Home chooser through ClearDefaultActivity)
 * and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsDefaultWarningActivityTest {

    @Test
    public void changeOpensTheDefaultHomeRouteAndCloses() {
        // No home screen running (one left by an earlier test is replaced and closed).
        LauncherTestSupport.launcher().setup().destroy();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetAsDefaultWarningActivity.class)
                .putExtra("show.set.default.source", 1);
        SetAsDefaultWarningActivity activity = Robolectric.buildActivity(SetAsDefaultWarningActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.a1v).getParent();
        assertTrue(root.getChildCount() > 0);

        // The Change button shows, with its word.
        TextView change = activity.findViewById(R.id.a1y);
        assertTrue(change.getWidth() > 0 && change.getHeight() > 0);
        assertEquals("Change", change.getText().toString());

        change.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ClearDefaultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
