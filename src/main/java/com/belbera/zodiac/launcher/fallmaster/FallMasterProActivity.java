/*
 * Runs a two-lane tap game where tapping a FallScene lane flips its side, and a round lasts until
 * either lane reports a death. startRound starts both lanes and a 50 ms timer loop that shows
 * elapsed seconds until gameOver is set. A death stops the other lane and goes through endRound,
 * which saves the best score, plays the death sound and flashes the dead lane's overlay before the
 * result panel appears. That panel may show a throttled interstitial ad, and replay goes through
 * resetGame back into startRound. The guide appears on first launch only.
 */
package com.belbera.zodiac.launcher.fallmaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdPreloadUtils;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.GameAdController;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.InterstitialAdBase;
import com.priledor.style.picscollage.RequestError;
import com.priledor.style.picscollage.InterstitialAdLoader;
import com.priledor.style.picscollage.GameAnalytics;
import com.priledor.style.picscollage.TimeBucketer;
import com.priledor.style.picscollage.CurrentUser;
import com.superapps.view.TypefacedTextView;

import java.util.List;
import java.util.Random;

public class FallMasterProActivity extends HostActivity {

    /**
     * Holds the cue sound during play; playDeathSound replaces it with the death sound, and
     * resetGame recreates the cue player.
     */
    private MediaPlayer player;
    private FallScene leftScene, rightScene;

    private View leftOverlay, rightOverlay;


    private TextView timerText;
    private ViewGroup resultPanel;
    private View replayButton, exitButton;
    private ViewGroup guidePanel;
    private LottieAnimationView guideAnimation;

    private Random random = new Random();

