/*
 * Drives the horoscope route from the launcher's uninstall popup: horoscope() uninstalls a sample
 * app, clicks bkz and resolves the started intent to a concrete activity. With no sign saved the
 * route leads to SelectZodiacActivity, where picking Leo stores it and starts
 * ZodiacFortuneActivity. Once a sign is saved, the same route opens ZodiacFortuneActivity directly
 * with Leo's index. The other tests call onFortuneError to check the retry view, and run
 * FortuneTask directly to check that one day yields one fortune and that a cancelled task reports
 * nothing.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantavel.colorcam.zodiac.SelectZodiacActivity;
import com.lantavel.colorcam.zodiac.ZodiacFortuneActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * fun-08: the uninstall suggestion's horoscope asks for a sign first; the chosen sign is stored and
 * its daily fortune shown, which the suggestion opens from then on; an error offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ZodiacFortuneTest {

    /** The horoscope suggestion of the popup that an app's uninstall brings up over the launcher. */
    private static Intent horoscope(Launcher launcher) {
        launcher.startApplicationUninstallActivity(new ComponentName("com.example.notes", "com.example.notes.Main"),
                Launcher.FLAG_DOWNLOADED, null);
        launcher.findViewById(com.belbera.zodiac.launcher.R.id.bkz).performClick();
        // The click's startActivity is read from the application's shadow.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is resolved against the package manager so callers get a concrete component
        // whose class name they can compare.
        route.setComponent(route.resolveActivity(launcher.getPackageManager()));
        return route;
    }

    @Test
    public void chosenSignIsStoredAndItsFortuneShown() {
        ReflectionHelpers.setStaticField(ZodiacHelper.class, "prepared", false); // no earlier test's sign (a static)
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        Intent guide = horoscope(launcher);
        assertEquals(SelectZodiacActivity.class.getName(), guide.getComponent().getClassName());
        SelectZodiacActivity select = Robolectric.buildActivity(SelectZodiacActivity.class, guide).setup().get();
        RecyclerView list = select.findViewById(R.id.zodiac_select_rv);
        // Measuring and laying out at 1080x4000 gives the RecyclerView room to bind every sign, so
        // findViewHolderForAdapterPosition returns a holder for Leo's index instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(ZodiacData.ZodiacSign.LEO.getIndex()).itemView.performClick();
        select.findViewById(R.id.get_zodiac_detail_button).performClick();

        // The saved value is the sign's index, and ZodiacHelper must return the matching enum.
        assertEquals(ZodiacData.ZodiacSign.LEO.getIndex(), ZodiacUtils.getSavedZodiac());
        assertEquals(ZodiacData.ZodiacSign.LEO, ZodiacHelper.getSelectedSign());
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(ZodiacFortuneActivity.class.getName(), next.getComponent().getClassName());

        ZodiacFortuneActivity fortune = Robolectric.buildActivity(ZodiacFortuneActivity.class, next).setup().get();
        // Idling lets the fortune that the activity requests during setup arrive before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Leo", ((TextView) fortune.findViewById(R.id.zodiac_fortune_select_btn)).getText().toString());
        assertEquals(View.VISIBLE, fortune.findViewById(R.id.zodiac_detail).getVisibility());
        float overall = ((RatingBar) fortune.findViewById(R.id.ratingBar_overall)).getRating();
        // The overall rating is checked only for its range, 2 to 5, not for an exact value.
        assertTrue(overall >= 2 && overall <= 5);
        // Leo's love match must name a sign other than Leo.
        assertNotEquals("Leo", ((TextView) fortune.findViewById(R.id.zodiac_match_name_love)).getText().toString());
        assertTrue(((TextView) fortune.findViewById(R.id.today_tip_content_tv)).getText().length() > 0);
        // Each rating bar has its label; scrolled down, the three matches show their titles.
        View details = fortune.findViewById(R.id.zodiac_detail);
        LauncherTestSupport.assertShows(LauncherTestSupport.findLabel(details, "Overall"));
        // Scrolling by the child's full height reaches the bottom of the ScrollView, bringing the
        // lower labels and match titles into view for assertShows.
        details.scrollTo(0, ((ScrollView) details).getChildAt(0).getHeight());
        LauncherTestSupport.assertShows(LauncherTestSupport.findLabel(details, "Health"));
        LauncherTestSupport.assertShows(fortune.findViewById(R.id.zodiac_match_title_friend));
        LauncherTestSupport.assertShows(fortune.findViewById(R.id.zodiac_match_title_career));

        // With a sign saved, the suggestion opens its fortune.
        Intent detail = horoscope(launcher);
        assertEquals(ZodiacFortuneActivity.class.getName(), detail.getComponent().getClassName());
        // The saved index travels as bundle_horoscope_index; the -1 default would show up here if
        // the extra were absent.
        assertEquals(ZodiacData.ZodiacSign.LEO.getIndex(), detail.getIntExtra("bundle_horoscope_index", -1));
        fortune = Robolectric.buildActivity(ZodiacFortuneActivity.class, detail).setup().get();
        assertEquals("Leo", ((TextView) fortune.findViewById(R.id.zodiac_fortune_select_btn)).getText().toString());
    }

    @Test
    public void errorShowsRetryThatLoadsTheFortune() {
        // Started with zodiac_number 2 and not through the launcher route; onFortuneError is then
        // called directly to reach the error state.
        ActivityController<ZodiacFortuneActivity> controller = Robolectric.buildActivity(ZodiacFortuneActivity.class,
                new Intent().putExtra("zodiac_number", 2)).setup();
        ZodiacFortuneActivity fortune = controller.get();
        fortune.onFortuneError(new FortuneError("offline"));
        // The image view is looked up again from the root view, and its parent is taken as the
        // loading view that holds the retry.
        View retry = fortune.findViewById(R.id.zodiac_image_view).getRootView()
                .findViewById(R.id.zodiac_image_view);
        View loading = (View) retry.getParent();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // A click on the loading view starts the retry; idling lets the reloaded fortune arrive
        // before visibility is checked.
        loading.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, fortune.findViewById(R.id.zodiac_detail).getVisibility());
    }

    @Test
    public void sameDayGivesSameFortuneAndCancelledTaskIsSilent() {
        List<ZodiacData> results = new ArrayList<>();
        FortuneTask.FortuneListener listener = new FortuneTask.FortuneListener() {
            @Override
            public void onFortuneLoaded(ZodiacData data) {
                results.add(data);
            }

            @Override
            public void onFortuneError(FortuneError error) {
                results.add(null);
            }
        };
        // A fixed instant, 1700000000000 ms after the epoch, so every task here uses the same day
        // whenever the test runs.
        Date day = new Date(1700000000000L);
        new FortuneTask(ZodiacData.ZodiacSign.GEMINI, day, listener).execute();
        new FortuneTask(ZodiacData.ZodiacSign.GEMINI, day, listener).execute();
        FortuneTask cancelled = new FortuneTask(ZodiacData.ZodiacSign.GEMINI, day, listener);
        cancelled.execute();
        // Cancelled right after execute and before the looper idles, so this task's result must
        // not reach the listener; only the first two tasks add to results.
        cancelled.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        // Equal toString values show that the same sign and day gave equal fortunes; a null added
        // by onFortuneError would throw here.
        assertEquals(results.get(0).toString(), results.get(1).toString());
        // Gemini's friend match must be another sign.
        assertNotEquals(ZodiacData.ZodiacSign.GEMINI, results.get(0).getFriendSign());
    }
}
