package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** album-11: the forgot-passcode info names the recovery e-mail; confirm closes it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasscodeActivityTest {

    @Test
    public void infoNamesTheEmailAndConfirmCloses() {
        // The Application of this test (statics outlive a test).
        AppContext2.context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasscodeActivity.class)
                .putExtra("email", "me@example.com");
        ForgetPasscodeActivity activity = Robolectric.buildActivity(ForgetPasscodeActivity.class, intent).setup().get();
        TextView info = activity.findViewById(R.id.forget_pwd_info);
        assertEquals(activity.getString(R.string.forget_passcode_info, "me@example.com"), info.getText().toString());

        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
