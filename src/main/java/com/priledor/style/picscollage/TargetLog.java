/*
 * Writes log lines under one tag; debug and error lines appear only while debugEnabled is true,
 * while info lines are always written.
 */
package com.priledor.style.picscollage;

import android.util.Log;

public final class TargetLog
{
    public static boolean debugEnabled = false;

    public static void logDebug(final String message)
    {
        if (debugEnabled)
        {
            // A null message is logged as the text null.
            Log.d("[myTarget]", message == null ? "null" : message);
        }
    }

    public static void logError(final String message)
    {
        if (debugEnabled)
        {
            Log.e("[myTarget]", message == null ? "null" : message);
        }
    }

    public static void logInfo(final String message)
    {
        Log.i("[myTarget]", message == null ? "null" : message);
    }
}
