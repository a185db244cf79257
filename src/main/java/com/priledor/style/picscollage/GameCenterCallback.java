package com.priledor.style.picscollage;

import android.view.ViewGroup;

import com.acb.gamecenter.Game;

/**
 * What the game center asks of the app: analytics, desktop shortcuts, the footer ad.
 */
public interface GameCenterCallback {
    boolean isAnalyticsReady();

    void logEvent(String eventName, String... params);

    void onAddShortcut(Game game);

    void onGameClicked(Game game);

    void onResume();

    void showFooterAd(ViewGroup container);

    void onGameListShown();
}
