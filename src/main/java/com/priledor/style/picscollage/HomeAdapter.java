/*
 * Builds the home screen list and renders each row through the delegate registered for its type in
 * an AdapterDelegateManager. The constructor reads resource flags and AssetConfig to decide which
 * rows go into homeItems and which delegates draw them. loadHotItems resolves the configured
 * "NewAndHot" entries into headerItem and newAndHotItems, and registers one download listener per
 * resource in that set. The listener updates matching rows while downloads run and sets dataDirty
 * when they end. refreshIfDirty then reloads the hot entries and rebinds the list, and release
 * removes the listeners.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.widget.pulltozoom.PullToZoomRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter positions run one past the homeItems index: every lookup in homeItems uses the bound
 * position, while change notifications for a homeItems entry go to index + 1.
 */
public class HomeAdapter extends HeaderFooterRecyclerAdapter<RecyclerView.ViewHolder> {
    /** Payload of a rebind that replays the tiles' new-mark animation. */
    public static final String NEW_ANIMATION_PAYLOAD = "new_animation";
    public static String PAYLOAD_NEW_ANIMATION = "PAYLOAD_NEW_ANIMATION";
    /**
     * At most one of these two is set, depending on the style flags; with the SimpleFuncDelegate
     * style both stay null.
     */
    private FlatFuncDelegate flatStyleAdapter;
    private HomeFuncDelegate simpleStyleAdapter;
    /**
     * Created only when prefetch is initialized, the effect header flag is on and headerItem is
     * non-null; refreshIfDirty pushes a reloaded header into it.
     */
    private HotHeaderDelegate headerHotDelegate;
    /**
     * Set only for the horizontal new-hot layout with a non-empty hot list; when it is null,
     * refreshIfDirty rewrites the type-11 rows in homeItems instead.
     */
    private HotEffectAdapter newHotDelegate;
    private AdapterDelegateManager<HomeItem> delegateManager;
    /**
     * Filled by loadHotItems; when the effect header is used, the header entry is kept out of this
     * list.
     */
    private List<HotItem> newAndHotItems = new ArrayList<>();
    private List<HomeItem> homeItems;
    private HotItem headerItem;
    private boolean useEffectHeaderImage;
    /**
     * Set by the download callbacks and the refresh listener, and cleared only by refreshIfDirty,
     * which does the reload.
     */
    private boolean dataDirty = false;
    /**
     * Used only to find on-screen holders, so progress can be shown without a rebind.
     */
    private PullToZoomRecyclerView recyclerView;

    // Item type 11 is a new & hot item, item type 5 is the hot header item.
    private ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(StickerResource resource) {

        }

