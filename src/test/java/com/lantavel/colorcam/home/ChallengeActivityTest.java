/*
 * Exercises the challenge page against a challenge config built in code. In the default style the
 * page must show the configured title and body, and its button must open the Facebook URL. The
 * Instagram style hides that button and opens a join sheet that Back hides without finishing the
 * page; Facebook is still offered there. The album entry on that sheet must ask for storage
 * permission before anything else opens. Each test clears the served config afterwards, and the
 * last one also resets the permission helper's static click mark by reflection.
 */
package com.lantavel.colorcam.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.R;
import com.priledor.style.picscollage.TestRemoteConfig;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** fun-12: the challenge page shows its configured text and leads to Facebook, or (Instagram style) to the join sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChallengeActivityTest {

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    /**
     * Nests the page under ChallengeNoInstagram: a Facebook URL plus a document whose only entry,
     * first, holds a title and a body; with no second entry, the second text view is expected to
     * stay empty.
     */
    private static void configure() {
        Map<String, Object> first = new HashMap<>();
        first.put("titleText", "Week 12");
        first.put("bodyText", "Show your best smile");
        Map<String, Object> document = new HashMap<>();
        document.put("first", first);
        Map<String, Object> page = new HashMap<>();
        page.put("facebookUrl", "https://www.facebook.com/sweetcamera");
        page.put("document", document);
        Map<String, Object> challenge = new HashMap<>();
        challenge.put("ChallengeNoInstagram", page);
        TestRemoteConfig.set(challenge, "Application", "Home", "Challenge");
    }

    @Test
    public void textsFromConfigAndButtonOpensTheFacebookPage() {
        configure();
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class,
                new Intent().putExtra("challenge_activity_entry_from", "push")).setup().get();
        // The first entry's title and body are joined by one newline in the same text view.
        assertEquals("Week 12\nShow your best smile",
                ((TextView) activity.findViewById(R.id.challenge_first_text_view)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.challenge_second_text_view)).getText().toString());

        activity.findViewById(R.id.challenge_button).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.facebook.com/sweetcamera", web.getDataString());
    }

    @Test
    public void instagramStyleOpensTheJoinSheetAndKeepsFacebook() {
        configure();
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class,
                new Intent().putExtra(ChallengeActivity.EXTRA_STYLE, ChallengeActivity.STYLE_INSTAGRAM)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.challenge_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ins_style).getVisibility());

        ViewGroup root = activity.findViewById(R.id.rootview);
        // Counting the children first locates the sheet, which is expected to be appended as the
        // single new child at index before.
        int before = root.getChildCount();
        activity.findViewById(R.id.rl_ins).performClick();
        assertEquals(before + 1, root.getChildCount());
        View sheet = root.getChildAt(before);
        assertNotNull(sheet.findViewById(R.id.tv_album));
        // Back is taken by the open sheet: the sheet is hidden, and the activity must not finish.
        activity.onBackPressed();
        assertEquals(View.GONE, sheet.getVisibility());
        assertTrue(!activity.isFinishing());

        // The Instagram layout's Facebook entry opens the same configured URL.
        activity.findViewById(R.id.rl_fb).performClick();
        assertEquals("https://www.facebook.com/sweetcamera", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void albumEntryAsksForStorageFirst() throws Exception {
        configure();
        // The throttle's mark is static and may hold another test's clock: start clean.
        java.lang.reflect.Field mark = com.priledor.style.picscollage.PermissionHelper.class.getDeclaredField("lastClickTime");
        mark.setAccessible(true);
        mark.setLong(null, 0L);
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class,
                new Intent().putExtra(ChallengeActivity.EXTRA_STYLE, ChallengeActivity.STYLE_INSTAGRAM)).setup().get();
        activity.findViewById(R.id.rl_ins).performClick();
        ViewGroup root = activity.findViewById(R.id.rootview);
        // Permission requests are throttled within 800 ms of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The sheet is the last child that the earlier click added to the root.
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.tv_album).performClick();
        // Idling lets any work queued by the album click run before the permission request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Only the system permission dialog opens; the album waits for the answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
