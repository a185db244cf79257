/*
 * Dialog fragment with no title and a fixed style that watches for the home key while it is
 * started and calls a subclass hook when the key is pressed. A new watcher is created and started
 * in each onStart and stopped in onStop, so the two calls must stay paired. The dialog's window is
 * configured once the activity is created.
 */
package com.priledor.style.picscollage;

import android.app.DialogFragment;
import android.os.Bundle;

import com.belbera.zodiac.launcher.R;

public class ThemedDialogFragment extends StateSafeDialogFragment {
    private HomeKeyWatcher themeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ra);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The watcher is built on the application context, not the activity, and the recents key
        // is ignored.
        themeHelper = new HomeKeyWatcher(getActivity().getApplicationContext());
        themeHelper.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                onHelperChanged();
            }

            @Override
            public void onRecentsPressed() {
            }
        });
        themeHelper.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        themeHelper.stop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppConfig.setupDialogWindow(getDialog().getWindow());
    }

    protected void onHelperChanged() {
    }
}
