/*
 * Shows one day's horoscope for a single sign. onCreate may first show an interstitial and binds
 * all views, then handleIntent picks the sign and starts a FortuneTask for the current date. The
 * task reports back through onFortuneLoaded, which fills the ratings, tip and match sections, or
 * through onFortuneError, which shows a tappable retry view. Tapping that view spins the sign icon
 * and starts a fresh task. Only one task is held in fortuneTask: each new start cancels the
 * previous one, and onDestroy cancels whatever is pending.
 */
package com.lantavel.colorcam.zodiac;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priledor.style.picscollage.AdEventLogger;
import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.InterstitialPlacements;
import com.priledor.style.picscollage.FortuneError;
import com.priledor.style.picscollage.FortuneTask;
import com.priledor.style.picscollage.InterstitialAdHandle;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ScreenUtils;
import com.priledor.style.picscollage.SessionFlags;
import com.priledor.style.picscollage.ZodiacData;
import com.priledor.style.picscollage.ZodiacHelper;
import com.priledor.style.picscollage.ZodiacUtils;

import java.util.Date;

public class ZodiacFortuneActivity extends BaseActivity
        implements View.OnClickListener, FortuneTask.FortuneListener {

    private TextView todayTitle;
    private RatingBar overallRating, loveRating, careerRating, moneyRating, healthRating;
    private TextView todayTip;
    private ImageView friendImage, loveImage, careerImage;
    private TextView matchNameFriend, loveName, careerName;
    private TextView selectButton;
    private ZodiacData.ZodiacSign selectedZodiac;
    private FortuneTask fortuneTask;
    private RotateAnimation spinAnimation;
    private View loadingView;
    private ImageView zodiacImage;
    private ProgressBar progressBar;
    private InterstitialAdHandle interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_zodiac_fortune);
        // The interstitial is offered only while the shared SessionFlags dismissal flag is unset.
        // The callback sets the flag when closed is true, so later entries skip the ad once it has
        // been closed.
        if (!SessionFlags.getInstance().isDismissed()) {
            AdEventLogger.logEvent("interstitial_horoscope_entry");
            // The returned handle is kept so onPause can dismiss the ad when the screen is left.
            interstitialAd = InterstitialPlacements.showInterstitial(this,
                    "interstitial_horoscope_entry",
                    getString(AppResources.StringRes.downloading_facebook_interstitial_ad_title),
                    getString(AppResources.StringRes.facebook_interstitial_ad_subtitle),
                    closed -> {
                        if (closed) SessionFlags.getInstance().markDismissed();
                    },
                    null);
        }
        progressBar = (ProgressBar) findViewById(AppResources.IdRes.zodiac_progress_bar);
        overallRating = (RatingBar) findViewById(AppResources.IdRes.ratingBar_overall);
        loveRating = (RatingBar) findViewById(AppResources.IdRes.ratingBar_love);
        careerRating = (RatingBar) findViewById(AppResources.IdRes.ratingBar_career);
        moneyRating = (RatingBar) findViewById(AppResources.IdRes.ratingBar_money);
        healthRating = (RatingBar) findViewById(AppResources.IdRes.ratingBar_health);
        todayTip = (TextView) findViewById(AppResources.IdRes.today_tip_content_tv);
        Drawable start = getResources().getDrawable(AppResources.DrawableRes.ic_brackets_down);
        Drawable end = getResources().getDrawable(AppResources.DrawableRes.ic_brackets_up);
        // The null arguments fill the left and right slots, so the two bracket drawables sit above
        // and below the tip text.
        todayTip.setCompoundDrawablesWithIntrinsicBounds(null, start, null, end);
        todayTip.setCompoundDrawablePadding(ScreenUtils.dpToPx(30));
        todayTip.setBackground(ButtonDrawables.createGradient(
                getResources().getColor(AppResources.ColorRes.zodiac_content_text_bg),
                ScreenUtils.dpToPx(4)));
        friendImage = (ImageView) findViewById(AppResources.IdRes.zodiac_match_image_friend);
        loveImage = (ImageView) findViewById(AppResources.IdRes.zodiac_match_image_love);
        careerImage = (ImageView) findViewById(AppResources.IdRes.zodiac_match_image_career);
        matchNameFriend = (TextView) findViewById(AppResources.IdRes.zodiac_match_name_friend);
        loveName = (TextView) findViewById(AppResources.IdRes.zodiac_match_name_love);
        careerName = (TextView) findViewById(AppResources.IdRes.zodiac_match_name_career);
        TextView matchFriend = (TextView) findViewById(AppResources.IdRes.zodiac_match_title_friend);
        TextView matchLove = (TextView) findViewById(AppResources.IdRes.zodiac_match_title_love);
        TextView matchCareer = (TextView) findViewById(AppResources.IdRes.zodiac_match_title_career);
        matchFriend.setBackground(ButtonDrawables.createGradient(getResources().getColor(AppResources.ColorRes.zodiac_match_button_friend), ScreenUtils.dpToPx(20)));
        matchLove.setBackground(ButtonDrawables.createGradient(getResources().getColor(AppResources.ColorRes.zodiac_match_button_love), ScreenUtils.dpToPx(20)));
        matchCareer.setBackground(ButtonDrawables.createGradient(getResources().getColor(AppResources.ColorRes.zodiac_match_button_career), ScreenUtils.dpToPx(20)));
        ((ImageView) findViewById(AppResources.IdRes.zodiac_exit_image_button)).setOnClickListener(this);
        selectButton = (TextView) findViewById(AppResources.IdRes.zodiac_fortune_select_btn);
        selectButton.setOnClickListener(this);
        todayTitle = (TextView) findViewById(AppResources.IdRes.today_tip_title_tv);
        // ZodiacHelper is prepared before handleIntent runs, because handleIntent may query it for
        // the selected sign.
        ZodiacHelper.prepare();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The in-flight request for the previous sign is cancelled before the new sign's request
        // is created.
        if (fortuneTask != null) {
            fortuneTask.cancel();
        }
        if (intent != null && intent.hasExtra("zodiac_number")) {
            // The default of 0 is never used, since hasExtra has already confirmed the extra is
            // present. fromIndex turns the stored index back into a sign.
            int idx = intent.getIntExtra("zodiac_number", 0);
            selectedZodiac = ZodiacData.ZodiacSign.fromIndex(idx);
        } else {
            // Fallback order is the helper's selected sign, then ARIES. For example, an intent
            // with no extra and no sign stored in the helper shows ARIES.
            selectedZodiac = ZodiacHelper.hasSelectedSign() ?
                    ZodiacHelper.getSelectedSign() : ZodiacData.ZodiacSign.ARIES;
        }
        selectButton.setText(ZodiacUtils.getZodiacName(selectedZodiac));
        // The format string receives the sign's display name as its only argument.
        String title = String.format(getString(AppResources.StringRes.zodiac_today_title),
                ZodiacUtils.getZodiacName(selectedZodiac));
        todayTitle.setText(title);
        // The activity registers itself as the listener, so the result lands in onFortuneLoaded or
        // onFortuneError.
        fortuneTask = new FortuneTask(selectedZodiac, getCurrentDate(), this);
        fortuneTask.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.zodiac_exit_image_button) {
            finish();
        } else if (id == AppResources.IdRes.zodiac_fortune_select_btn) {
            // The picker's detail button starts this activity again with the newly chosen sign in
            // "zodiac_number".
            startActivity(new Intent(this, SelectZodiacActivity.class));
        }
    }

    private Date getCurrentDate() {
        return new Date(System.currentTimeMillis());
    }

    @Override
    public void onFortuneLoaded(ZodiacData data) {
        Logger.debug("ZodiacFortuneActivity", String.valueOf(data));
        progressBar.setVisibility(View.GONE);
        // loadingView exists only after an earlier error. When a retry succeeds, the spin is
        // stopped and the retry view hidden so the detail section can show.
        if (loadingView != null) {
            getSpinAnimation().cancel();
            loadingView.setVisibility(View.GONE);
        }
        findViewById(AppResources.IdRes.zodiac_detail).setVisibility(View.VISIBLE);
        overallRating.setRating(data.getOverallRating());
        loveRating.setRating(data.getLoveRating());
        careerRating.setRating(data.getCareerRating());
        moneyRating.setRating(data.getMoneyRating());
        healthRating.setRating(data.getHealthRating());
        todayTip.setText(data.getTodayTip());
        // Each match sign returned in data is mapped to both an icon and a display name.
        friendImage.setImageResource(ZodiacUtils.getSimpleIcon(data.getFriendSign()));
        loveImage.setImageResource(ZodiacUtils.getSimpleIcon(data.getLoveSign()));
        careerImage.setImageResource(ZodiacUtils.getSimpleIcon(data.getCareerSign()));
        matchNameFriend.setText(ZodiacUtils.getZodiacName(data.getFriendSign()));
        loveName.setText(ZodiacUtils.getZodiacName(data.getLoveSign()));
        careerName.setText(ZodiacUtils.getZodiacName(data.getCareerSign()));
    }

    @Override
    public void onFortuneError(FortuneError error) {
        progressBar.setVisibility(View.GONE);
        if (loadingView == null) {
            // A ViewStub can be inflated only once, because it removes itself from the layout. The
            // inflated view and its icon are therefore cached and reused on every later error.
            loadingView = ((ViewStub) findViewById(AppResources.IdRes.zodiac_view_stub)).inflate();
            zodiacImage = (ImageView) loadingView.findViewById(AppResources.IdRes.zodiac_image_view);
        }
        // This stops any spin left over from a failed retry, so the icon rests until the user taps
        // again.
        zodiacImage.clearAnimation();
        loadingView.setVisibility(View.VISIBLE);
        // The click listener is set again on each error, replacing the previous one. Each tap
        // triggers refreshFortune.
        loadingView.setOnClickListener(v -> refreshFortune());
    }

    // Spins the icon and requests the fortune again.
    private void refreshFortune() {
        // Clearing before starting makes the shared animation restart from 0 degrees instead of
        // continuing from its current angle.
        zodiacImage.clearAnimation();
        zodiacImage.startAnimation(getSpinAnimation());
        if (fortuneTask != null) {
            fortuneTask.cancel();
        }
        fortuneTask = new FortuneTask(selectedZodiac, getCurrentDate(), this);
        fortuneTask.execute();
    }

    /**
     * Lazily builds one animation that refreshFortune and onFortuneLoaded share, so the cancel
     * call stops the same instance that was started. It rotates 360 degrees around the view's
     * centre (0.5, 0.5 of its own size). One turn takes 3000 ms at constant speed, repeating until
     * cancelled.
     */
    public RotateAnimation getSpinAnimation() {
        if (spinAnimation == null) {
            spinAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setDuration(3000);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setRepeatMode(Animation.RESTART);
            spinAnimation.setRepeatCount(Animation.INFINITE);
        }
        return spinAnimation;
    }

    @Override
    public void onPause() {
        // Any open interstitial is dismissed whenever the activity pauses.
        if (interstitialAd != null) {
            interstitialAd.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A pending request is cancelled when the activity is destroyed, and the reference is
        // cleared.
        if (fortuneTask != null) {
            fortuneTask.cancel();
            fortuneTask = null;
        }
        super.onDestroy();
    }
}
