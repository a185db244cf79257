package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

/**
 * Voice input for search: available when a speech recognizer activity is installed; the spoken
 * words come back to the activity's onActivityResult under the request code.
 */
public final class VoiceSearchHelper {

    private VoiceSearchHelper() {
    }

    private static Intent recognizeIntent() {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
    }

    public static boolean isAvailable(Context context) {
        return !context.getPackageManager().queryIntentActivities(recognizeIntent(), 0).isEmpty();
    }

    public static void startVoiceSearch(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(recognizeIntent(), requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.d("VoiceSearchHelper", "No speech recognizer: " + e);
        }
    }
}
