/*
 * Tests the full-screen house ad screen, which finds its promotion by cpid in the feast_list JSON
 * stored in the feast_data preferences. A tap on the picture counts a click under the cpid key in
 * feast_state and starts FeastActivity, which then starts WebviewActivity with the promotion's
 * link. The close view finishes the screen. A loader given to start hears clicks only while its
 * screen exists.
 */
package net.vallara.feast.ui.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.FeastAdLoader;
import com.priledor.style.picscollage.FeastR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import net.vallara.feast.ui.FeastActivity;
import net.vallara.feast.ui.customtabs.WebviewActivity;

/**
 * ads-iap-05: the full-screen house ad shows the stored promotion's picture; a tap marks the
 * promotion clicked and opens the promoted page; close ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FeastInterstitialActivityTest {

    @Test
    public void pictureAdOpensPromotedPageAndCloseEndsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // commit, not apply, so the JSON is written before the activity reads it.
        app.getSharedPreferences("feast_data", Context.MODE_PRIVATE).edit().putString("feast_list",
                "{\"data\":{\"feasts\":[{\"cpid\":7,\"cid\":3,\"material_id\":11,"
                        + "\"material_url\":\"https://cdn.example.com/promo.png\",\"link\":\"https://promo.example.com\"}]}}").commit();

        // A cpid of 7 selects the stored promotion whose cpid is 7.
        Intent intent = new Intent(app, FeastInterstitialActivity.class).putExtra("cpid", 7);
        FeastInterstitialActivity activity = Robolectric.buildActivity(FeastInterstitialActivity.class, intent).setup().get();
        View picture = activity.findViewById(FeastR.id.view_feast_ad_pic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, activity.findViewById(FeastR.id.view_feast_ad_video).getVisibility());

        picture.performClick();
        // The click count for key "7" goes from the default 0 to 1.
        assertEquals(1, app.getSharedPreferences("feast_state", Context.MODE_PRIVATE).getInt("7", 0));
        Intent promoted = shadowOf(activity).getNextStartedActivity();
        assertNotNull(promoted);
        assertEquals(FeastActivity.class.getName(), promoted.getComponent().getClassName());
        // create alone is enough for FeastActivity to start the page, as the next check shows.
        FeastActivity opener = Robolectric.buildActivity(FeastActivity.class, promoted).create().get();
        Intent page = shadowOf(opener).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The stored promotion's link arrives as the extra.url extra.
        assertEquals("https://promo.example.com", page.getStringExtra("extra.url"));

        activity.findViewById(FeastR.id.iv_close_feast_interstital_activity).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStartingLoaderHearsTheClickUntilTheScreenIsDestroyed() {
        Context app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        app.getSharedPreferences("feast_data", Context.MODE_PRIVATE).edit().putString("feast_list",
                "{\"data\":{\"feasts\":[{\"cpid\":7,\"material_url\":\"https://cdn.example.com/promo.png\"}]}}").commit();
        List<String> clicks = new ArrayList<>();
        FeastAdLoader loader = new FeastAdLoader(() -> clicks.add("clicked"));

        // start launches the screen through the application context, so its intent is read from
        // the application's shadow.
        FeastInterstitialActivity.start(app, loader, 7, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FeastInterstitialActivity> screen = Robolectric.buildActivity(FeastInterstitialActivity.class, intent).setup();
        screen.get().findViewById(FeastR.id.view_feast_ad_pic).performClick();
        assertEquals("[clicked]", clicks.toString());

        // After destroy, a later click notice must not reach the listener, so the list still holds
        // one entry.
        screen.destroy();
        loader.notifyAdClicked();
        assertEquals("[clicked]", clicks.toString());
    }
}
