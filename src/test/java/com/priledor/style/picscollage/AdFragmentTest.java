package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * ads-iap-14: the fragment asks for one express ad of its placement when it resumes; with no ad
 * network filling, its listener hears the failure and the fragment stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {

    @Test
    public void resumedFragmentReportsFailureWhenNoAdFills() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.setId(android.R.id.custom);
        activity.setContentView(host);

        final List<String> events = new ArrayList<>();
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString("ad_placement", AdPlacement.EMOJI_EXPRESS);
        fragment.setArguments(args);
        fragment.setListener(new AdFragment.AdFragmentListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }
        });
        activity.getFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[failed]", events.toString());
        assertEquals(0, ((FrameLayout) fragment.getView()).getChildCount());
    }
}
