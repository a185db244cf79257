/*
 * Builds the result page's header card and its list of recommendations. init stores the page state
 * and inflates the subclass layout into the header container, then runs initContentView and then
 * bindContentView; the cards come from the caller or fall back to the built-in pair. onResultReady
 * tells the activity first and then runs the transition hook. showResultContent turns the cards
 * into fading text rows, and onClick opens the screen of the tapped row. A static slot under the
 * class lock lets the cards be prepared ahead of time and handed over once.
 */
package com.priledor.style.picscollage;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a clean or battery save on the result page: a header card (the subclass's layout)
 * that plays its animation and then, through onResultReady, moves aside for the result content:
 * the recommendation cards of other tools. Ads, when the page has any, are kept for the content.
 */
public abstract class ResultController implements View.OnClickListener {

    /**
     * Passed to reportPageClick, which logs it by its name.
     */
    public enum PageType {
        CARD_VIEW, AD_VIEW
    }

    /**
     * Guarded by the class lock: preload fills it at most once, until takePreloadedCards empties
     * it.
     */
    private static List<ResultCard> preloadedCards;

    protected ResultPageActivity activity;
    protected PageType pageType;
    protected TimeInterpolator interpolator = new SmoothInterpolator();
    protected int resultType;
    protected boolean finishOnClose;
    protected InterstitialAdBase interstitialAd;
    protected ExpressAdView expressAd;
    protected NativeAdBase nativeAd;
    protected List<ResultCard> cards;

    /** Prepares the recommendation cards before the result page opens. */
    public static synchronized void preload() {
        if (preloadedCards == null) {
            preloadedCards = defaultCards(BaseApplication.getContext());
        }
    }

    /**
     * Hands the prepared list over and clears the slot, so a second call returns null until
     * preload runs again.
     */
    static synchronized List<ResultCard> takePreloadedCards() {
        List<ResultCard> cards = preloadedCards;
        preloadedCards = null;
        return cards;
    }

    /**
     * Makes a fresh list on each call. The intents name their activities by class name within the
     * context's package, so a screen that is not there fails only when it is started, and onClick
     * catches that.
     */
    static List<ResultCard> defaultCards(Context context) {
        List<ResultCard> cards = new ArrayList<>();
        cards.add(new ResultCard("Battery", "Find the apps that drain your battery",
                new Intent().setClassName(context, "com.belbera.zodiac.launcher.battery.BatteryActivity")));
        cards.add(new ResultCard("Notification cleaner", "Keep useless notifications out of the way",
                new Intent().setClassName(context, "com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationGuideActivity")));
        return cards;
    }

    protected void init(ResultPageActivity activity, int resultType, PageType pageType, boolean finishOnClose,
                        InterstitialAdBase interstitialAd, ExpressAdView expressAd, NativeAdBase nativeAd,
                        List<ResultCard> cards) {
        this.activity = activity;
        this.resultType = resultType;
        this.pageType = pageType;
        this.finishOnClose = finishOnClose;
        this.interstitialAd = interstitialAd;
        this.expressAd = expressAd;
        this.nativeAd = nativeAd;
        // A null list falls back to the two built-in cards, so cards is never null after init; an
        // empty list stays empty.
        this.cards = cards != null ? cards : defaultCards(activity);
        ViewGroup header = activity.findViewById(R.id.result_page_header);
        // Inflating with the header as parent but not attached gives the root layout params from
        // the header; addView then attaches it.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), header, false);
        header.addView(view);
        // onClick as written acts only on views tagged with a ResultCard, so a tap on the header
        // does nothing unless that tag is set.
        view.setOnClickListener(this);
        // The view is already in the header when both hooks run, initContentView before
        // bindContentView.
        initContentView(view);
        bindContentView(view);
    }

    protected abstract int getLayoutId();

    protected abstract void initContentView(View view);

    protected abstract void bindContentView(View view);

    protected Context getActivityContext() {
        return activity;
    }

    /** The header animation is over: the header makes room for the result content. */
    protected void onResultReady() {
        // The activity is told before the transition starts.
        activity.onResultReady();
        startResultTransition();
    }

    protected void startResultTransition() {
        relaunchResultPage();
    }

    /**
     * Empty by default, so startResultTransition does nothing unless this is overridden.
     */
    protected void relaunchResultPage() {
    }

    /** Shows the recommendation cards under the header, fading in one after another. */
    protected void showResultContent() {
        LinearLayout list = activity.findViewById(R.id.result_page_cards);
        // Clearing first keeps a repeated call from stacking a second set of rows.
        list.removeAllViews();
        // 16 dp in pixels. At a density of 2.0 that is 32 px of padding, with 32 px side margins
        // and 16 px above and below each row.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        for (int i = 0; i < cards.size(); i++) {
            ResultCard card = cards.get(i);
            TextView view = new TextView(activity);
            view.setText(card.title + "\n" + card.description);
            view.setTextColor(Color.DKGRAY);
            view.setBackgroundColor(Color.WHITE);
            view.setPadding(pad, pad, pad, pad);
            // onClick reads this tag to find the card to open.
            view.setTag(card);
            view.setOnClickListener(this);
            view.setAlpha(0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(pad, pad / 2, pad, pad / 2);
            list.addView(view, params);
            // Rows start transparent and fade in 150 ms apart: the third row (i = 2) starts at 300
            // ms and is fully shown at 600 ms.
            view.animate().alpha(1f).setStartDelay(150L * i).setDuration(300).start();
        }
        list.setVisibility(View.VISIBLE);
    }

    /** A recommendation opens its tool; with finishOnClose the result page closes behind it. */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof ResultCard) {
            Analytics.logEvent("ResultPage_Cards_Click", "Type", ((ResultCard) tag).title);
            try {
                // A missing or unstartable screen throws a RuntimeException such as
                // ActivityNotFoundException, which is logged instead of crashing the page.
                activity.startActivity(((ResultCard) tag).intent);
            } catch (RuntimeException e) {
                Logger.d("ResultController", "cannot open " + ((ResultCard) tag).intent);
            }
            // Runs whether or not the start succeeded.
            if (finishOnClose) {
                activity.finish();
            }
        }
    }

    protected void reportPageClick(PageType pageType) {
        // Both values go through String.valueOf, so a null page type is logged as the text null.
        Analytics.logEvent("ResultPage_Clicked", "type", String.valueOf(pageType), "result", String.valueOf(resultType));
    }
}
