/*
 * Shows a launcher menu panel: a four-column grid of items the user can put on the desktop, namely
 * a clock and weather widget, a search bar and feature shortcuts, in the order of a static key
 * list. onFinishInflate wires the back button and the RecyclerView, and WidgetAdapter turns each
 * key into a holder whose check view is visible while that item is absent from the desktop.
 * onClick tells items apart by view id, label text or a feature-id tag. It adds the item through
 * the launcher or model, then waits for the next workspace layout to scroll to the item's page and
 * animate its view in.
 */
package com.belbera.zodiac.launcher.desktop;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AnimatorFactory;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.LauncherModel;
import com.priledor.style.picscollage.LuckyFeatureFlags;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.MagicFingerSwitch;
import com.priledor.style.picscollage.SearchPrefs;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.ToastUtils;
import com.priledor.style.picscollage.ViewUtils;
import com.priledor.style.picscollage.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of addable desktop items; click handling for every cell and for the back button is routed
 * to this view's onClick.
 */
public class MenuContentWidgets extends MenuContent {
    private static final String TAG = MenuContentWidgets.class.getSimpleName();

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    /**
     * Filled by AppHolder.bind with feature name to check view; a later bind for the same name
     * replaces the earlier entry.
     */
    private Map<String, View> featureViews = new HashMap<>();
    /**
     * Assigned in the ClockWeatherHolder constructor, so it always points at the most recently
     * created holder's check view.
     */
    private View clockWeatherCheckView;
    private View searchBarCheckView;
    /**
     * Static, so it is shared by every instance and survives recreation; adapter positions index
     * straight into it, and its order is the grid order.
     */
    private static List<String> featureKeys = new ArrayList<>();

    static {
        // The first two keys are the only ones mapped to their own view types (1 and 2);
        // everything after them becomes a feature cell.
        Collections.addAll(featureKeys, "Clock_Weather", "Search_Bar");
        // These flag checks run once, at class load, so later flag changes do not alter the list.
        if (LauncherApplication.isZmojiFlavor()) {
            featureKeys.add("zmoji");
        }

        if (LuckyFeatureFlags.isLuckyEnabled()) {
            featureKeys.add("lucky");
        }

        featureKeys.add("settings");

        Collections.addAll(featureKeys,
        "wallpaper",
        "theme",
        "boost",
        "junk.cleaner",
        "battery",
        "boost.plus",
        "call.theme",
        "app.lock",
        "emoji",
        "effects",
        "data.usage",
        "flashlight",
        "app.manager",
        "update",
        "game.center",
        "beauty.camera",
        "camera");
    }

    public MenuContentWidgets(Context context) {
        this(context, null);
    }

