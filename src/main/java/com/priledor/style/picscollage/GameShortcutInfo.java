package com.priledor.style.picscollage;

import android.content.Intent;

import com.acb.gamecenter.Game;
import com.acb.gamecenter.GameListActivity;

/**
 * The desktop icon that the game center asks for: titled with the game, it opens the
 * game center, which plays the game with that id.
 */
public class GameShortcutInfo extends ShortcutInfo {

    public GameShortcutInfo(Game game) {
        title = game.T();
        contentDescription = title;
        intent = new Intent(BaseApplication.getContext(), GameListActivity.class)
                .setAction(Intent.ACTION_MAIN)
                .putExtra("game_id", game.l());
    }
}