    /**
     * True from a lane death (or from onStop or onDestroy) until resetGame; it stops the timer
     * loop and silences tap cues.
     */
    private boolean gameOver;
    private boolean resultPanelShown;
    /**
     * Stays false until the first round starts, so pressing back before then simply finishes the
     * activity.
     */
    private boolean roundStarted = false;
    private boolean guideShowing;
    private int highScore;
    /**
     * Whole seconds since roundStartTime, updated by the timer loop and used as the round's score.
     */
    private int elapsedSeconds;
    private long roundStartTime;
    /**
     * Time the activity opened, used only for the session length logged in onDestroy.
     */
    private long startTime;
    /**
     * Launch source from the "from" extra, 0 when absent: 1, 2 and 3 select the GameCenter,
     * Appdrawer and Smartfolder ad labels, 11 adds the special GameAdController calls, and any
     * other value is labelled Else.
     */
    private int from;
    /**
     * Time the last interstitial was obtained; because it starts at 0, the first result always
     * qualifies for an ad.
     */
    private long lastAdTime;
    private InterstitialAdBase ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.cb);
        if (getIntent() != null) {
            from = getIntent().getIntExtra("from", 0);
        }
        CurrentUser.startSession();
        timerText = findViewById(R.id.t9);

        guidePanel = findViewById(R.id.tb);
        findViewById(R.id.te).setBackground(
                RoundDrawables.create(0xFFFFFFFF, DisplayUtils.dp(27), true));
        // Both the start button and the td cover hide the cover and begin a round.
        findViewById(R.id.te).setOnClickListener(v -> {
            findViewById(R.id.td).setVisibility(View.GONE);
            startRound();
        });
        findViewById(R.id.td).setOnClickListener(v -> {
            findViewById(R.id.td).setVisibility(View.GONE);
            startRound();
        });

        resultPanel = findViewById(R.id.tc);
        replayButton = resultPanel.findViewById(R.id.az5);
        exitButton = resultPanel.findViewById(R.id.az6);

        leftOverlay = findViewById(R.id.t_);
        leftOverlay.setVisibility(View.INVISIBLE);
        rightOverlay = findViewById(R.id.ta);
        rightOverlay.setVisibility(View.INVISIBLE);

        leftScene = findViewById(R.id.t7);
        // A tap flips that lane's side and restarts the cue sound; playCueSound skips the sound
        // once the game is over.
        leftScene.setOnClickListener(v -> {
            leftScene.toggleSide();
            playCueSound();
        });

        rightScene = findViewById(R.id.t8);
        rightScene.setOnClickListener(v -> {
            rightScene.toggleSide();
            playCueSound();
        });

        // When one lane dies the other is stopped so both freeze, and the flag passed to endRound
        // tells which lane's overlay to flash.
        leftScene.setOnDeathListener(() -> {
            rightScene.stop();
            endRound(true);
        });
        rightScene.setOnDeathListener(() -> {
            leftScene.stop();
            endRound(false);
        });

        highScore = PrefsStore.get("_fall_master")
                .getInt("pref_key_fall_master_highest_score", 0);

        // First launch: show the guide once
        if (!PrefsStore.get("_fall_master")
                .getBoolean("pref_key_has_show_fall_master_guide", false)) {
            PrefsStore.get("_fall_master")
                    .putBoolean("pref_key_has_show_fall_master_guide", true);
            guidePanel.setVisibility(View.VISIBLE);
            findViewById(R.id.td).setVisibility(View.GONE);
            guideAnimation = guidePanel.findViewById(R.id.az1);
            guideAnimation.useHardwareAcceleration();
            guideAnimation.playAnimation();
            guideShowing = true;
            guidePanel.findViewById(R.id.az2).setBackground(
                    RoundDrawables.create(0xFFF2EEE8, DisplayUtils.dp(24), true));
            guidePanel.findViewById(R.id.az2).setOnClickListener(v -> {
                hideGuide();
            });
        }

        player = MediaPlayer.create(this, R.raw.s);
        startTime = System.currentTimeMillis();
        Analytics.logEvent("Game_Open_FallMaster");
        AdAnalytics.logEvent("GamesCenter_Analysis", "SpecialGames", "Game_Open_FallMaster");
        // Preloading here gives the result screen a better chance of having an ad ready.
        AdPreloadUtils.preloadInterstitialAd("Game");
    }

    @Override
    public void onBackPressed() {
        // Back hides the guide first and exits if no round has started. After a round it closes
        // the result panel and starts a new round, or uses the default behaviour during the death
        // flash. While a round runs, back is ignored.
        if (guideShowing) {
            hideGuide();
        } else if (!roundStarted) {
            finish();
        } else if (gameOver) {
            if (resultPanelShown) {
                resultPanel.setVisibility(View.GONE);
                resultPanelShown = false;
                resetGame();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen while a round runs, or before one starts, ends the game and the
        // activity. Once a round is over the activity is kept, so the result panel is still there
        // on return.
        if (!gameOver) {
            gameOver = true;
            rightScene.stop();
            leftScene.stop();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting gameOver makes the timer loop stop reposting itself on its next tick.
        gameOver = true;
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
        if (ad != null) {
            ad.destroy();
        }
        // Session length in whole seconds (45,900 ms gives 45), bucketed by the listed bounds
        // before logging.
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        Analytics.logEvent("Game_Time_FallMaster", new String[]{"Type",
                new TimeBucketer(5, 10, 20, 30, 60, 90, 120, 300, 480)
                        .bucketFor(seconds)});
        EventBus.publish("EVENT_BACK_FROM_FALL_MASTER");
    }

    private void startRound() {
        roundStarted = true;
        leftScene.start();
        rightScene.start();

        roundStartTime = System.currentTimeMillis();
        // The loop reposts itself every 50 ms so the seconds label changes promptly, and it ends
        // on the first tick after gameOver is set. Seconds are truncated, so 7,480 ms shows 7.
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameOver) {
                    MainThreadHandler.remove(this);
                } else {
                    elapsedSeconds = (int) ((System.currentTimeMillis() - roundStartTime) / 1000);
                    timerText.setText(String.valueOf(elapsedSeconds));
                    MainThreadHandler.postDelayed(this, 50);
                }
            }
        });
    }

    public void endRound(boolean left) {
        Analytics.logEvent("Game_Innings_FallMaster", new String[]{"Duration",
                new TimeBucketer(3, 5, 8, 12, 15, 30, 60, 120)
                        .bucketFor(elapsedSeconds)});
        AdAnalytics.logEvent("GamesCenter_Analysis", "SpecialGames", "Game_Innings_FallMaster");
        // The best score is the larger of this round and the stored value, so a 12-second round
        // over a best of 9 saves 12; it is written every round.
        highScore = Math.max(elapsedSeconds, highScore);
        PrefsStore.get("_fall_master").putInt("pref_key_fall_master_highest_score",
                highScore);
        // From here the timer loop stops, and flashAndShowResult leads to the result panel once
        // the 350 ms flash ends.
        gameOver = true;
        playDeathSound();
        flashAndShowResult(left);
    }

    private void resetGame() {
        // gameOver must be cleared before startRound, or the new timer loop would stop on its
        // first tick.
        gameOver = false;
        leftScene.reset();
        rightScene.reset();
        startRound();
        // Zeroed after startRound so the label shows 0 until the first tick; the timer derives its
        // value from roundStartTime anyway.
        elapsedSeconds = 0;

        timerText.setText("0");
        // At this point the player holds the death sound, so it is released and a fresh cue player
        // is created.
        if (player != null) {
            player.reset();
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.s);
    }

    private void showResultPanel() {
        resultPanelShown = true;
        // Backgrounds and click listeners are set again on every showing; replay hides the panel
        // and goes through resetGame.
        resultPanel.findViewById(R.id.ih).setBackground(
                RoundDrawables.create(0xFF191715, DisplayUtils.dp(20), false));
        replayButton.setBackground(
                RoundDrawables.create(0xFFFFCB90, DisplayUtils.dp(20), true));
        replayButton.setOnClickListener(v -> {
            resultPanelShown = false;
            resultPanel.setVisibility(View.GONE);
            resetGame();
        });

        exitButton.setBackground(
                RoundDrawables.create(0xFFF2EEE8, DisplayUtils.dp(20), true));
        exitButton.setOnClickListener(v -> finish());

        resultPanel.setVisibility(View.VISIBLE);
        // The panel is made visible at alpha 0 and then faded in over 400 ms.
        resultPanel.setAlpha(0f);

        // Only the first occurrence of the best score's digits in the formatted text is coloured,
        // and no span is added if they are absent. For a best of 12 in text such as "Best 12",
        // characters 5 to 7 are coloured.
        String score = this.getString(R.string.dao, highScore);
        SpannableString spanScore = new SpannableString(score);
        int index = score.indexOf(String.valueOf(highScore));
        if (index >= 0) {
            spanScore.setSpan(new ForegroundColorSpan(0xFF5C8CB0), index,
                    index + String.valueOf(highScore).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TypefacedTextView) resultPanel.findViewById(R.id.az3))
                .setText(String.valueOf(elapsedSeconds));
        ((TypefacedTextView) resultPanel.findViewById(R.id.az4))
                .setText(spanScore);

        resultPanel.animate().alpha(1f).setDuration(400).start();

        // An ad is offered at most once every 10 seconds
        if (System.currentTimeMillis() - lastAdTime >= 10 * 1000) {
            Analytics.logEvent("Game_Ad_Chance_FallMaster");
            AdAnalytics.logEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Chance_FallMaster");
            GameAdController.prepare();
            if (from == 11) {
                GameAdController.prepareSpecial();
            }
            CurrentUser.onAdRequested();
            // Any previous interstitial is destroyed before a new one is requested.
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
            if (from == 2) {
                GameAnalytics.logEvent("Game_Ad_Chance", new String[]{"From", "Appdrawer"});
            } else if (from == 3) {
                GameAnalytics.logEvent("Game_Ad_Chance", new String[]{"From", "Smartfolder"});
            } else if (from == 1) {
                GameAnalytics.logEvent("Game_Ad_Chance", new String[]{"From", "GameCenter"});
            } else {
                GameAnalytics.logEvent("Game_Ad_Chance", new String[]{"From", "Else"});
            }
            AdAnalytics.logEvent("GamesCenter_Analysis", "User_Behavior", "Game_Ad_Chance");
            // Requests one Game interstitial; an empty result is logged as false.
            List<InterstitialAdBase> list = InterstitialAdLoader.getInstance()
                    .load("Game", 1);
            if (list.size() > 0) {
                lastAdTime = System.currentTimeMillis();
                this.ad = list.get(0);
                this.ad.setListener(new InterstitialAdBase.AdLoaderListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdShown() {

                    }

                    @Override
                    public void onAdClosed() {
                        ad.destroy();
                    }

                    @Override
                    public void onAdFailed(RequestError adError2) {

                    }
                });
                ad.show(this, null);
                // fromAd uses its own spelling of the source labels for the show-analysis event,
                // separate from the GameAnalytics values.
                String fromAd = "Else";
                if (from == 2) {
                    fromAd = "AppDrawer";
                    GameAnalytics.logEvent("Game_Ad_Show", new String[]{"From", "Appdrawer"});
                } else if (from == 3) {
                    fromAd = "SmartFolder";
                    GameAnalytics.logEvent("Game_Ad_Show", new String[]{"From", "Smartfolder"});
                } else if (from == 1) {
                    fromAd = "GameCenter";
                    GameAnalytics.logEvent("Game_Ad_Show", new String[]{"From", "GameCenter"});
                } else {
                    GameAnalytics.logEvent("Game_Ad_Show", new String[]{"From", "Else"});
                }
                AdAnalytics.logEvent("GamesCenter_Analysis", "User_Behavior", "Game_Ad_Show");
                AdAnalytics.logEvent("Launcher_AdShow_Analysis", "Game", fromAd);
                CurrentUser.onAdShown();
                Analytics.logEvent("Game_Ad_Show_FallMaster");
                AdAnalytics.logEvent("GamesCenter_Analysis", "SpecialGames", "Game_Ad_Show_FallMaster");
                AdAnalytics.logEvent("Launcher_AdChance_Viewed_In_App", "Game", "true");
                GameAdController.show();
                if (from == 11) {
                    GameAdController.showSpecial();
                }
            } else {
                AdAnalytics.logEvent("Launcher_AdChance_Viewed_In_App", "Game", "false");
            }
            // Preloads again so the next qualifying result may have an ad ready.
            AdPreloadUtils.preloadInterstitialAd("Game");
        }
    }

    private void flashAndShowResult(boolean left) {
        // left means the left lane died, so its overlay is flashed: across the keyframes in 350
        // ms, alpha climbs to 1, holds, and drops to 0.
        final View overlay = left ? leftOverlay : rightOverlay;
        overlay.setVisibility(View.VISIBLE);

        Animator flash = ObjectAnimator.ofFloat(overlay, "alpha",
                0, 0.5f, 1f, 1f, 1f, 1f, 0.5f, 0f).setDuration(350);

        flash.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.setVisibility(View.INVISIBLE);
                showResultPanel();
            }
        });
        flash.start();
    }

    private void playCueSound() {
        // Ignored once the game is over, so taps during the flash or on the result screen make no
        // cue sound.
        if (gameOver) {
            return;
        }
        if (player != null) {
            // A cue that is still playing is rewound, so each rapid tap restarts the sound from
            // the beginning.
            if (player.isPlaying()) {
                player.seekTo(0);
            }
            player.start();
        }
    }

    private void playDeathSound() {
        // The current player, which holds the cue sound, is released and replaced with the death
        // sound.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.t);
        player.start();
    }

    private void hideGuide() {
        guidePanel.animate()
                .alpha(0f)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the 400 ms fade the animation is stopped, the guide is removed
                        // from its parent and the start cover reappears.
                        guideAnimation.cancelAnimation();
                        guidePanel.setVisibility(View.GONE);
                        ViewGroup guideParent = (ViewGroup) guidePanel.getParent();
                        if (guideParent != null) {
                            guideParent.removeView(guidePanel);
                        }
                        findViewById(R.id.td).setVisibility(View.VISIBLE);
                    }
                }).start();
        // Cleared at once rather than when the fade ends, so a second back press during the fade
        // exits through the not-started branch.
        guideShowing = false;
    }
}
