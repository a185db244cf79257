package com.priledor.style.picscollage;

/**
 * The game center screen side: holds the app's callback (analytics, shortcuts, footer ad).
 */
public class GameCenter {
    private static final GameCenter INSTANCE = new GameCenter();
    private GameCenterCallback callback;

    public static GameCenter getInstance() {
        return INSTANCE;
    }

    public void setCallback(GameCenterCallback callback) {
        this.callback = callback;
    }
}
