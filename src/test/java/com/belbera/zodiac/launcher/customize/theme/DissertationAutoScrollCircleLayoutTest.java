package com.belbera.zodiac.launcher.customize.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** customize-09: the campaign carousel turns by itself and a tap reports the theme under it. */
@RunWith(RobolectricTestRunner.class)
public class DissertationAutoScrollCircleLayoutTest {

    private static ThemeInfo theme(String id) {
        ThemeInfo theme = new ThemeInfo();
        theme.id = id;
        theme.imageUrls.add("file:///nonexistent/" + id + ".png");
        return theme;
    }

    @Test
    public void turnsByItselfAndTapReportsTheTheme() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DissertationAutoScrollCircleLayout carousel = new DissertationAutoScrollCircleLayout(activity);
        activity.setContentView(carousel);
        List<ThemeInfo> themes = List.of(theme("a"), theme("b"), theme("c"));
        List<Integer> selected = new ArrayList<>();
        List<ThemeInfo> clicked = new ArrayList<>();
        carousel.setOnSelectItemListener(selected::add);
        carousel.setOnItemClickListener(clicked::add);
        carousel.setData(themes);

        carousel.startScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        carousel.stopScroll();
        assertEquals(List.of(0, 1), selected); // the first item on setData, then the turn

        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        View current = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getTag() == themes.get(1)) {
                current = pager.getChildAt(i);
            }
        }
        current.performClick();
        assertEquals(1, clicked.size());
        assertSame(themes.get(1), clicked.get(0));
    }
}
