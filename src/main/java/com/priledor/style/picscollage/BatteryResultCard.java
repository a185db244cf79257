/*
 * Plays a timed "done" sequence on a battery result card, then hands off to the shared result
 * controller. Construction stores the mode and two counts, initContentView wires the views and
 * picks which block is visible, and bindContentView starts the sequence 200 ms later through one
 * Handler. Once the main icon has faded, onResultReady is called. Later, startResultTransition
 * moves the visible block toward the header, recolors text and background, and shows the result
 * content.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;

import java.util.List;

public class BatteryResultCard extends ResultController {

    // Views
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView mainIcon;
    private ImageView scanLine;
    private ViewGroup cardLayout;
    private TextView statusText;
    private TextView countText;
    private TextView countLabel;
    private TextView secondCountText;
    private TextView secondCountLabel;
    private TextView headerText;
    private TextView messageText;
    private FrameLayout contentFrame;

    /**
     * Created on the constructing thread, so every postDelayed runnable here runs on that thread's
     * looper. Each delay counts from its own post.
     */
    private Handler handler = new Handler();
    /**
     * True shows only messageText. False shows cardLayout with its counts. initContentView,
     * applyFullScreenLayout and startResultTransition all branch on it.
     */
    private boolean isMessageMode;
    private int firstCount;
    private int secondCount;

    public BatteryResultCard(ResultPageActivity activity, boolean showMessage, int apps, int mins,
                        ResultController.PageType pageType, boolean isResultPage, InterstitialAdBase interstitialAd,
                        ExpressAdView expressAd, NativeAdBase nativeAd, List<ResultCard> cards) {
        // Mode and counts are stored before super.init, so they are already set for any view setup
        // or animation code that reads them.
        isMessageMode = showMessage;
        firstCount = apps;
        secondCount = mins;
        super.init(activity, 1, pageType, isResultPage, interstitialAd, expressAd, nativeAd, cards);
        // Ad analytics and the click listener are attached only when a native ad is given; a null
        // ad skips all three events.
        if (nativeAd != null) {
            Analytics.logEvent("SevenInOneAds_Shown", new String[]{"Type", "BatteryDone"});
            nativeAd.setOnAdClickListener(clickedAd -> {
                Analytics.logEvent("SevenInOneAds_Clicked_In_App", new String[]{"Type", "BatteryDone"});
                Analytics.logEvent("ResultPage_Cards_Click", new String[]{"Type", "AD"});
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vo;
    }

    @Override
    protected void initContentView(View view) {
        ViewUtils.findView((ResultPageActivity) getActivityContext(), R.id.zf)
                .setBackgroundColor(getActivityContext().getResources().getColor(R.color.ul));
        
        firstIcon = (ImageView) ViewUtils.findView(view, R.id.beo);
        thirdIcon = (ImageView) ViewUtils.findView(view, R.id.bep);
        secondIcon = (ImageView) ViewUtils.findView(view, R.id.beq);
        mainIcon = (ImageView) ViewUtils.findView(view, R.id.bes);
        scanLine = (ImageView) ViewUtils.findView(view, R.id.ber);
        
        cardLayout = (ViewGroup) ViewUtils.findView(view, R.id.beu);
        statusText = (TextView) ViewUtils.findView(view, R.id.bev);
        countText = (TextView) ViewUtils.findView(view, R.id.bew);
        countLabel = (TextView) ViewUtils.findView(view, R.id.bex);
        secondCountText = (TextView) ViewUtils.findView(view, R.id.bey);
        secondCountLabel = (TextView) ViewUtils.findView(view, R.id.bez);
        
        // All four count views start hidden, so a count of zero or less leaves its number and
        // label off the card.
        countText.setVisibility(View.GONE);
        countLabel.setVisibility(View.GONE);
        secondCountText.setVisibility(View.GONE);
        secondCountLabel.setVisibility(View.GONE);
        
        headerText = (TextView) ViewUtils.findView(view, R.id.be3);
        messageText = (TextView) ViewUtils.findView(view, R.id.bf0);
        contentFrame = (FrameLayout) ViewUtils.findView(view, R.id.bet);
        
        // Message mode hides the whole card. Otherwise messageText is hidden and each count
        // appears only if positive: apps 3 with mins 0 shows just the first pair, with text "3".
        if (isMessageMode) {
            cardLayout.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.GONE);
            if (firstCount > 0) {
                countText.setVisibility(View.VISIBLE);
                countLabel.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(firstCount));
            }
            if (secondCount > 0) {
                secondCountText.setVisibility(View.VISIBLE);
                secondCountLabel.setVisibility(View.VISIBLE);
                secondCountText.setText(String.valueOf(secondCount));
            }
        }
        initSetAsDefaultView();
    }

    @Override
    protected void bindContentView(View view) {
        EventLogger.logEvent("Battery_DoneAnimation_Viewed");
        Analytics.logEvent("Battery_OptimalAnimation_Show");
        // The 200 ms delay is the first step of the timeline; the later delays in
        // animateTopMargin's chain follow from this point.
        handler.postDelayed(() -> animateTopMargin(), 200L);
    }

    private void initSetAsDefaultView() {
        // Place the content frame 183dp above the bottom of the usable screen area
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
        // Usable height minus 183dp. A 1920px screen with a 72px status bar, a 144px navigation
        // bar and 183dp at 3x density (549px) gives 1920 - 72 - 144 - 549 = 1155px.
        params.topMargin = DisplayUtils.getScreenHeight(getActivityContext()) - DisplayUtils.getStatusBarHeight(getActivityContext()) - DisplayUtils.getNavigationBarHeight(getActivityContext()) - DisplayUtils.dpToPx(183.0F);
        contentFrame.setLayoutParams(params);
    }

    /**
     * Starts the 500 ms fade-in, the icon rise with its scan line and pulses, and a 1300 ms wait
     * before the 225 ms main icon fade. As a result, onResultReady fires about 1525 ms after this
     * call.
     */
    private void animateTopMargin() {
        applyFullScreenLayout();
        sendActiveNotificationBroadcast();
        fadeOutMainIcon(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // The fade ends well after binding, and the activity may be finishing or destroyed
                // by then; onResultReady is skipped in that case.
                if (activity != null && !activity.isFinishing() && !activity.destroyed) {
                    onResultReady();
                }
            }
        });
    }

    private void applyFullScreenLayout() {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
        alphaAnim.setDuration(500L);
        // Only the block chosen by isMessageMode fades from 0 to 1; the hidden one keeps its
        // alpha.
        alphaAnim.addUpdateListener(anim -> {
            float value = (Float) anim.getAnimatedValue();
            if (isMessageMode) {
                messageText.setAlpha(value);
            } else {
                cardLayout.setAlpha(value);
            }
        });
        alphaAnim.start();
    }

    private void sendActiveNotificationBroadcast() {
        mainIcon.setVisibility(View.VISIBLE);
        int startY = DisplayUtils.dpToPx(10.0F);
        
        ValueAnimator moveAnim = ValueAnimator.ofFloat(startY, 0.0F);
        moveAnim.setDuration(350L);
        moveAnim.setInterpolator(new SmoothInterpolator());
        moveAnim.addUpdateListener(anim -> {
            float animValue = (Float) anim.getAnimatedValue();
            // As the value falls from startY to 0, alpha rises from 0 to 1. With startY at 30px, a
            // value of 15 gives alpha 0.5 while the icon sits 15px low.
            mainIcon.setAlpha(1.0F - animValue / startY);
            mainIcon.setTranslationY(animValue);
        });
        
        moveAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // The sweep starts only after the 350 ms rise ends, running from 45dp below to
                // 45dp above rest for 1800 ms. The line is visible only while it runs.
                ObjectAnimator scanAnim = ObjectAnimator.ofFloat(scanLine, "translationY", DisplayUtils.dpToPx(45.0F), -DisplayUtils.dpToPx(45.0F));
                scanAnim.setDuration(1800L);
                scanAnim.setInterpolator(new LinearInterpolator());
                scanAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator anim) {
                        scanLine.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator anim) {
                        scanLine.setVisibility(View.INVISIBLE);
                    }
                });
                scanAnim.start();
            }
        });
        moveAnim.start();
        
        // Staggered by 80 ms so the three icons pulse one after another.
        handler.postDelayed(() -> pulseView(firstIcon), 100L);
        handler.postDelayed(() -> pulseView(secondIcon), 180L);
        handler.postDelayed(() -> pulseView(thirdIcon), 260L);
    }

    private void pulseView(View view) {
        // Alpha climbs to 0.6 over 1050 ms. With one reversed repeat it returns to 0 at 2100 ms,
        // matching the 2100 ms, 10dp downward drift below.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 0.6F);
        alphaAnim.setDuration(1050L);
        alphaAnim.setRepeatCount(1);
        alphaAnim.setInterpolator(new SmoothInterpolator());
        alphaAnim.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnim.start();
        
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(view, "translationY", 0.0F, DisplayUtils.dpToPx(10.0F));
        moveAnim.setDuration(2100L);
        moveAnim.setInterpolator(new SmoothInterpolator());
        moveAnim.start();
    }

    private void fadeOutMainIcon(AnimationListener listener) {
        // Counted from when animateTopMargin runs, so the fade starts after the 350 ms rise while
        // the scan line is still sweeping.
        handler.postDelayed(() -> {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mainIcon, "alpha", 1.0F, 0.0F);
            alphaAnim.setDuration(225L);
            alphaAnim.addListener(listener);
            alphaAnim.start();
        }, 1300L);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // After the shared click handling, the click is also reported with this card's page type.
        reportPageClick(pageType);
    }

    @Override
    protected void startResultTransition() {
        super.startResultTransition();
        // One array serves both lookups, so each center is computed right after its own
        // getLocationInWindow call, in window coordinates.
        int[] location = new int[2];
        messageText.getLocationInWindow(location);
        int centerY = location[1] + (messageText.getHeight() / 2);
        headerText.getLocationInWindow(location);
        int targetY = location[1] + (headerText.getHeight() / 2);
        
        if (isMessageMode) {
            messageText.setTextColor(getActivityContext().getResources().getColor(R.color.ul));
            // Ends at targetY - centerY, the distance from the text's own center to the header's
            // center.
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(messageText, "translationY", centerY, targetY - centerY);
            moveAnim.setDuration(360L);
            moveAnim.setInterpolator(interpolator);
            moveAnim.start();
            cardLayout.setVisibility(View.GONE);
        } else {
            // Also subtracts twice the card's top. With targetY 200, centerY 600 and a top of 50,
            // finalY is 200 - 600 - 100 = -500.
            float finalY = targetY - centerY - 2.0F * cardLayout.getTop();
            statusText.setTextColor(getActivityContext().getResources().getColor(R.color.ul));
            countText.setTextColor(getActivityContext().getResources().getColor(R.color.ul));
            countLabel.setTextColor(getActivityContext().getResources().getColor(R.color.ul));
            secondCountText.setTextColor(getActivityContext().getResources().getColor(R.color.ul));
            secondCountLabel.setTextColor(getActivityContext().getResources().getColor(R.color.ul));
            
            ObjectAnimator moveAnim = ObjectAnimator.ofFloat(cardLayout, "translationY", centerY, finalY);
            moveAnim.setDuration(360L);
            moveAnim.setInterpolator(interpolator);
            moveAnim.start();
            messageText.setVisibility(View.GONE);
        }
        
        // Icon and scan line are removed even if their animations are still running. The R.id.zf
        // background then switches from R.color.ul to R.color.ch.
        mainIcon.setVisibility(View.GONE);
        scanLine.setVisibility(View.GONE);
        ViewUtils.findView((ResultPageActivity) getActivityContext(), R.id.zf)
                .setBackgroundColor(getActivityContext().getResources().getColor(R.color.ch));
        showResultContent();
        openNotificationSettings();
    }

    private void openNotificationSettings() {
        // Only the CARD_VIEW page type starts this 1760 ms animator, eased with the inherited
        // interpolator.
        if (pageType == ResultController.PageType.CARD_VIEW) {
            ValueAnimator swipeAnim = ValueAnimator.ofFloat(0.0F, 1.0F);
            swipeAnim.setDuration(1760L);
            swipeAnim.setInterpolator(interpolator);
            swipeAnim.setStartDelay(0L);
            swipeAnim.addUpdateListener(anim -> ((Float) anim.getAnimatedValue()).floatValue());
            swipeAnim.start();
        }
    }
}
