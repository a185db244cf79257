package com.priledor.style.picscollage;

/** Remembers from where the game center was last entered ("search", ...), for its statistics. */
public final class GameCenterTracker {

    private static final GameCenterTracker INSTANCE = new GameCenterTracker();

    public static GameCenterTracker getInstance() {
        return INSTANCE;
    }

    private GameCenterTracker() {
    }

    public void setEntrance(String entrance) {
        PrefsStore.getInstance(AppContext.prefsName).putString("game_center_entrance", entrance);
    }
}
