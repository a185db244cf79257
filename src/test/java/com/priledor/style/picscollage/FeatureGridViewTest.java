package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// job fun-31
/** The beauty minus-one feature grid: six hot features; a tap opens the album on the way to that editor tool. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class FeatureGridViewTest {

    @Test
    public void tilesOpenTheirEditorTool() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeatureGridView grid = new FeatureGridView(activity);
        activity.setContentView(grid);
        grid.bind(new TaggedItem<>("features", 0));

        assertEquals(new HotFeature(5).getTitle(), ((TextView) grid.findViewById(R.id.aap)).getText().toString());
        grid.findViewById(R.id.aal).performClick(); // slim
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityClasses.getAlbumActivity().getName(), album.getComponent().getClassName());
        assertEquals(12, album.getIntExtra("intent_extra_edit_tab", -1));
    }
}
