package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a screen of the app by its route path (e.g. "/horoscope/detail") through the app's own
 * route link, launcher://route/PATH, which the screen declares in the manifest; arguments travel as
 * intent extras. Starting a route that no screen handles throws ActivityNotFoundException.
 */
public final class Router {

    private static final Router INSTANCE = new Router();

    public static Router getInstance() {
        return INSTANCE;
    }

    private Router() {
    }

    public Route build(String path) {
        return new Route(path);
    }

    /** One route to open, with its arguments. */
    public static final class Route {
        private final String path;
        private final Bundle extras = new Bundle();

        Route(String path) {
            this.path = path;
        }

        public Route withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public void navigation() {
            Context context = BaseApplication.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("launcher://route" + path))
                    .setPackage(context.getPackageName())
                    .putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
