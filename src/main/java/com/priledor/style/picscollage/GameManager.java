package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.acb.gamecenter.Game;

/**
 * Plays a game of the game center's catalogue: an installed game is launched, any other opens on
 * its store page. source says where it was tapped (logged).
 */
public class GameManager {
    private static GameManager instance;

    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public void openGame(Game game, int source) {
        String packageName = game.getPackageName();
        Analytics.logEvent("GameCenter_Game_Opened", "source", String.valueOf(source),
                "game", String.valueOf(game.getName()));
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Context context = BaseApplication.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivitySafely(context, launch);
        } else {
            ReportHelper.startDownload(packageName);
        }
    }
}
