/*
 * List row of view type 35 that fills games when it is built. It takes the list from Game.S(),
 * drops each game whose l() equals CurrentUser.getGameId(), keeps at most fourteen, then shuffles
 * their order.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import com.acb.gamecenter.Game;

import java.util.Collections;
import java.util.List;

public class GamePromotionItem implements ListItem {
    public List<Game> games;

    public GamePromotionItem() {
        loadGames();
    }

    @Override
    public int getViewType() {
        return 35;
    }

    private void loadGames() {
        games = Game.S();
        // Walks backwards so that removing index i leaves the indices still to be checked
        // unchanged.
        for (int i = games.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(CurrentUser.getGameId(), games.get(i).l())) {
                games.remove(i);
            }
        }
        if (games.size() >= 15) {
            games = games.subList(0, 14);
        }
        Collections.shuffle(games);
    }
}