    public MenuContentWidgets(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContentWidgets(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // reset() depends on this state object, so it must exist before any reset call.
        menuState = new MenuState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Because the list is static, every inflated instance reaches this point; the contains
        // check stops repeated inflations from inserting duplicates. With neither optional flag
        // set, the list starts Clock_Weather, Search_Bar, settings, wallpaper, so index 3 puts
        // antivirus just before wallpaper.
        if (LauncherApplication.isSecurityOrPowerfulFlavor()
                && !featureKeys.contains("antivirus")) {
            featureKeys.add(3, "antivirus");
        }

        if (MagicFingerSwitch.isEnabled()
                && !featureKeys.contains("magic.finger")) {
            // Place the magic finger entry right before the emoji entry
            int emojiIndex = featureKeys.indexOf("emoji");
            // indexOf returns -1 when emoji is absent, so the entry is skipped rather than
            // inserted at an invalid index.
            if (emojiIndex > 0) {
                featureKeys.add(emojiIndex, "magic.finger");
            }
        }

        View btnBack = ViewUtils.findView(this, R.id.b62);
        btnBack.setOnClickListener(this);
        recyclerView = ViewUtils.findView(this, R.id.b63);
        adapter = new WidgetAdapter();
        // Every key, including the two widget keys, falls through to a span of 1, so each cell
        // takes exactly one of the four columns.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                String key = featureKeys.get(position);
                switch (key) {
                    case "Clock_Weather":
                    case "Search_Bar":
                    default:
                        return 1;
                }
            }
        };
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Assigned so that reset() can make the grid visible through the shared contentView field.
        contentView = recyclerView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only delegates; child placement is left to the superclass.
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void reset() {
        // State is reset and cleared before the content is shown again, so no pending flags carry
        // into the next opening of the menu.
        menuState.resetState();
        menuState.clearState();
        needsRefresh = false;
        setViewsVisible(contentView);
        contentShown = true;

        // Rebinding every holder recomputes each check view from the current model and search
        // preference; the scroll then returns the grid to its first row.
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    void onShown() { }

    @Override
    void onHidden() { }

    @Override
    public void onClick(View v) {
        // The R.id.at tag holds the cell's check view and is hidden straight away, before it is
        // known whether the item is actually added.
        View checkView = (View) v.getTag(R.id.at);
        if (checkView != null && checkView.getVisibility() == View.VISIBLE) {
            checkView.setVisibility(View.GONE);
        }

        // The cast happens before the id check, so every view that calls this listener, the back
        // button included, has to be a TextView.
        CharSequence name = ((TextView)v).getText();
        final LauncherModel model = launcher.getModel();
        final boolean[] added = new boolean[1];
        // Resource column count, passed through to Workspace.scrollToPage by both reveal methods.
        final int columns = launcher.getResources().getInteger(R.integer.u);
        // The back button leaves this panel for the system widget picker.
        if (v.getId() == R.id.b62) {
            Analytics.logEvent("Menu_Widgets_Detail_Clicked", "type", "System Widgets");
            launcher.showWidgetPicker();
        } else if (name.equals(launcher.getString(R.string.a41))) {
            // An item id of 0 or more means a clock widget is already on the desktop; bind treats
            // -1 as absent.
            added[0] = model.findClockWeatherItemId() >= 0;
            Analytics.logEvent("Menu_Widgets_Detail_Clicked", "type", "Clock&Weather");
            if (!added[0]) {
                Analytics.logEvent("Menu_Widgets_Detail_Added", "type", "Clock&Weather");
                // A fresh id is generated first so the new widget's page can be looked up right
                // after it is added.
                final long itemId = launcher.generateItemId();
                launcher.addClockWeatherWidget(itemId);
                final int pageIndex = launcher.getWorkspace().findPageForId(itemId, false);
                View pageView = launcher.getPageView(pageIndex);
                if (pageView != null) {
                    // The page view starts at zero scale so the later scale animation grows it
                    // from nothing instead of popping in.
                    pageView.setScaleX(0f);
                    pageView.setScaleY(0f);
                }
                // The listener removes itself on the first layout change, so the reveal runs
                // exactly once, after the workspace has laid out the new widget.
                launcher.workspaceView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        launcher.workspaceView.removeOnLayoutChangeListener(this);
                        revealWidgetOnPage("Clock_Weather", itemId, columns, false);
                    }
                });

                // One format string is used when the item is added and another when it is already
                // present, each filled with the cell's label.
                ToastUtils.show(String.format(getContext().getString(R.string.a2y), name));
            } else {
                ToastUtils.show(String.format(getContext().getString(R.string.a2z), name));
            }
        } else if (name.equals(launcher.getString(R.string.ah3))) {
            Analytics.logEvent("Menu_Widgets_Detail_Clicked", "type", "Search");
            // The preference is set before addSearchBar runs, so the check view stays hidden on
            // the next bind.
            if (!SearchPrefs.isShowSearchBar()) {
                SearchPrefs.setShowSearchBar(true);
                launcher.addSearchBar();
                ToastUtils.show(String.format(getContext().getString(R.string.a2y), name));
            } else {
                ToastUtils.show(String.format(getContext().getString(R.string.a2z), name));
            }
        } else {
            // Feature cells carry their feature type under R.id.as, set in AppHolder.bind; a view
            // without that tag makes the click do nothing beyond hiding the check view.
            Object tag = v.getTag(R.id.as);
            if (tag != null) {
                final int featureId = (Integer)tag;
                final String featureName = FeatureInfo.pathForId(featureId);
                Analytics.logEvent("Menu_Widgets_Detail_Clicked", "type", featureName);
                added[0] = model.findFeatureItemId(featureId) >= 0;
                if (!added[0]) {
                    FeatureInfo info = FeatureInfo.forId(featureId);
                    // The shortcut is added only for visible feature names, while addFeatureToPage
                    // below runs in either case.
                    if (FeatureInfo.visibleFeatureNames().contains(info.featureName)) {
                        launcher.addItemToWorkspace(info.toShortcut());
                    }

                    // The target page is shifted by one when the default page is not first; for
                    // example a default page 0 becomes page 1.
                    int defaultPage = launcher.getWorkspace().getCurrentDefaultPage();
                    if (!launcher.isDefaultPageFirst()) {
                        defaultPage++;
                    }

                    // Once the model binds the view, it is shrunk to zero scale and revealed after
                    // the next workspace layout; the added event is logged only at that point.
                    model.addFeatureToPage(launcher, info, defaultPage, new LauncherModel.BindCallback() {
                        @Override
                        public void onItemBindComplete(View view) {
                            view.setScaleX(0f);
                            view.setScaleY(0f);
                            launcher.workspaceView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    launcher.workspaceView.removeOnLayoutChangeListener(this);
                                    // The item id is fetched again here because it is assigned by
                                    // the model during the add, after the click handler started.
                                    long itemId = model.findFeatureItemId(featureId);
                                    revealFeatureOnDesktop(featureId, itemId, columns, false);
                                }
                            });
                            Analytics.logEvent("Menu_Widgets_Detail_Added", "type", featureName);
                        }
                    });
                    ToastUtils.show(String.format(getContext().getString(R.string.a2y), name));
                } else {
                    ToastUtils.show(String.format(getContext().getString(R.string.a2z), name));
                }
            }
        }
    }

    /**
     * Finds the page holding itemId, scrolls there and, when the scroll completes, animates the
     * widget view. Only Clock_Weather resolves to a view; any other key leaves it null, which is
     * logged. reverse chooses the reveal animator instead of the scale animator, and a null
     * animator is skipped.
     */
    private void revealWidgetOnPage(final String featureKey, long itemId, final int columns, final boolean reverse) {
        final Workspace workspace = launcher.getWorkspace();
        final int pageIndex = workspace.findPageForId(itemId, true);
        workspace.scrollToPage(pageIndex, columns, new Runnable() {
            @Override
            public void run() {
                View view = null;
                switch (featureKey) {
                    case "Clock_Weather":
                        view = launcher.getPageView(pageIndex);
                        break;
                }

                if (view == null) {
                    Logger.warn(TAG, "Launcher widget view not found on page " + pageIndex);
                } else {
                    Animator animator = null;
                    if (reverse) {
                        animator = AnimatorFactory.createRevealAnimator(view);
                    } else {
                        animator = AnimatorFactory.createScaleAnimator(view, 0);
                    }

                    if (animator != null) {
                        animator.start();
                    }
                }
            }
        });
    }

    /**
     * Like revealWidgetOnPage, but for a feature shortcut. The folder lookup is done before
     * scrolling; when the feature sits in a folder, the folder icon is animated and the folder id
     * is used, otherwise the feature's own view and its FeatureInfo id. If either view cannot be
     * found, the method logs a warning and returns without animating.
     */
    private void revealFeatureOnDesktop(final int featureId, final long itemId, final int columns, final boolean reverse) {
        final LauncherModel model = launcher.getModel();
        final Workspace workspace = launcher.getWorkspace();
        final int pageIndex = workspace.findPageForId(itemId, true);
        final FolderInfo folder = model.findFolderInfo(featureId);
        workspace.scrollToPage(pageIndex, columns, new Runnable() {
            @Override
            public void run() {
                View view = null;
                long id = -1;
                if (folder != null) {
                    view = launcher.getFolderIcon(folder);
                    if (view == null) {
                        Logger.warn(TAG, "Feature shall be in folder but cannot " +
                                "find its folder icon: " + FeatureInfo.nameForId(featureId));
                        return;
                    } else {
                        id = folder.id;
                    }
                } else {
                    view = launcher.findFeatureView(featureId, pageIndex, null);
                    if (view == null) {
                        Logger.warn(TAG, "Feature shall be on desktop page " +
                                pageIndex + " but cannot find its view: " + FeatureInfo.nameForId(featureId));
                        return;
                    } else {
                        // The desktop feature view is expected to carry its FeatureInfo as its
                        // plain tag; its id decides below whether the animation is delayed.
                        FeatureInfo info = (FeatureInfo) view.getTag();
                        id = info.id;
                    }
                }

                Animator animator = null;
                if (reverse) {
                    animator = AnimatorFactory.createRevealAnimator(view);
                } else {
                    animator = AnimatorFactory.createScaleAnimator(view, 0);
                }

                // For the id -101 the overlay is made visible first and the animation starts 1000
                // ms later, posted on this view; for any other id it starts at once.
                if (id == -101L) {
                    launcher.getOverlay().setOverlayVisible(true);
                    final Animator delayedAnimator = animator;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayedAnimator.start();
                        }
                    }, 1000);
                } else {
                    animator.start();
                }
            }
        });
    }

    /**
     * Adapter over the static featureKeys list; the item count and view types are read from it on
     * each call, so insertions show up after the next notify.
     */
    class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;

        WidgetAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            // All three view types inflate the same layout without a parent; the type only decides
            // which holder class configures it.
            RecyclerView.ViewHolder holder;
            switch (itemType) {
                case 1: {
                    View v = inflater.inflate(R.layout.rq, null);
                    ClockWeatherHolder vh = new ClockWeatherHolder(v);
                    holder = vh;
                    break;
                }
                case 2: {
                    View v = inflater.inflate(R.layout.rq, null);
                    SearchBarHolder vh = new SearchBarHolder(v);
                    holder = vh;
                    break;
                }
                default: {
                    View v = inflater.inflate(R.layout.rq, null);
                    AppHolder vh = new AppHolder(v);
                    holder = vh;
                    break;
                }
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder created above extends BaseHolder, so this check passes for all of them;
            // BaseHolder's own bind does nothing.
            if (holder instanceof BaseHolder) {
                ((BaseHolder) holder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return featureKeys.size();
        }

        @Override
        public int getItemViewType(int position) {
            String key = featureKeys.get(position);
            int type = 0;
            // Type 1 for the clock, 2 for the search bar and 0 for every feature key, matching the
            // cases in onCreateViewHolder.
            switch (key) {
                case "Clock_Weather":
                    type = 1;
                    break;
                case "Search_Bar":
                    type = 2;
                    break;
                default:
                    break;
            }

            return type;
        }

        class BaseHolder extends RecyclerView.ViewHolder {
            BaseHolder(View itemView) {
                super(itemView);
            }

            void bind(int position) { }
        }

        /**
         * The cell is fully set up in the constructor because its content never changes; bind only
         * updates the check view.
         */
        class ClockWeatherHolder extends BaseHolder {
            ClockWeatherHolder(View itemView) {
                super(itemView);
                BubbleTextView itemView1 = ViewUtils.findView(itemView, R.id.b5z);
                clockWeatherCheckView = ViewUtils.findView(itemView, R.id.b60);
                Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.agy);
                // Only BitmapDrawables are wrapped in FastBitmapDrawable; any other drawable type
                // is used unchanged.
                if (icon instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                    icon = new FastBitmapDrawable(bitmap);
                }

                itemView1.setCompoundDrawables(null, icon, null, null);
                itemView1.setText(getContext().getString(R.string.a41));
                itemView1.setTextColor(getResources().getColor(R.color.m7));
                itemView1.setType(BubbleTextView.LayoutType.MENU_PANEL);
                itemView1.setOnClickListener(MenuContentWidgets.this);
                // The check view is stored as a tag so that onClick can hide it without knowing
                // which holder the view belongs to.
                itemView1.setTag(R.id.at, clockWeatherCheckView);
            }

            @Override
            void bind(int position) {
                // The check view is visible only while the model reports no clock widget, that is,
                // an id of -1.
                clockWeatherCheckView.setVisibility(launcher.
                        getModel().findClockWeatherItemId() == -1 ? View.VISIBLE : View.GONE);
            }
        }

        class SearchBarHolder extends BaseHolder {
            SearchBarHolder(View itemView) {
                super(itemView);
                BubbleTextView itemView1 = ViewUtils.findView(itemView, R.id.b5z);
                searchBarCheckView = ViewUtils.findView(itemView, R.id.b60);
                Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.agx);
                if (icon instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                    icon = new FastBitmapDrawable(bitmap);
                }

                itemView1.setCompoundDrawables(null, icon, null, null);
                itemView1.setText(getContext().getString(R.string.ah3));
                itemView1.setTextColor(getResources().getColor(R.color.m7));
                itemView1.setType(BubbleTextView.LayoutType.MENU_PANEL);
                itemView1.setOnClickListener(MenuContentWidgets.this);
                itemView1.setTag(R.id.at, searchBarCheckView);
            }

            @Override
            void bind(int position) {
                // Visible while the search bar preference is off, so the mark disappears once
                // onClick enables it.
                searchBarCheckView.setVisibility(SearchPrefs.isShowSearchBar() ?
                        View.GONE : View.VISIBLE);
            }
        }

        class AppHolder extends BaseHolder {
            AppHolder(View itemView) {
                super(itemView);
            }

            /**
             * Holders of type 0 are recycled between different feature keys, so the icon, text,
             * tags and check view are all set again on every bind.
             */
            @Override
            void bind(int position) {
                String key = featureKeys.get(position);
                FeatureInfo info = FeatureInfo.forName(key);
                BubbleTextView itemView = ViewUtils.findView(this.itemView, R.id.b5z);
                Drawable icon = null;
                // boost uses a fixed drawable; every other feature renders its icon with the
                // current theme, so a theme change takes effect at the next bind.
                if (TextUtils.equals(key, "boost")) {
                    icon = ContextCompat.getDrawable(getContext(), R.drawable.agw);
                    if (icon instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                        icon = new FastBitmapDrawable(bitmap);
                    }
                } else {
                    Bitmap bitmap = info.renderIcon(ThemeManager.getInstance().getCurrentTheme());
                    icon = new FastBitmapDrawable(bitmap);
                }

                itemView.setCompoundDrawables(null, icon, null, null);
                itemView.setText(info.title.toString());
                itemView.setTextColor(getResources().getColor(R.color.m7));
                itemView.setType(BubbleTextView.LayoutType.MENU_PANEL);
                View checkView = ViewUtils.findView(this.itemView, R.id.b60);
                itemView.setOnClickListener(MenuContentWidgets.this);
                itemView.setTag(R.id.at, checkView);
                // onClick reads this tag back as the feature id used to query the model and to add
                // the feature.
                itemView.setTag(R.id.as, info.featureType);
                featureViews.put(info.featureName, checkView);
                // The check view is shown only for features that the model does not report as
                // being on the desktop.
                checkView.setVisibility(launcher.getModel().isFeatureOnDesktop(
                        info.featureName) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Per-menu state whose pending flags may be cleared only while the state is not released.
     */
    static class MenuState extends MenuContent.State {
        /**
         * The constructor is private, so only the enclosing class creates this state.
         */
        private MenuState() { }

        @Override
        void clearFirstPending() {
            // The flag is lowered only when the state is not released; once released, the pending
            // flag is left as it is.
            if (!released && firstPending) {
                firstPending = false;
            }
        }

        @Override
        void clearSecondPending() {
            if (!released && secondPending) {
                secondPending = false;
            }
        }
    }
}