        // Rather than rebinding, this flips visibility on the live holder: the downloading view is
        // shown and the download, unlock and apply views are hidden. The visibility check makes
        // repeated progress callbacks a no-op, and off-screen rows return a null holder and are
        // skipped.
        @Override
        public void onDownloadProgress(StickerResource resource, float progress) {
            for (HomeItem data : homeItems) {
                if (data.getType() == 11 || data.getType() == 5) {
                    // Rows of type 11 and 5 are only built in this class with a HotItem extra
                    // (createNewHotItems and the header row), so reading the extra as a HotItem
                    // holds for them.
                    final HotItem item = data.getExtra();
                    if (item.getResource().equals(resource)) {
                        final int matrixIndex = homeItems.indexOf(data);
                        if (data.getType() == 11) {
                            // The cast assumes the holder at this position belongs to the delegate
                            // that draws type-11 rows, HotItemDelegate.
                            HotItemDelegate.HotItemHolder old = (HotItemDelegate.HotItemHolder) recyclerView
                                    .findViewHolderForAdapterPosition(matrixIndex + 1);
                            if (old != null && old.downloadingView.getVisibility() != View.VISIBLE) {
                                old.downloadingView.setVisibility(View.VISIBLE);
                                old.downloadButton.setVisibility(View.GONE);
                                old.unlockView.setVisibility(View.GONE);
                                old.applyView.setVisibility(View.GONE);
                            }
                        } else if (data.getType() == 5) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(matrixIndex + 1);
                            if (viewHolder != null) {
                                // The header holder is reached through view ids rather than holder
                                // fields, so the same four views are toggled by id.
                                if (viewHolder.itemView.findViewById(AppResources2.IdRes.hot_header_downloading_image).getVisibility() != View.VISIBLE) {
                                    viewHolder.itemView.findViewById(AppResources2.IdRes.hot_header_downloading_image).setVisibility(View.VISIBLE);
                                    viewHolder.itemView.findViewById(AppResources2.IdRes.iv_hot_header_download).setVisibility(View.GONE);
                                    viewHolder.itemView.findViewById(AppResources2.IdRes.iv_hot_header_unlock).setVisibility(View.GONE);
                                    viewHolder.itemView.findViewById(AppResources2.IdRes.tv_apply).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only free resources rebind their rows and set dataDirty here; for paid resources that
        // happens in onFinished. The payload goes into the payloads list that onBindItemViewHolder
        // forwards to the delegate.
        @Override
        public void onDownloadComplete(StickerResource resource, long duration) {
            if (!resource.isPaid()) {
                for (HomeItem data : homeItems) {
                    if (data.getType() == 11 || data.getType() == 5) {
                        final HotItem item = data.getExtra();
                        if (item.getResource().equals(resource)) {
                            final int matrixIndex = homeItems.indexOf(data);
                            notifyItemChanged(matrixIndex + 1,
                                    101);
                        }
                    }
                }
                dataDirty = true;
            }
        }

        // Cancellation and failure both send payload -1 to the matching rows, and neither of them
        // sets dataDirty.
        @Override
        public void onCancelled(StickerResource resource) {
            for (HomeItem data : homeItems) {
                if (data.getType() == 11 || data.getType() == 5) {
                    final HotItem item = data.getExtra();
                    if (item.getResource().equals(resource)) {
                        final int matrixIndex = homeItems.indexOf(data);
                        notifyItemChanged(
                                matrixIndex + 1,
                                -1);
                    }
                }
            }
        }

        // Sends the same payload as onDownloadComplete, but for every resource, paid or not.
        @Override
        public void onFinished(StickerResource resource) {
            for (HomeItem data : homeItems) {
                if (data.getType() == 11 || data.getType() == 5) {
                    final HotItem item = data.getExtra();
                    if (item.getResource().equals(resource)) {
                        final int matrixIndex = homeItems.indexOf(data);
                        notifyItemChanged(
                                matrixIndex + 1,
                                101);
                    }
                }
            }
            // Unlike onDownloadComplete, finishing marks the data dirty whether or not the resource
            // is paid.
            dataDirty = true;
        }

        @Override
        public void onDownloadFailed(StickerResource resource) {
            for (HomeItem data : homeItems) {
                if (data.getType() == 11 || data.getType() == 5) {
                    final HotItem item = data.getExtra();
                    if (item.getResource().equals(resource)) {
                        final int matrixIndex = homeItems.indexOf(data);
                        notifyItemChanged(
                                matrixIndex + 1,
                                -1);
                    }
                }
            }
        }

        // Attach and detach register and unregister this same listener for the resource with
        // ListenerHelper, so the two calls must stay paired.
        @Override
        public void onListenerAttached(StickerResource resource) {
            ListenerHelper.registerListener(this, resource);
        }

        @Override
        public void onListenerDetached(StickerResource resource) {
            ListenerHelper.unregisterListener(this, resource);
        }
    };

    /**
     * Rows are appended to homeItems in display order. Each row type needs a matching delegate in
     * delegateManager, or getItemViewType has nothing to resolve it to.
     */
    HomeAdapter(Activity activity, PositionListener listener, ParcelableListener
            parcelableListener, HotFeatureCallback callback, PullToZoomRecyclerView recyclerView) {
        // loadHotItems runs before homeItems and delegateManager exist, so it may touch only the
        // hot fields; the steps below read headerItem and newAndHotItems from it.
        super(activity);

        this.recyclerView = recyclerView;
        boolean useHorizontalHotFeature = BaseApplication.getContext().getResources().getBoolean(AppResources2.BoolRes.home_use_horizontal_hot_feature);
        boolean useHorizontalNewHotFeature = BaseApplication.getContext().getResources().getBoolean(AppResources2.BoolRes.home_use_horizontal_new_hot_feature);
        useEffectHeaderImage = activity.getResources().getBoolean(AppResources2.BoolRes.home_use_effect_header_hot_img);
        loadHotItems();

        delegateManager = new AdapterDelegateManager<>();

        homeItems = new ArrayList<>();

        boolean useFlatStyleFunction = activity.getResources().getBoolean(AppResources2.BoolRes.home_use_flat_style_function_frag);
        boolean useSimpleStyleFunction = activity.getResources().getBoolean(AppResources2.BoolRes.home_use_simple_style_function_frag);
        // Exactly one function delegate is registered, and the flat flag wins when both style
        // flags are set.
        if (useFlatStyleFunction) {
            flatStyleAdapter = new FlatFuncDelegate(listener);
            delegateManager.addDelegate(flatStyleAdapter);
        } else if (useSimpleStyleFunction) {
            delegateManager.addDelegate(new SimpleFuncDelegate(listener));
        } else {
            simpleStyleAdapter = new HomeFuncDelegate(listener);
            delegateManager.addDelegate(simpleStyleAdapter);
        }
        // Only the flat style uses row type 6; the simple and default styles both add type 3.
        if(useFlatStyleFunction){
            homeItems.add(new HomeItem(6));
        }else{
            homeItems.add(new HomeItem(3));
        }


        // The survey row and its delegate are added only when the config flag is on and
        // hasVisitedSurvey is false for the configured URL; the default of false keeps it off when
        // the key is absent.
        boolean enable = AssetConfig.getBoolean(false, "Application", "Home", "Surveys", "enable");
        if (enable && !SurveyAdapter.hasVisitedSurvey(
                AssetConfig.getString("", "Application", "Home", "Surveys", "surveyUrl"))) {
            delegateManager.addDelegate(new SurveyAdapter());
            homeItems.add(new HomeItem(9));
        }

        // Shared by the header, item and effect delegates; on dismissal every hot row is rebound
        // through notifyDownloadChanged.
        final DismissListener dismissListener = new DismissListener() {
            @Override
            public void onComplete() {
                notifyDownloadChanged();
            }
        };

        homeItems.add(new HomeItem(7));

        // The horizontal layout puts the whole feature list into a single type-12 row.
        // buildFunctionList adds only categories 4 or 5, then 0, 1, 2, 7 and 8, so this search for
        // 12 yields -1.
        if (useHorizontalHotFeature) {
            List<HotFeature> list = buildFunctionList();
            delegateManager.addDelegate(new HorizontalFeatureDelegate(list, callback, indexOfFunction(list, 12)));
            homeItems.add(new HomeItem(12));
        } else {
            // The vertical layout adds one row per feature, six rows in all.
            homeItems.addAll(createFunctionItems());
            delegateManager.addDelegate(new FeatureItemDelegate(callback));
        }

        // Hot rows exist only after prefetch has initialized; before that the list has no header
        // or hot rows, and buildFunctionList starts with feature 5 instead of 4.
        if (PrefetchState.getInstance().isInitialized()) {
            if (useEffectHeaderImage && headerItem != null) {
                homeItems.add(new HomeItem(5, headerItem));
                headerHotDelegate = new HotHeaderDelegate(activity, headerItem, parcelableListener, dismissListener);
                delegateManager.addDelegate(headerHotDelegate);
            }

            // The vertical layout adds one type-11 row per hot item; the horizontal layout adds a
            // single type-4 row, and its delegate is registered below only when the hot list is
            // non-empty.
            if (!useHorizontalNewHotFeature) {
                homeItems.addAll(createNewHotItems(newAndHotItems));
                delegateManager.addDelegate(new HotItemDelegate(activity, dismissListener, parcelableListener));
            } else {
                homeItems.add(new HomeItem(4));
            }
        }

        delegateManager.addDelegate(new HotFeatureTitleAdapter(activity));

        if (newAndHotItems.size() > 0 && useHorizontalNewHotFeature) {
            // The tag passed in is ignored; marking the list dirty defers the reload to
            // refreshIfDirty.
            final RefreshListener refreshListener = marked -> {
                Logger.log("HomeAdapter updateRefreshMark");
                dataDirty = true;
            };
            newHotDelegate = new HotEffectAdapter(activity, newAndHotItems, parcelableListener,
                    refreshListener, dismissListener::onComplete);
            delegateManager.addDelegate(newHotDelegate);
        }
    }

    private List<HomeItem> createFunctionItems() {
        List<HomeItem> list = new ArrayList<>();
        for (HotFeature item : buildFunctionList()) {
            list.add(new HomeItem(item));
        }
        return list;
    }

    /**
     * Keeps the order of newAndHotItems, which refreshIfDirty relies on when it replaces type-11
     * rows one by one.
     */
    private List<HomeItem> createNewHotItems(List<HotItem> newAndHotItems) {
        List<HomeItem> list = new ArrayList<>();
        for (HotItem item : newAndHotItems) {
            list.add(new HomeItem(11, item));
        }
        return list;
    }

    /**
     * Always holds six features, and only the first one depends on the prefetch state.
     */
    private List<HotFeature> buildFunctionList() {
        List<HotFeature> list = new ArrayList<>();

        if (!PrefetchState.getInstance().isInitialized()) {
            list.add(new HotFeature(5));
        } else {
            list.add(new HotFeature(4));
        }
        list.add(new HotFeature(0));
        list.add(new HotFeature(1));
        list.add(new HotFeature(2));
        list.add(new HotFeature(7));
        list.add(new HotFeature(8));
        return list;
    }

    /**
     * Returns the first index whose category matches, or -1 when there is none.
     */
    private int indexOfFunction(List<HotFeature> list, int category) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCategory() == category) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Forwards the call to whichever function delegate was kept; with the SimpleFuncDelegate style
     * both fields are null and nothing happens.
     */
    public void selectFunction(int category) {
        if (simpleStyleAdapter != null) {
            simpleStyleAdapter.refreshItem(category);
        } else if (flatStyleAdapter != null) {
            flatStyleAdapter.refreshActionItem(category);
        }
    }

    private void loadHotItems() {
        // Listeners are removed for the current set before the lists change and added back for the
        // new set at the end, so resources that drop out stop being tracked.
        unregisterHotListeners();

        // ShowNum caps how many unlocked entries count; the unlimited flag replaces it with the
        // config list size.
        Integer integer = AssetConfig.getInteger(Integer.MAX_VALUE - 1, "Application", "Home", "ShowNum");
        List<Map> list = AssetConfig.getList("Application", "Home", "NewAndHot");
        if (getContext().getResources().getBoolean(AppResources2.BoolRes.home_use_unlimited_show_number)) {
            integer = list.size();
        }

        // An existing header is kept unchanged when the limit exceeds the list size. For example,
        // with ShowNum absent (MAX_VALUE - 1) and a header already set, every reload stops here
        // and only re-registers the listeners.
        if (integer > list.size() && headerItem != null) {
            registerHotListeners();
            return;
        }
        List<HotItem> extras = new ArrayList<>();
        List<HotItem> pay = new ArrayList<>();
        // Counts only unlocked entries; locked ones go to pay and never count against the limit.
        int fre = 0;
        for (Map map : list) {
            HotItem item = new HotItem(map);
            // Each entry is resolved by name against the manager for its material type, and a name
            // that is not found makes the item null so it is skipped. A type outside these three
            // cases leaves the item as built from the map, with no data set.
            switch (item.getMaterialType()) {
                case "Filter":
                    FilterInfo comicInfo = FilterManager.findFilter(item.getName());
                    if (comicInfo == null) {
                        item = null;
                    } else {
                        item.setData(comicInfo);
                        item.setIconUrl(comicInfo.getStoreUrl());
                        item.setPremium(comicInfo.isDownloaded());
                        item.setLimited(comicInfo.isUsable());
                        item.setNew(comicInfo.isFlagged());
                    }
                    break;
                case "Sticker":
                    final StickerGroup stickerGroup = StickerManager.getInstance().findGroup(item.getName());
                    if (stickerGroup == null) {
                        item = null;
                    } else {
                        item.setData(stickerGroup);
                        item.setIconUrl(stickerGroup.getStoreUrl());
                        item.setPremium(stickerGroup.isLocked());
                        item.setLimited(stickerGroup.isPinned());
                        item.setNew(stickerGroup.isNewBadge());
                    }
                    break;
                case "LiveSticker":
                    final LiveSticker liveSticker = LiveStickerRepository.getInstance().findSticker(item.getName());
                    // The special live sticker is dropped even when it is found.
                    if (liveSticker == null || TextUtils.equals(liveSticker.getName(), LiveStickerSpecialLogger.getSpecialStickerName())) {
                        item = null;
                        Logger.log("HomeAdapter", "skip live sticker in new hot bean!");
                    } else {
                        item.setIconUrl(liveSticker.getStorePreviewPath());
                        item.setData(liveSticker);
                        item.setPremium(liveSticker.isReady());
                        item.setLimited(liveSticker.isPending());
                        item.setNew(liveSticker.isSelected());
                    }
                    break;
            }
            if (item == null) {
                continue;
            }
            // The limit is checked only after the next item has been resolved, so reaching it also
            // drops later locked items. With a limit of 2 and entries free A, locked B, free C,
            // locked D, D is dropped and extras ends as A, C, B.
            if (fre >= integer) {
                break;
            }
            if (item.isLocked()) {
                pay.add(item);
            } else {
                extras.add(item);
                fre++;
            }
        }
        // Unlocked items come first and locked ones follow, each group in config order.
        extras.addAll(pay);
        // When nothing resolves but a header already exists, the previous lists are kept. When
        // nothing resolves and there is no header, the list is cleared and headerItem stays null.
        if (extras.size() != 0 || headerItem == null) {
            newAndHotItems.clear();
            // Takes at most the limit of entries, and with the effect header the first one becomes
            // the header. From A, C, B with a limit of 2 the header is A and newAndHotItems is
            // [C].
            for (int i = 0; i < integer && extras.size() > i; ++i) {
                if (i == 0 && useEffectHeaderImage) {
                    headerItem = extras.get(i);
                } else {
                    newAndHotItems.add(extras.get(i));
                }
            }
        }

        registerHotListeners();
    }

    /**
     * The flag is cleared before the reload, so a download callback during the reload sets it
     * again for the next call.
     */
    public void refreshIfDirty() {
        if (dataDirty) {
            dataDirty = false;
            loadHotItems();
            if (headerItem != null && headerHotDelegate != null) {
                headerHotDelegate.setInfo(headerItem);
            }
            if (!newAndHotItems.isEmpty()) {
                if (newHotDelegate != null) {
                    newHotDelegate.setItems(newAndHotItems);
                } else {
                    List<HomeItem> items = createNewHotItems(newAndHotItems);
                    // Existing type-11 rows are replaced in order, and j tracks the next
                    // replacement. If homeItems has three type-11 rows and two items were rebuilt,
                    // the first two are replaced and the third keeps its old item; surplus items
                    // are dropped.
                    for (int j = 0, listPosition = 0; listPosition < homeItems.size() && j < items.size(); listPosition++) {
                        if (homeItems.get(listPosition).getType() == 11) {
                            homeItems.set(listPosition, items.get(j));
                            j++;
                        }
                    }
                }
            }
            // A full rebind, since header and hot rows may all have changed content.
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every hot row without a payload, and also refreshes the horizontal delegate when
     * there is one.
     */
    private void notifyDownloadChanged() {
        for (HomeItem data : homeItems) {
            if (data.getType() == 11 || data.getType() == 5) {
                final int matrixIndex = homeItems.indexOf(data);
                notifyItemChanged(matrixIndex + 1);
            }
        }
        if (newHotDelegate != null) {
            newHotDelegate.notifyAdapter();
        }
    }

    /**
     * Takes an index into homeItems directly, with no header offset applied.
     */
    public int getDelegateViewType(int position) {
        return delegateManager.getDelegateViewType(homeItems.get(position));
    }

    /**
     * Keyed by resource, this mirrors unregisterHotListeners and covers the header plus every list
     * entry.
     */
    private void registerHotListeners() {
        if (headerItem != null) {
            ResourceDownloadManager.getInstance().addListener(headerItem.getResource(), downloadListener);
        }
        for (HotItem item : newAndHotItems) {
            ResourceDownloadManager.getInstance().addListener(item.getResource(), downloadListener);
        }
    }

    private void unregisterHotListeners() {
        if (headerItem != null) {
            ResourceDownloadManager.getInstance().removeListener(headerItem.getResource(), downloadListener);
        }
        for (HotItem item : newAndHotItems) {
            ResourceDownloadManager.getInstance().removeListener(item.getResource(), downloadListener);
        }
    }

    /**
     * Stops download updates for the current hot set before the horizontal delegate is refreshed.
     */
    void release() {
        unregisterHotListeners();
        if (newHotDelegate != null) {
            newHotDelegate.refreshAdapter();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return delegateManager.createViewHolder(parent, viewType);
    }

    /**
     * matrixIndex is used directly as the homeItems index, and holders with a negative view type
     * are not bound.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder,
                                     int matrixIndex, List<Object> payloads) {
        if (viewHolder.getItemViewType() >= 0) {
            delegateManager.bindViewHolder(homeItems.get(matrixIndex), viewHolder, payloads, false, false);
        }
    }

    @Override
    public int getExtraCount() {
        // Returns 0 while homeItems is not yet assigned.
        return homeItems == null ? 0 : homeItems.size();
    }

    /**
     * The row type is resolved to a view type through the delegate that claims the item.
     */
    @Override
    public int getExtraViewType(int position) {
        return delegateManager.getItemViewType(homeItems.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * This callback and the next three forward only holders with a positive view type to the
     * delegates.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() > 0) {
            delegateManager.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() > 0) {
            delegateManager.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() > 0) {
            delegateManager.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() > 0) {
            return delegateManager.onFailedToRecycleView(holder);
        } else {
            // Holders no delegate handles report that they could not be recycled.
            return false;
        }
    }

    /**
     * Implemented in the constructor to mark the list dirty; the tag argument is not read there.
     */
    public interface RefreshListener {
        void onRefreshMarked(Object tag);
    }

    public interface PositionListener {
        void onPositionSelected(int position);
    }

    public interface ParcelableListener {
        void onParcelableChanged(Parcelable parcelable);
    }
}
