package com.belbera.zodiac.launcher.debug;

import android.os.Bundle;

import com.priledor.style.picscollage.ConditionalAttachRedrawView;

public class DebugActivity extends ConditionalAttachRedrawView {
    private static final String TAG = DebugActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        // Unknown actions fall through to default and do nothing.
        switch (action) {
            case "com.belbera.zodiac.launcher.debug.ACTION_COPY_DBS_TO_EXTERNAL":
                copyDbsToExternal();
                break;

            case "com.belbera.zodiac.launcher.debug.ACTION_REMOVE_EXTERNAL_DBS":
                removeExternalDbs();
                break;

            case "com.belbera.zodiac.launcher.debug.ACTION_GC":
                System.gc();
                break;

            default:
                break;
        }

        // Finishes right after handling the action, whether or not it matched. The activity serves
        // only as an intent entry point.
        finish();
    }

    static void copyDbsToExternal() {
    }

    static void removeExternalDbs() {
    }

}
