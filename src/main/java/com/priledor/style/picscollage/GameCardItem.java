package com.priledor.style.picscollage;

import com.acb.gamecenter.Game;

/** A game shown as a card, with the place it is shown from (6: the search page's game strip). */
public class GameCardItem {

    public final int source;
    public final Game game;

    public GameCardItem(int source, Game game) {
        this.source = source;
        this.game = game;
    }
}
