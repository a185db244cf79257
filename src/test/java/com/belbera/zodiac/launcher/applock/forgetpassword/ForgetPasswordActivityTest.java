/*
 * Drives ForgetPasswordActivity in two modes and finds its widgets by their position under the
 * layout root. With the INTENT_KEY_IS_SETTING_QUESTION extra it stores an answer and finishes.
 * Without the extra it compares a typed answer with the stored one and starts PasswordSetActivity
 * only on a match. The birthday test adds the date wheels: pickLeapDay opens them from the answer
 * field, and the same pick is made first in the app lock's settings and then from the lock
 * screen's forgot-password hint.
 */
package com.belbera.zodiac.launcher.applock.forgetpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.forgetpassword.timepickerview.WheelView;
import com.belbera.zodiac.launcher.applock.lockscreen.LockScreenDialogFloatWindowTest;
import com.belbera.zodiac.launcher.applock.settings.AppLockSettingActivity;
import com.belbera.zodiac.launcher.applock.settings.PasswordSetActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppLockController;
import com.priledor.style.picscollage.ItemSelectedNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** tools-01/03: the security answer is stored in settings; forgot password accepts only that answer, then sets a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * Returns the first child of the content frame, which is the inflated layout's root; the tests
     * index its children, so reordering the layout breaks them.
     */
    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void onlyTheStoredAnswerLeadsToANewPassword() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // In question-setting mode, child 2 is the answer field and child 3 the save button.
        Activity setting = Robolectric.buildActivity(ForgetPasswordActivity.class,
                new Intent().putExtra("INTENT_KEY_IS_SETTING_QUESTION", true)).setup().get();
        ((EditText) root(setting).getChildAt(2)).setText("Rex");
        root(setting).getChildAt(3).performClick();
        assertTrue(setting.isFinishing());

        // Built without the extra, the activity is in recovery mode, where child 1 is the answer
        // field and child 2 the confirm button.
        Activity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        EditText answer = (EditText) root(forgot).getChildAt(1);
        answer.setText("Max");
        root(forgot).getChildAt(2).performClick();
        // A wrong answer keeps the screen open and starts no activity.
        assertFalse(forgot.isFinishing());
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // " rex " still matches the stored "Rex", so the comparison ignores both the surrounding
        // spaces and the letter case.
        answer.setText(" rex ");
        root(forgot).getChildAt(2).performClick();
        assertEquals(PasswordSetActivity.class.getName(),
                shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the answer field and picks February 29 on the wheels that float over the screen. */
    private static View pickLeapDay(Activity activity) {
        // The child second from the end is the answer field; tapping it brings up the wheels.
        root(activity).getChildAt(root(activity).getChildCount() - 2).performClick();
        WheelView month = activity.findViewById(R.id.a81);
        month.setCurrentItem(1);
        // Wheel indexes are zero-based: month item 1 and day item 28 give the "2-29" that is
        // checked after OK. The month's selection is notified before the day is set.
        new ItemSelectedNotifier(month).run();
        ((WheelView) activity.findViewById(R.id.a82)).setCurrentItem(28);
        return activity.findViewById(R.id.date_time_picker_ok);
    }

    /** job core-10: the app lock's settings set the birthday question, answered on date wheels floating over the
     *  question screen; from the lock screen's "Forgot password" the same pick leads to a new password. */
    @Test
    public void birthdayIsPickedOnWheelsOverTheQuestionScreen() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        AppLockProvider.setPatternPassword("0125");
        AppLockSettingActivity settings = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        settings.findViewById(R.id.a7l).performClick();
        // Building from the intent that the settings' a7l click started opens the activity in the
        // mode the settings asked for.
        Activity setting = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((Spinner) root(setting).getChildAt(1)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        View ok = pickLeapDay(setting);
        ViewGroup content = setting.findViewById(android.R.id.content);
        // The OK button's grandparent is the layer the wheels float in; it is attached directly to
        // the content frame, over the question screen.
        View layer = (View) ok.getParent().getParent();
        assertEquals(content, layer.getParent());
        assertEquals(View.GONE, setting.findViewById(R.id.a80).getVisibility());
        ok.performClick();
        // OK takes the floating layer off the content frame again.
        assertEquals(null, layer.getParent());
        assertEquals("2-29", ((TextView) root(setting).getChildAt(2)).getText().toString());
        root(setting).getChildAt(3).performClick();
        // Saving after the spinner's selection 3 and the picked date must store the BIRTHDAY
        // question.
        assertEquals(ForgetPasswordActivity.BIRTHDAY, AppLockProvider.getSecurityQuestion());

        // The hint view comes from the lock-screen test; its context is the activity that hosts
        // the forgot-password screen.
        View hint = LockScreenDialogFloatWindowTest.forgotPasswordHint(app);
        Activity forgot = (Activity) hint.getContext();
        hint.findViewById(R.id.u9).performClick();
        layer = (View) pickLeapDay(forgot).getParent().getParent();
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes the wheel layer instead of the screen; the pick is then made again and
        // confirmed with OK.
        forgot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, layer.getParent());
        pickLeapDay(forgot).performClick();
        root(forgot).getChildAt(2).performClick();
        assertEquals(PasswordSetActivity.class.getName(),
                shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        // Clears the controller's lockWindow so that the lock window opened for the hint does not
        // carry over into later tests.
        ReflectionHelpers.setField(AppLockController.getInstance(), "lockWindow", null);
    }
}
