/*
 * Shows a forgotten-passcode notice under an action bar with up navigation, inserts the email
 * passed in the intent into the notice when one is given, and closes on confirm.
 */
package com.lantavel.colorcam;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.RoundedBackgrounds;

public class ForgetPasscodeActivity extends HostActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.LayoutRes.activity_forget_passcode);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(AppResources2.StringRes.forget_passcode_title));
        }
        String email = getIntent().getStringExtra("email");
        // With no email extra, or an empty one, the layout's own text is left unchanged.
        if (!TextUtils.isEmpty(email)) {
            ((TextView) findViewById(AppResources2.IdRes.forget_pwd_info))
                    .setText(getString(AppResources2.StringRes.forget_passcode_info, email));
        }
        // The confirm button gets a rounded ripple fill in a fixed colour, with the corner radius
        // read from a dimension resource.
        findViewById(AppResources2.IdRes.confirm).setBackgroundDrawable(RoundedBackgrounds.createRippleFill(0xff157efb, getResources().getDimension(AppResources2.DimenRes.corner_radius)));
    }

    /**
     * Its public void(View) signature is the form a layout onClick attribute calls; it only closes
     * the activity.
     */
    public void confirm(View view) {
        finish();
    }
}
