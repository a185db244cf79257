/*
 * Checks that the phone-usage screen lists today's apps by time used, longest first, each row with
 * a bar sized by that time. Two apps are given 30 and 120 minutes, so the second-recorded one must
 * lead.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.view.MinusOneAdjustableBar;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppUsageStatsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** minusone-12: today's per-app usage is listed, most used first, each with a bar. */
@RunWith(RobolectricTestRunner.class)
public class MinusOnePhoneUsageActivityTest {

    @Test
    public void usageRowsMostUsedFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // The code under test reads the static application context, so it is set before any usage
        // is recorded or the activity is built.
        BaseApplication.context = app;
        AppUsageStatsTest.used(app, "com.example.chat", "Chat", 30 * 60_000L);
        AppUsageStatsTest.used(app, "com.example.video", "Video", 120 * 60_000L);

        MinusOnePhoneUsageActivity activity = Robolectric.buildActivity(MinusOnePhoneUsageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ww);
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // 120 minutes beats 30, so the row recorded second comes first.
        assertEquals("Video", ((TextView) first.itemView.findViewById(R.id.b87)).getText().toString());
        assertEquals("Chat", ((TextView) second.itemView.findViewById(R.id.b87)).getText().toString());
        MinusOneAdjustableBar top = first.itemView.findViewById(R.id.b88);
        MinusOneAdjustableBar next = second.itemView.findViewById(R.id.b88);
        // Only the top row's bar colour is pinned; the next check needs the bar for 120 minutes to
        // be wider than the one for 30.
        assertEquals(0xFFFACE5A, top.getColor());
        assertTrue(top.getLayoutParams().width > next.getLayoutParams().width);
        // The header text is only required to be non-empty, not to hold a given value.
        assertTrue(((TextView) activity.findViewById(R.id.wv)).getText().length() > 0);
    }
}
