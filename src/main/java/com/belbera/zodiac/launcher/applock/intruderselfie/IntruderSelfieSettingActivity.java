/*
 * Shows the intruder-selfie switch and a radio group of attempt counts, both read from and written
 * straight back to AppLockProvider. The radio group is disabled whenever the switch is off.
 */
package com.belbera.zodiac.launcher.applock.intruderselfie;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.priledor.style.picscollage.BaseActivity;

/**
 * Intruder-selfie settings: the switch, and how many wrong unlocks in a row take the photo.
 */
public class IntruderSelfieSettingActivity extends BaseActivity {

    /**
     * The counts that can be chosen; each one also serves as its button's view id.
     */
    static final int[] ATTEMPTS = {1, 2, 3, 5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Intruder selfie");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        Switch enabled = new Switch(this);
        enabled.setText("Take a photo of intruders");
        enabled.setChecked(AppLockProvider.isIntruderSelfieEnabled());
        root.addView(enabled);

        TextView label = new TextView(this);
        label.setText("Wrong attempts before the photo");
        root.addView(label);
        RadioGroup attempts = new RadioGroup(this);
        int current = AppLockProvider.getIntruderSelfieAttempts();
        for (int count : ATTEMPTS) {
            RadioButton button = new RadioButton(this);
            // With the id equal to the count, checkedId in the listener below is the count itself;
            // for example, tapping 5 stores 5.
            button.setId(count);
            button.setText(String.valueOf(count));
            attempts.addView(button);
        }
        // A stored count that is not in ATTEMPTS matches no button id.
        attempts.check(current);
        setAttemptsEnabled(attempts, enabled.isChecked());
        root.addView(attempts);
        setContentView(root);

        // Listeners are attached only after the initial switch and radio values are set, so
        // loading the screen writes nothing to AppLockProvider.
        enabled.setOnCheckedChangeListener((button, isChecked) -> {
            AppLockProvider.setIntruderSelfieEnabled(isChecked);
            setAttemptsEnabled(attempts, isChecked);
        });
        attempts.setOnCheckedChangeListener((group, checkedId) -> AppLockProvider.setIntruderSelfieAttempts(checkedId));
    }

    private static void setAttemptsEnabled(RadioGroup group, boolean on) {
        // Disabling a RadioGroup does not disable its buttons, so each child is switched too.
        group.setEnabled(on);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(on);
        }
    }
}
