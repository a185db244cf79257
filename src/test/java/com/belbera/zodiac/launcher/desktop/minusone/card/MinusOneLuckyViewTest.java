package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** minusone-10: the lucky card shows the collected rewards and opens the lucky game. */
@RunWith(RobolectricTestRunner.class)
public class MinusOneLuckyViewTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext2.context = app;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MinusOneLuckyView inflateCard() {
        return activity.getLayoutInflater().inflate(R.layout.s6, new FrameLayout(activity), false)
                .findViewById(R.id.b74);
    }

    @Test
    public void showsCollectedRewardsOrTheHint() {
        MinusOneLuckyView none = inflateCard();
        assertEquals(View.VISIBLE, none.findViewById(R.id.b77).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.b75).getVisibility());

        PrefsStore.getInstance(AppContext.context).putInt("lucky_collected_count", 3);
        MinusOneLuckyView some = inflateCard();
        assertEquals(View.VISIBLE, some.findViewById(R.id.b75).getVisibility());
        assertEquals(View.GONE, some.findViewById(R.id.b77).getVisibility());
        assertEquals(app.getString(R.string.a6l, 3), ((TextView) some.findViewById(R.id.b7_)).getText().toString());
    }

    @Test
    public void actionOpensTheLuckyGameWhenItIsThere() {
        inflateCard().findViewById(R.id.b7a).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("launcher://feature/lucky?source=13")).setPackage(app.getPackageName());
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = app.getPackageName();
        game.activityInfo.name = "LuckyGameActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link, game);

        inflateCard().findViewById(R.id.b79).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(link.getData(), started.getData());
    }
}
