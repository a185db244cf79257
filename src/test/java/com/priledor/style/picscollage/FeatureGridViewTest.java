package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job fun-31
/** The beauty minus-one feature grid: six hot features; a tap opens the album on the way to that editor tool. */
@RunWith(RobolectricTestRunner.class)
public class FeatureGridViewTest {

    @Test
    public void tilesOpenTheirEditorTool() {
        Launcher launcher = LauncherTestSupport.startLauncher();
        launcher.showMinusOnePage();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layer = launcher.getDragLayer();
        View page = layer.getChildAt(layer.getChildCount() - 1);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920); // the rows under the camera button and the tabs

        assertEquals(new HotFeature(4).getTitle(), ((TextView) page.findViewById(R.id.aap)).getText().toString());
        page.findViewById(R.id.aal).performClick(); // face lift: the app has loaded its effect data
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityClasses.getAlbumActivity().getName(), album.getComponent().getClassName());
        assertEquals(8, album.getIntExtra("intent_extra_edit_tab", -1));
    }
}
