/*
 * Shows one game row: an icon loaded with Glide, plus the name and subtitle from the bound Game.
 * Both the row and its action button share one listener that opens the game. setData ignores null,
 * so a row keeps any earlier game, and clicks do nothing until a game is set. openGame records a
 * page click in PrefsStore, asks GameManager to open the game, and logs click events, one of them
 * only in the flash flavor.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.acb.gamecenter.Game;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.GameManager;
import com.priledor.style.picscollage.PrefsStore;

public class MinusOnePopularGamesItemView extends LinearLayout {

  private ImageView iconView;
  private TextView nameText;
  private TextView subtitleText;
  private View actionButton;

  private Game game;

  public MinusOnePopularGamesItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    iconView = (ImageView) findViewById(R.id.aqw);
    nameText = (TextView) findViewById(R.id.b8c);
    subtitleText = (TextView) findViewById(R.id.b8d);
    actionButton = findViewById(R.id.b8e);
    View.OnClickListener listener = view -> openGame();
    actionButton.setOnClickListener(listener);
    setOnClickListener(listener);
  }

  public void setData(Game game) {
    if (game != null) {
      this.game = game;
      bindGame();
    }
  }

  /**
   * Builds new options on each call; placeholder and error use the same drawable, so a failed load
   * looks like one still loading.
   */
  protected RequestOptions getOptions() {
    return new RequestOptions()
        .centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        .dontAnimate()
        .placeholder(R.drawable.a89)
        .error(R.drawable.a89);
  }

  /**
   * Loading into iconView lets Glide drop any earlier request for that view when the row is bound
   * to another game.
   */
  private void bindGame() {
    Glide.with(getContext()).asBitmap().load(game.c())
        .apply(getOptions())
        .into(iconView);
    nameText.setText(game.T());
    subtitleText.setText(game.h());
  }

  public void openGame() {
    if (game != null) {
      PrefsStore.getInstance(AppContext.context)
          .putBoolean("minus.one.page.click", true);
      GameManager.getInstance().openGame(game, 13);
      Analytics.logEvent("B1Screen_Games_Click", new String[]{"game_name", game.T()});
      AdAnalytics.logEvent(
          "B1Screen_Analysis",
          "B1Screen_Games_Click",
          game.T());

      Analytics.logEvent(
          "B1Screen_Card_Click", new String[]{"card", "games"});
      if (LauncherApplication.isFlashFlavor()) {
        Analytics.logEvent(
            "B1Screen_Card_Clicked_For_Flash",
            new String[]{"card_name", "games"});
      }
      AdAnalytics.logEvent(
          "B1Screen_Analysis",
          "B1Screen_Card_Click",
          "games");
    }
  }
}
