package com.priledor.style.picscollage;

import android.content.Context;

/**
 * Entry of the game center SDK (com.acb.gamecenter). The SDK's game service is not part of this
 * build, so init reports failure (code 1) and the game list stays empty; tracking follows the
 * user's data consent.
 */
public class GameCenterSdk {
    private static final GameCenterSdk INSTANCE = new GameCenterSdk();
    private volatile boolean trackingEnabled;

    public static GameCenterSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, GameCenterInitListener listener) {
        listener.onFailure(1, "Game center service is not available");
    }

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }
}
