/*
 * A Robolectric test of the private-album help page. It builds the activity, checks the picture's
 * layout width against the screen width, then sends the Up menu item and expects the page to
 * finish.
 */
package com.lantavel.colorcam.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.widget.ImageView;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.R;
import com.priledor.style.picscollage.ScreenUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** album-13: the private-album help page, its picture at 42% of the screen width; Up leaves it. */
@RunWith(RobolectricTestRunner.class)
public class PrivateHelpActivityTest {

    @Test
    public void pictureIsSizedAndUpLeaves() {
        // The Application of this test (statics outlive a test).
        BaseApplication.context = RuntimeEnvironment.getApplication();
        PrivateHelpActivity activity = Robolectric.buildActivity(PrivateHelpActivity.class).setup().get();
        ImageView picture = activity.findViewById(R.id.private_help_bg_pic);
        // The int cast truncates: on a 1080-pixel-wide screen, 1080 × 0.42 = 453.6 gives 453.
        assertEquals((int) (ScreenUtils2.screenWidth * 0.42), picture.getLayoutParams().width);

        // A RoboMenuItem carrying only android.R.id.home is what an Up press delivers to
        // onOptionsItemSelected.
        MenuItem home = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(home);
        assertTrue(activity.isFinishing());
    }
}
