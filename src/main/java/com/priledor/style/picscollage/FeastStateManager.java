package com.priledor.style.picscollage;

import android.content.Context;

/**
 * The state of each promotion (cpid), kept in the "feast_state" preferences: 0 not acted on yet,
 * 1 clicked.
 */
public class FeastStateManager {
    private static final String PREFS = "feast_state";

    public static int getState(Context context, int cpid) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(String.valueOf(cpid), 0);
    }

    public static void setState(Context context, int cpid, int state) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(String.valueOf(cpid), state).apply();
    }
}
