/*
 * Builds a white launcher side page with a vertical list of three cards and three shortcut
 * controls (camera, effects and beauty). Each control opens its screen through CollageNavigator
 * and logs an analytics event. The list holds a filter-group card, a fixed middle card and a quiz
 * card. The filter group and quiz are picked by stepping past an index stored in PrefsStore, and
 * both are picked again on every open after the first. The page's lifecycle callbacks drive
 * analytics: opening logs entry and whether camera and storage permissions are both granted, and
 * reset logs how long the page stayed open and whether a control was tapped meanwhile.
 */
package com.belbera.zodiac.launcher.desktop.search.viewholder.beauty;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.funnyquiz.Quiz;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.MinusOnePageStats;
import com.priledor.style.picscollage.TaggedItem;
import com.priledor.style.picscollage.BaseItemAdapter;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.MinusOneView;
import com.priledor.style.picscollage.BeautyItemViewFactory;
import com.priledor.style.picscollage.FilterGroupItem;
import com.priledor.style.picscollage.QuizItem;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.CollageNavigator;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PermissionUtils;
import com.priledor.style.picscollage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class BeautyMinusOneView extends MinusOneView {

    /**
     * Shared by all instances because it is static. It is cleared in onCustomContentOpening, set
     * by any of the three controls, and read in onCustomContentReset to report DoSomething or
     * DoNothing.
     */
    private static boolean actInScreen = false;
    private BeautyItemAdapter adapter;
    private RecyclerView recyclerView;
    private Button cameraButton;
    private TextView effectsTab;
    private TextView beautyTab;
    /**
     * Lets the first onCustomContentOpened keep the cards built in initViews instead of picking
     * them again straight away.
     */
    private boolean firstShow = true;
    /**
     * Time of the last onCustomContentOpened in milliseconds; onCustomContentReset subtracts it
     * from the current time to bucket the visit length.
     */
    private long enterTime;

    public BeautyMinusOneView(final Context context) {
        // The context must be a Launcher, or the cast throws ClassCastException. The superclass
        // keeps it as mLauncher, which initViews uses for inflating and for resources.
        super((Launcher) context);
        LayoutInflater.from(mLauncher).inflate(R.layout.g_, this);
        initViews();
    }

    public static void setActInScreen(boolean mActInScreen) {
        actInScreen = mActInScreen;
    }

    private void initViews() {
        setBackgroundColor(Color.parseColor("#ffffff"));

        recyclerView = (RecyclerView) findViewById(R.id.jk);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new BeautyItemAdapter();
        recyclerView.setAdapter(adapter);

        effectsTab = (TextView) findViewById(R.id.aab);
        Drawable effectsTabDrawable = mLauncher.getResources().getDrawable(R.drawable.ah8);
        // A Drawable passed to setCompoundDrawables is drawn only within its bounds, so the 28dp
        // square is set before it is attached above the text.
        effectsTabDrawable.setBounds(0, 0, DisplayUtils.dpToPx(28f), DisplayUtils.dpToPx(28f));
        effectsTab.setCompoundDrawables(null, effectsTabDrawable, null, null);
        effectsTab.setCompoundDrawablePadding(DisplayUtils.dpToPx(7f));
        effectsTab.setBackground(RoundDrawables.createRounded(Color.WHITE, 0x1F000000, DisplayUtils.dpToPx(6f), false, true));

        beautyTab = (TextView) findViewById(R.id.aac);
        Drawable beautyTabDrawable = mLauncher.getResources().getDrawable(R.drawable.ah5);
        beautyTabDrawable.setBounds(0, 0, DisplayUtils.dpToPx(28f), DisplayUtils.dpToPx(28f));
        beautyTab.setCompoundDrawables(null, beautyTabDrawable, null, null);
        beautyTab.setCompoundDrawablePadding(DisplayUtils.dpToPx(7f));
        beautyTab.setBackground(RoundDrawables.createRounded(Color.WHITE, 0x1F000000, DisplayUtils.dpToPx(6f), false, true));

        cameraButton = (Button) findViewById(R.id.aa_);
        cameraButton.setOnClickListener(view -> {
            CollageNavigator.getInstance().openCamera(mLauncher);
            Analytics.logEvent("B1Screen_Tab_Camera_Click", false);
            setActInScreen(true);
        });
        effectsTab.setOnClickListener(view -> {
            CollageNavigator.getInstance().openLiveSticker();
            Analytics.logEvent("B1Screen_Tab_Effects_Click", false);
            setActInScreen(true);
        });
        beautyTab.setOnClickListener(view -> {
            CollageNavigator.getInstance().openBeautyIcon();
            Analytics.logEvent("B1Screen_Tab_Beauty_Click", false);
            setActInScreen(true);
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Extent plus offset reaching the range means the end of the content is on screen.
                // The check runs on every scroll state change, so one gesture that ends at the
                // bottom may log the event more than once.
                if (recyclerView.computeVerticalScrollExtent()
                        + recyclerView.computeVerticalScrollOffset()
                        >= recyclerView.computeVerticalScrollRange()) {
                    Analytics.logEvent("B1Screen_SlideToBottom", false);
                }
            }
        });
        // The list is filled once here; later opens change only positions 0 and 2 through
        // replaceItem.
        adapter.setItems(getData());
        firstShow = true;
    }

    // the second argument of each item is its view type
    private List<TaggedItem> getData() {
        List<TaggedItem> data = new ArrayList<>();
        data.add(new TaggedItem(getBeautyFilterGroup(), 0));
        data.add(new TaggedItem(1, 1));
        data.add(new TaggedItem(getBeautyQuiz(), 2));
        return data;
    }

    @Override
    public void onCustomContentOpened() {
        super.onCustomContentOpened();
        MinusOnePageStats.reportScreenEnter();
        // On later opens the stored indexes may have moved on, so both picked cards are rebuilt;
        // position 1 keeps the same fixed card.
        if (firstShow) {
            firstShow = false;
        } else {
            adapter.replaceItem(0, new TaggedItem(getBeautyFilterGroup(), 0));
            adapter.replaceItem(2, new TaggedItem(getBeautyQuiz(), 2));
        }
        Analytics.logEvent("B1Screen_Show", false);
        enterTime = System.currentTimeMillis();
    }

    @Override
    public void onCustomContentOpening() {
        super.onCustomContentOpening();
        Analytics.logEvent("B1Screen_Enter", false);
        // The extra is "true" only when both the camera and the write-storage permissions are
        // granted, and "false" otherwise.
        Analytics.logEvent("B1Screen_Enter_Permission", false, new String[]{"Permission", "" + (PermissionUtils.hasPermission(Manifest.permission.CAMERA) && PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))});
        // A new visit starts with no control tapped.
        setActInScreen(false);
    }

    private FilterGroupItem getBeautyFilterGroup() {
        int index = -1;
        FilterGroup filterGroup = null;
        List<FilterGroup> filterGroupList = CollageNavigator.getInstance().getFilterGroups();
        if (!filterGroupList.isEmpty()) {
            int filterIndex = PrefsStore.getInstance(AppContext.context).getInt("PREF_KEY_FILTER_INDEX", -1);
            // Steps one past the stored index and wraps at 12. With nothing stored, the default -1
            // gives 0, and a stored 11 also gives 0. When the list is empty, the item carries a
            // null group and index -1.
            index = (filterIndex + 1) % 12;
            filterGroup = filterGroupList.get(index);
        }
        return new FilterGroupItem(filterGroup, index);
    }

    private QuizItem getBeautyQuiz() {
        int index = -1;
        Quiz quiz = null;
        List<Quiz> quizList = CollageNavigator.getInstance().getQuizzes();
        if (!quizList.isEmpty()) {
            int quizIndex = PrefsStore.getInstance(AppContext.context).getInt("PREF_KEY_QUIZ_INDEX", -1);
            // Same stepping as for filter groups, but wrapping at 8: a stored 3 gives 4, and a
            // stored 7 gives 0.
            index = (quizIndex + 1) % 8;
            quiz = quizList.get(index);
        }
        return new QuizItem(quiz, index);
    }

    @Override
    public void onWorkspaceRestored() {
        super.onWorkspaceRestored();
    }

    @Override
    public void onCustomContentReset() {
        super.onCustomContentReset();
        // Whole seconds since onCustomContentOpened, rounded down. For example, 12,500 ms gives
        // 12, which falls in the 10-20s bucket.
        int enterToOut = (int) (System.currentTimeMillis() - enterTime) / 1000;
        String extra;
        if (enterToOut < 3) {
            extra = "0-3s";
        } else if (3 <= enterToOut && enterToOut < 10) {
            extra = "3-10s";
        } else if (10 <= enterToOut && enterToOut < 20) {
            extra = "10-20s";
        } else if (20 <= enterToOut && enterToOut < 40) {
            extra = "20-40s";
        } else if (40 <= enterToOut && enterToOut < 60) {
            extra = "40-60s";
        } else if (60 <= enterToOut) {
            extra = "60s以上";
        } else {
            extra = "others";
        }
        Analytics.logEvent("B1Screen_Out", false, new String[]{"Act", actInScreen ? "DoSomething" : "DoNothing", "Time", extra});
    }


    /**
     * Builds each row's view from BeautyItemViewFactory using the row's view type. createView and
     * createItemView both end in the same factory call.
     */
    class BeautyItemAdapter extends BaseItemAdapter {

        private BeautyItemViewFactory itemFactory = new BeautyItemViewFactory();

        public View createView(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        protected BaseItemView createItemView(ViewGroup parent, int viewType) {
            return itemFactory.create(parent.getContext(), viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // The cast holds because getData and onCustomContentOpened put in only TaggedItem
            // objects.
            TaggedItem item = (TaggedItem) getItem(position);
            return item.getIndex();
        }
    }


}
