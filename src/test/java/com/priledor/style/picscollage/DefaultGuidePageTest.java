package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** customize-26: the single-step guide page has no OK button, ignores Back and closes with its close button. */
@RunWith(RobolectricTestRunner.class)
public class DefaultGuidePageTest {

    @Test
    public void onlyTheCloseButtonClosesIt() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultGuidePage page = new DefaultGuidePage(activity);
        activity.setContentView(page);
        assertEquals(View.GONE, page.findViewById(R.id.bb2).getVisibility());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, page.getVisibility());

        // The close button is the page's last child, over the card.
        TextView close = (TextView) page.getChildAt(((ViewGroup) page).getChildCount() - 1);
        close.performClick();
        assertEquals(View.GONE, page.getVisibility());
    }
}
