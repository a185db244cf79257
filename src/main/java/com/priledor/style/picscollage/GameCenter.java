package com.priledor.style.picscollage;

import com.acb.gamecenter.Game;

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

    /**
     * The game list's "add to desktop" on one of its games: the SDK hands the game to the app's
     * callback, which puts its icon on the desktop. The stand-in list holds none of the SDK's
     * games (GameListActivity lists Fall Master alone), so only a test takes this step in its place.
     */
    public void addShortcut(Game game) {
        if (callback != null) {
            callback.onAddShortcut(game);
        }
    }
}
