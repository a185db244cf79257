package com.priledor.style.picscollage;

import android.widget.Toast;

import com.belbera.zodiac.launcher.R;

/**
 * The launcher's gesture guides, each shown when its trigger comes: TOUCH_DOWN_FOLDER teaches the
 * pull down in an open folder that shifts its apps within reach of one hand.
 */
public class Guide {

    public enum Trigger {
        TOUCH_DOWN_FOLDER
    }

    private final Launcher launcher;

    public Guide(Launcher launcher) {
        this.launcher = launcher;
    }

    public void show(Trigger trigger) {
        if (trigger == Trigger.TOUCH_DOWN_FOLDER) {
            Toast.makeText(launcher, R.string.folder_single_hand_guide, Toast.LENGTH_LONG).show();
        }
    }
}
