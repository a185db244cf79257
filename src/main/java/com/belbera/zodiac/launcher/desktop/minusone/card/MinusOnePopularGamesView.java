/*
 * Shows a card of up to three randomly chosen games and opens the full game list when its title is
 * tapped. Inflation wires the title click and then calls refreshGames. refreshGames reuses the
 * cached list when it passes isDataValid and was refreshed on the same day. Otherwise it reloads
 * all games, drops the current package and excluded packages, shuffles them and keeps at most
 * three. The refresh time lives in preferences but the chosen list lives only in the games field,
 * so a new instance starts with a null list and always reloads.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.acb.gamecenter.Game;
import com.acb.gamecenter.GameListActivity;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.MinusOnePopularGamesItemView;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppConstants;
import com.priledor.style.picscollage.CurrentUser;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.TimeUtils;

import java.util.Collections;
import java.util.List;

public class MinusOnePopularGamesView extends LinearLayout {
    private Launcher host;
    private LinearLayout gamesContainer;

    private List<Game> games;

    public MinusOnePopularGamesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The host activity starts the game list on click and inflates the item views.
        host = Launcher.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        setBackground(RoundDrawables.create(res.getColor(R.color.nh),
                res.getDimensionPixelSize(R.dimen.u1), false));
        View popularGamesTitle = findViewById(R.id.b8a);
        gamesContainer = findViewById(R.id.b8b);

        // A title tap stores a click flag, opens GameListActivity, and logs both a "more" games
        // click and a games card click to each analytics sink.
        popularGamesTitle.setOnClickListener(v -> {
            PrefsStore.get(AppConstants.PREFS_NAME).putBoolean("minus.one.page.click", true);
            Intent intent = new Intent(host, GameListActivity.class);
            host.startActivity(intent);
            Analytics.logEvent("B1Screen_Games_Click", new String[]{"game_name", "more"});
            AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Games_Click", "more");
            Analytics.logEvent("B1Screen_Card_Click", new String[]{"card", "games"});
            AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "games");
        });
        // This runs after gamesContainer is found, because both branches of refreshGames read it.
        refreshGames();
    }

    /**
     * Returns true only for a non-null list whose every entry is non-null with a non-empty name
     * and icon URL. An empty non-null list passes, since the loop never runs.
     */
    private boolean isDataValid() {
        boolean result = false;
        if (games != null) {
            result = true;
            for (int i = 0; i < games.size(); i++) {
                Game game = games.get(i);
                if (game == null) {
                    result = false;
                    break;
                }

                if (TextUtils.isEmpty(game.getName()) || TextUtils.isEmpty(game.getIconUrl())) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private boolean needsRefresh() {
        long lastUpdateTime = PrefsStore.get(AppConstants.PREFS_NAME).getLong("minus_one_game_card_last_update_time", 0L);
        return !isDataValid() || !TimeUtils.isSameDay(lastUpdateTime, System.currentTimeMillis());
    }

    public void refreshGames() {
        // The cached path rebinds each child to games.get(i). It relies on the child count
        // matching the list size, which the rebuild branch below keeps.
        if (!needsRefresh()) {
            final int childCount = gamesContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                MinusOnePopularGamesItemView view = (MinusOnePopularGamesItemView) gamesContainer.getChildAt(i);
                view.setData(games.get(i));
            }
        } else {
            // The timestamp is written before loading, so it is set even when no game survives the
            // filtering.
            PrefsStore.get(AppConstants.PREFS_NAME).putLong("minus_one_game_card_last_update_time",
                    System.currentTimeMillis());

            List<Game> loadedGames = Game.loadAll();
            // Iterating backwards means removing index i never shifts the entries still to be
            // visited.
            for (int i = loadedGames.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(CurrentUser.getCurrentPackage(), loadedGames.get(i).getPackageName())
                        || Game.excludedPackages.contains(loadedGames.get(i).getPackageName())) {
                    loadedGames.remove(i);
                }
            }
            // If filtering leaves nothing, the previous games and views stay as they are.
            if (loadedGames.size() > 0) {
                Collections.shuffle(loadedGames);
                // Keeps the first three after shuffling. For example, 5 candidates leave 3, and 2
                // candidates leave both.
                loadedGames = loadedGames.subList(0, Math.min(3, loadedGames.size()));
                // List equality is element by element, so the same picks in the same order skip
                // all view work.
                if (!loadedGames.equals(games)) {
                    // On the first load or a size change, the children are rebuilt with one
                    // inflated item view per game. The views are inflated unattached and then
                    // added.
                    if (games == null || games.size() != loadedGames.size()) {
                        gamesContainer.removeAllViews();
                        for (Game game : loadedGames) {
                            MinusOnePopularGamesItemView view = (MinusOnePopularGamesItemView) host.getInflater().inflate(R.layout.sc, gamesContainer, false);
                            view.setData(game);
                            gamesContainer.addView(view);
                        }
                    } else {
                        // With the same count, the existing children are rebound in place instead
                        // of re-inflated.
                        final int childCount = gamesContainer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            MinusOnePopularGamesItemView view = (MinusOnePopularGamesItemView) gamesContainer.getChildAt(i);
                            view.setData(loadedGames.get(i));
                        }
                    }
                    // Saving the picks lets the next same-day call take the cached path.
                    games = loadedGames;
                }
            }
        }
    }
}
