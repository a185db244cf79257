/*
 * Horizontal strip of theme promotions that adds one theme view per handler message and then
 * appends a "more" entry that opens the customize screen. setThemes accepts only the first
 * non-null value. reloadQueue copies its promotions, passes that copy to
 * ThemePromotions.rotatePromotions and posts the first item. Each handled message adds a view
 * unless the theme's package is already installed, then posts the next item; when the queue is
 * empty, the "more" entry is scheduled 300 ms later. The handler drops its messages once the
 * hosting Launcher is destroyed. Clicks are split between promotion items and the "more" entry.
 */
package com.belbera.zodiac.launcher.desktop.search.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.ThemePromotions;
import com.priledor.style.picscollage.PromotionItem;
import com.priledor.style.picscollage.ThemeCampaignReporter;

import java.util.LinkedList;

public class ThemePromotionsScrollView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Checked only by setThemes to accept the first non-null value; its promotions list is copied
     * into the queue rather than consumed directly.
     */
    private ThemePromotions themes;
    private ViewGroup container;
    private Launcher activity;
    private Object moreTag = new Object();
    private boolean slideReported = false;

    /**
     * Promotions not yet shown; drained from the front, one per handled message.
     */
    private LinkedList<PromotionItem> pendingThemes = new LinkedList<>();

    private ThemeMessageHandler handler = new ThemeMessageHandler();

    public ThemePromotionsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = Launcher.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = (ViewGroup) getChildAt(0);
    }

    public void setThemes(ThemePromotions themes) {
        if (this.themes == null) {
            this.themes = themes;
            reloadQueue();
        }
    }

    private void reloadQueue() {
        if (themes != null) {
            // Pending messages and old children are cleared first, so a rebuild never leaves views
            // or a second "more" entry from an earlier run.
            handler.removeCallbacksAndMessages(null);
            container.removeAllViewsInLayout();
            pendingThemes.clear();
            pendingThemes.addAll(themes.promotions);
            // rotatePromotions receives the copy, not themes.promotions, so whatever it does to
            // the order affects only this queue.
            ThemePromotions.rotatePromotions(pendingThemes);
            sendNextTheme();
        }
    }

    private void sendNextTheme() {
        // With no promotions nothing is posted, so the strip stays empty without even a "more"
        // entry.
        if (!pendingThemes.isEmpty()) {
            Message message = Message.obtain(handler, 1, pendingThemes.removeFirst());
            handler.sendMessage(message);
        }
    }

    private void addThemeView(PromotionItem item) {
        // Installed themes are skipped here, but queueNext still runs after this, so the queue
        // keeps draining. If every theme is installed, the strip ends up with only the "more"
        // entry.
        if (!PackageUtils.isPackageInstalled(item.packageName)) {
            BubbleTextView bubbleTextView = createThemeView(item, container);
            container.addView(bubbleTextView);
        }
    }

    private BubbleTextView createThemeView(PromotionItem item, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        BubbleTextView bubbleTextView = (BubbleTextView) inflater.inflate(R.layout.wi, parent, false);
        // Each theme view gets this class as its click listener, so clicks land in onClick below.
        bubbleTextView.bindIconResource(item, true, false);
        bubbleTextView.setTextColor(ContextCompat.getColor(activity, R.color.sa));
        bubbleTextView.setOnClickListener(this);
        bubbleTextView.setFocusable(true);
        return bubbleTextView;
    }

    @SuppressLint("HandlerLeak")
    class ThemeMessageHandler extends Handler {
        private ThemeMessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            //避免已退出的ScrollView还在排队等待的消息发生错误
            if (isActivityDestroyed()) {
                return;
            }

            // 1 adds the next queued theme, 0 appends the "more" entry once the queue is drained
            switch (msg.what) {
                case 0:
                    addMoreView();
                    break;
                case 1:
                    addThemeView((PromotionItem) msg.obj);
                    queueNext();
                    break;
            }
        }

        private boolean isActivityDestroyed() {
            if (activity.isDestroyed()) {
                removeCallbacksAndMessages(null);
                return true;
            }
            return false;
        }

        /**
         * Each item goes in its own message; for two promotions the sequence is item, item, then
         * the "more" entry 300 ms after the last.
         */
        private void queueNext() {
            if (!pendingThemes.isEmpty()) {
                sendMessage(Message.obtain(this, 1, pendingThemes.removeFirst()));
            } else {
                sendMessageDelayed(Message.obtain(this, 0), 300);
            }
        }
    }

    private void addMoreView() {
        View moreView = createMoreView(container);
        container.addView(moreView);
    }

    private View createMoreView(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wj, parent, false);
        view.setOnClickListener(this);
        view.setFocusable(true);
        view.setTag(moreTag);
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN starts a new gesture, so the slide flag is reset; interception is left to
        // the superclass.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                slideReported = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only the first scroll step after a reset is logged: a new x offset larger than the old
        // one is Right, otherwise Left. Because the flag starts false, a scroll before any touch
        // is also reported once.
        if (!slideReported) {
            slideReported = true;
            Analytics.logEvent("Theme_InSearch_Slide",
                    new String[]{"type", l > oldl ? "Right" : "Left"});
        }
    }

    @Override
    public void onClick(View v) {
        // A tag that is a PromotionItem marks a theme item, and a tag equal to moreTag by
        // reference marks the "more" entry; any other tag does nothing. For a theme item, the
        // package name from the tag goes to ThemeCampaignReporter under the InSearch placement.
        if (v.getTag() instanceof PromotionItem) {
            String packageName = ((PromotionItem) (v.getTag())).packageName;
            Analytics.logEvent("Theme_InSearch_Clicked");
            ThemeCampaignReporter.report(packageName, "InSearch");
        } else if (v.getTag() == moreTag) {
            Analytics.logEvent("Theme_InSearch_MoreClicked");
            // The intent comes from CustomizeActivity.createIntent and gets the theme_tab extra
            // before it is started through the Launcher.
            Intent intent = CustomizeActivity.createIntent(activity, "From Search", 0);
            intent.putExtra("theme_tab", 1);
            activity.startActivity(intent);
        }
    }
}
