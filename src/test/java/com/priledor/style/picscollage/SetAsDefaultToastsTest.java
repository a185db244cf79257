package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * tools-30: the set-as-default hint view points at CHANGE; where the toast cannot be widened
 * (Toast.getWindowParams gives nothing on this SDK) no toast is shown and nothing fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsDefaultToastsTest {

    @Test
    public void hintViewPointsAtChangeAndUnwidenableToastIsSkipped() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        TextView change = SetAsDefaultToasts.createView(app, 2).findViewById(R.id.bhs);
        assertTrue(change.getText().toString().contains("CHANGE"));

        SetAsDefaultToasts.show(app, 2, 3);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
        SetAsDefaultToasts.cancel();
    }
}
