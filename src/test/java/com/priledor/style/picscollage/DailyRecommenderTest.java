package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// job fun-21
/**
 * The daily recommendation is switched off in this version whatever the config says: no item is
 * picked and no dialog opens, even when the home screen allows one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DailyRecommenderTest {

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    @Test
    public void staysOffEvenWhenTheConfigEnablesIt() {
        TestRemoteConfig.set(true, "Application", "DailyRecommended", "enable");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailyRecommender recommender = DailyRecommender.getInstance();
        recommender.setCanShow(true);

        recommender.tryShow(activity, null);
        recommender.showAlert(activity, null);

        assertNull(recommender.getCurrentItem());
        assertFalse(recommender.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
