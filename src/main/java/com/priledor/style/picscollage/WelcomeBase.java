/*
 * Base class for a welcome flow hosted by a WelcomeHost, with lifecycle and page callbacks left to
 * subclasses. The current step is kept as an int checkpoint in PrefsStore under
 * WELCOME_CHECK_POINT; saveCheckPoint writes it and refreshCheckPoint replays it into
 * onPageSelected. A separate seen_loading flag records whether the loading step was seen.
 */
package com.priledor.style.picscollage;

import android.content.Intent;

public abstract class WelcomeBase {

    public static boolean shouldShowWelcome() {
        int checkPoint = loadCheckPoint();
        // A saved checkpoint of 2 shows the welcome even after PackageUtils reports it completed.
        if (checkPoint == 2) {
            return true;
        }

        return !PackageUtils.isWelcomeCompleted();

    }

    public WelcomeHost host;

    public void setHost(WelcomeHost host) {
        this.host = host;
    }

    public final void refreshCheckPoint() {
        // With nothing saved the checkpoint reads 0, so the flow restarts at its first page.
        onPageSelected(loadCheckPoint());
    }

    public abstract void onPageSelected(int index);

    public abstract void onVisibilityChanged(boolean visible);

    public abstract boolean isReady();

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    public abstract void onStart();

    public abstract boolean isFinished();

    public abstract void onStop();

    public abstract void onDestroy();

    protected boolean isLoadingSeen() {
        return PrefsStore.getInstance(AppContext.context).getBoolean("seen_loading", false);
    }

    protected void markLoadingSeen() {
        PrefsStore.getInstance(AppContext.context).putBoolean("seen_loading", true);
    }

    public final void saveCheckPoint(int index) {
        PrefsStore.getInstance(AppContext.context).putInt(WELCOME_CHECK_POINT, index);
    }

    protected static final int loadCheckPoint() {
        return PrefsStore.getInstance(AppContext.context).getInt(WELCOME_CHECK_POINT, 0);
    }

    protected final static String WELCOME_CHECK_POINT = "welcome_check_point";

}
