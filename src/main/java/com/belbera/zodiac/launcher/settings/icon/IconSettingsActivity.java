/*
 * Screen that adds a two-button radio group to the settings layout and checks the button for the
 * stored icon_pack_choice. On a change it writes the new choice, logs it and posts an
 * icon_pack_changed event. Button ids are the choice index plus one, and the listener maps them
 * back.
 */
package com.belbera.zodiac.launcher.settings.icon;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppConstants;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.PrefsStore;

/**
 * Icon settings: which icons the desktop draws (the "icon_pack_choice" the desktop settings
 * summarise: 0 the system's icons, 1 the launcher's own icon style).
 */
public class IconSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_settings);
        setTitle("Icons");
        RadioGroup choices = new RadioGroup(this);
        String[] labels = {getString(R.string.a1m), getString(R.string.a1n)};
        // Defaults to 0 when nothing has been stored yet.
        int current = PrefsStore.getInstance(AppConstants.APP_CONTEXT).getInt("icon_pack_choice", 0);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids are the index plus one, so choice 0 gets id 1 and choice 1 gets id 2.
            button.setId(i + 1);
            button.setText(labels[i]);
            choices.addView(button);
        }
        // A stored value outside 0–1 maps to an id with no button, so no button shows as checked.
        choices.check(current + 1);
        choices.setOnCheckedChangeListener((group, id) -> {
            // Maps the id back to the stored choice; for example, id 2 gives choice 1.
            int choice = id - 1;
            PrefsStore.getInstance(AppConstants.APP_CONTEXT).putInt("icon_pack_choice", choice);
            Analytics.logEvent("IconSettings_Choice_Changed", "choice", String.valueOf(choice));
            // Posted after the new choice has been written.
            EventBus.post("icon_pack_changed");
        });
        ((android.view.ViewGroup) findViewById(R.id.settings_switches)).addView(choices);
    }
}
