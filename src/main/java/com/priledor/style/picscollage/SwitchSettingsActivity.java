package com.priledor.style.picscollage;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;

/**
 * A settings screen made of a list of switches (badges, minus-one cards, weather): subclasses add
 * their switches in onCreate with addSwitch.
 */
public abstract class SwitchSettingsActivity extends BaseActivity {
    private LinearLayout switches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_settings);
        switches = findViewById(R.id.settings_switches);
    }

    /** Adds a switch showing checked; listener hears the user's changes. */
    protected SwitchCompat addSwitch(String title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat view = new SwitchCompat(this);
        view.setText(title);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(listener);
        int padding = DisplayUtils.dpToPx(12);
        view.setPadding(0, padding, 0, padding);
        switches.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
