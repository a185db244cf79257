package com.belbera.zodiac.launcher.applock.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belbera.zodiac.launcher.applock.settings.PasswordSetActivity;
import com.priledor.style.picscollage.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tools-01/03: the security answer is stored in settings; forgot password accepts only that answer, then sets a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void onlyTheStoredAnswerLeadsToANewPassword() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity setting = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("INTENT_KEY_IS_SETTING_QUESTION", true)).setup().get();
        ((EditText) root(setting).getChildAt(2)).setText("Rex");
        root(setting).getChildAt(3).performClick();
        assertTrue(setting.isFinishing());

        Activity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        EditText answer = (EditText) root(forgot).getChildAt(1);
        answer.setText("Max");
        root(forgot).getChildAt(2).performClick();
        assertFalse(forgot.isFinishing());
        assertNull(shadowOf(forgot).getNextStartedActivity());

        answer.setText(" rex ");
        root(forgot).getChildAt(2).performClick();
        assertEquals(PasswordSetActivity.class.getName(),
                shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }
}
