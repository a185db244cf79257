/*
 * Inflates the lucky game's Go-button guide into a new FrameLayout set as the content of a plain
 * activity and checks the hint's initial state. It then writes is_first_play as false and inflates
 * a second guide, whose hint must be GONE. The preference write sits between the two inflations,
 * so each guide sees a different flag.
 */
package com.belbera.zodiac.launcher.lucky.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** fun-29: the lucky game's Go-button guide shows its hint on the first play only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GoButtonGuideViewTest {

    /**
     * Inflates with no parent, then attaches the guide through a new root set as content, so the
     * guide is attached to a window as in real use.
     */
    private static GoButtonGuideView show(Activity activity) {
        GoButtonGuideView view = (GoButtonGuideView) LayoutInflater.from(activity).inflate(R.layout.lucky_go_button_guide, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        return view;
    }

    @Test
    public void hintOnFirstPlayOnly() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GoButtonGuideView first = show(activity);
        View hint = first.findViewById(R.id.b49);
        // The hint starts transparent and fades in (the looping animations are not run here).
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(0f, hint.getAlpha(), 0.01f);
        ((FrameLayout) first.getParent()).removeView(first);

        // Written before the second guide is inflated, since that guide's hint state depends on
        // this flag.
        PrefsStore.getInstance(AppContext.context).putBoolean("is_first_play", false);
        GoButtonGuideView later = show(activity);
        // GONE rather than transparent, so the hidden hint also takes no layout space.
        assertEquals(View.GONE, later.findViewById(R.id.b49).getVisibility());
    }
}
