package com.priledor.style.picscollage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens one of the app's features by name (e.g. "lucky") through the app's own feature link,
 * launcher://feature/NAME?source=N, which the feature's screen declares in the manifest. A feature
 * that no screen handles is not opened.
 */
public final class FeatureRouter {

    private static final FeatureRouter INSTANCE = new FeatureRouter();

    public static FeatureRouter getInstance() {
        return INSTANCE;
    }

    private FeatureRouter() {
    }

    /** @return whether a screen for the feature was started */
    public boolean open(String feature, int source) {
        Context context = BaseApplication.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("launcher://feature/" + feature + "?source=" + source))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Logger.w("FeatureRouter", "No screen for feature " + feature);
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
