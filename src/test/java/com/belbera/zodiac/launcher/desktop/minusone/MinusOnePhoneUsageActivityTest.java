package com.belbera.zodiac.launcher.desktop.minusone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.view.MinusOneAdjustableBar;
import com.priledor.style.picscollage.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.Calendar;

/** minusone-12: today's per-app usage is listed, most used first, each with a bar. */
@RunWith(RobolectricTestRunner.class)
public class MinusOnePhoneUsageActivityTest {

    private static void used(Application app, String pkg, String label, long foreground, long today) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setTotalTimeInForeground(foreground)
                .setFirstTimeStamp(today + 1000).setLastTimeStamp(System.currentTimeMillis() - 1000).build());
    }

    @Test
    public void usageRowsMostUsedFirst() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        used(app, "com.example.chat", "Chat", 30 * 60_000L, c.getTimeInMillis());
        used(app, "com.example.video", "Video", 120 * 60_000L, c.getTimeInMillis());

        MinusOnePhoneUsageActivity activity = Robolectric.buildActivity(MinusOnePhoneUsageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ww);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("Video", ((TextView) first.itemView.findViewById(R.id.b87)).getText().toString());
        assertEquals("Chat", ((TextView) second.itemView.findViewById(R.id.b87)).getText().toString());
        MinusOneAdjustableBar top = first.itemView.findViewById(R.id.b88);
        MinusOneAdjustableBar next = second.itemView.findViewById(R.id.b88);
        assertEquals(0xFFFACE5A, top.getColor());
        assertTrue(top.getLayoutParams().width > next.getLayoutParams().width);
        assertTrue(((TextView) activity.findViewById(R.id.wv)).getText().length() > 0);
    }
}
