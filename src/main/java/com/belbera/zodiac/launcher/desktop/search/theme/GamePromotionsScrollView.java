/*
 * Horizontal strip that adds one game card per handler message and then appends a "more" entry
 * that opens the game list. setGames accepts only the first non-null list. reloadQueue copies that
 * list into pendingGames and posts the first game. Each handled message adds its card and posts
 * the next one. When the queue is empty, the "more" entry is scheduled 300 ms later. The handler
 * drops all of its messages once the hosting Launcher is destroyed. The touch and scroll overrides
 * together log at most one slide event per gesture.
 */
package com.belbera.zodiac.launcher.desktop.search.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.acb.gamecenter.Game;
import com.acb.gamecenter.GameListActivity;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.GameCardItem;
import com.priledor.style.picscollage.GameCardView;
import com.priledor.style.picscollage.GameCenterTracker;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PrefsStore;

import java.util.LinkedList;
import java.util.List;

public class GamePromotionsScrollView extends HorizontalScrollView implements View.OnClickListener {
    private ViewGroup container;
    private Launcher activity;
    /**
     * Identity marker set as the tag of the "more" view; onClick recognises that view by comparing
     * its tag with this object by reference.
     */
    private Object moreTag = new Object();

    private List<Game> games;
    /**
     * Cleared on each ACTION_DOWN and set by the first scroll change after it, so one slide event
     * is logged per gesture.
     */
    private boolean slideReported = false;

    /**
     * Games not yet added to the strip; drained from the front, one per handled message.
     */
    private LinkedList<Game> pendingGames = new LinkedList<>();

    /**
     * Created during construction, so it is bound to the Looper of the thread that builds this
     * view; queue steps and view additions run there.
     */
    private GameMessageHandler handler = new GameMessageHandler();

    public GamePromotionsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Launcher kept here is used later both for the destroyed check and to start the game
        // list.
        activity = Launcher.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The scroll view's single child is the row that cards are added to, so nothing can be
        // added before inflation finishes.
        container = (ViewGroup) getChildAt(0);
    }

    public void setGames(List<Game> games) {
        // Once a list is held, later calls are ignored, so the strip is built at most once per
        // view instance.
        if (this.games == null) {
            this.games = games;
            reloadQueue();
        }
    }

    private void reloadQueue() {
        if (games != null) {
            // Pending messages and old children are cleared first, so a rebuild never mixes cards
            // or a second "more" entry from an earlier run.
            handler.removeCallbacksAndMessages(null);
            // The InLayout variant removes the children without requesting a new layout pass.
            container.removeAllViewsInLayout();
            pendingGames.clear();
            pendingGames.addAll(games);
            sendNextGame();
        }
    }

    private void sendNextGame() {
        if (!pendingGames.isEmpty()) {
            // Message code 1 carries the next game. With an empty list nothing is posted at all,
            // so not even the "more" entry appears.
            Message message = Message.obtain(handler, 1, pendingGames.removeFirst());
            handler.sendMessage(message);
        }
    }

    private void addGameView(Game game) {
        GameCardView cardView = new GameCardView(getContext());
        cardView.setItem(new GameCardItem(6, game));
        addCard(cardView, DisplayUtils.dpToPx(90.0F));
    }

    private void addCard(View view, int width) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each card is 90 dp wide with a 4.66 dp margin on each side, so one card uses about 99.3
        // dp of row width.
        lp.leftMargin = lp.rightMargin = DisplayUtils.dpToPx(4.66f);
        container.addView(view, lp);
    }

    @SuppressLint("HandlerLeak")
    class GameMessageHandler extends Handler {
        private GameMessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            //避免已退出的ScrollView还在排队等待的消息发生错误
            if (isActivityDestroyed()) {
                return;
            }

            // 1 adds the next queued game, 0 appends the "more" entry once the queue is drained
            switch (msg.what) {
                case 0:
                    addMoreView();
                    break;
                case 1:
                    addGameView((Game) msg.obj);
                    queueNext();
                    break;
            }
        }

        /**
         * Besides reporting the state, this clears every queued message, so no later step touches
         * views of a destroyed activity.
         */
        private boolean isActivityDestroyed() {
            if (activity.isDestroyed()) {
                removeCallbacksAndMessages(null);
                return true;
            }
            return false;
        }

        /**
         * Posting each card as its own message lets the Looper handle other work between cards.
         * For three games the sequence is card, card, card, then the "more" entry 300 ms after the
         * last card.
         */
        private void queueNext() {
            if (!pendingGames.isEmpty()) {
                sendMessage(Message.obtain(this, 1, pendingGames.removeFirst()));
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.w5, parent, false);
        view.setOnClickListener(this);
        view.setFocusable(true);
        view.setTag(moreTag);
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN starts a new gesture, so the slide flag is reset here; the interception
        // decision itself is left to the superclass.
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

        // Direction comes from the first scroll step only: a new x offset larger than the old one
        // logs Right, otherwise Left; for example l 40 after oldl 0 gives Right. Because the flag
        // starts false, a scroll before any touch is also reported once.
        if (!slideReported) {
            slideReported = true;
            Analytics.logEvent("Games_InSearch_Slide", true,
                    new String[]{"type", l > oldl ? "Right" : "Left"});
            AdAnalytics.logEvent("GamesCenter_Analysis", "User_Behavior", "Games_InSearch_Slide");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the "more" entry reaches this branch, since game cards are not given this listener.
        if (v.getTag() == moreTag) {
            Analytics.logEvent("Games_InSearch_MoreClicked");
            AdAnalytics.logEvent("GamesCenter_Analysis", "User_Behavior", "Games_InSearch_MoreClicked");
            // The preference flags and the tracker entrance are set before startActivity, so they
            // are already stored when the game list starts.
            PrefsStore store = PrefsStore.getInstance(AppContext.prefsName);
            store.putBoolean("gameIsOpenFromSearch", true);
            store.putBoolean("isBackGameClicked", false);
            GameCenterTracker.getInstance().setEntrance("search");
            Analytics.logEvent("NewGameCenter_Show", new String[]{"from", "search"});
            AdAnalytics.logEvent("GamesCenter_Analysis", "GameCenter_ShowFrom", "search");
            Intent is = new Intent(getContext(), GameListActivity.class);
            activity.startActivity(is);
        }
    }
}
