/*
 * Fills a RecyclerView with online themes for either the new-themes page or one category page, and
 * splices native ads between theme rows as the user scrolls. populateData rebuilds a mixed item
 * list of ThemeInfo rows, ad objects and, on the new page, an Integer footer, filtered by a stored
 * top sort id or by the category's id map. Binding a theme row can call loadNextAd, which posts to
 * the handler, reuses a pending ad or loads one, and insertAd places it past the furthest bound
 * row while positions counts the ads before each index. Apply clicks may wait for the customize
 * service, and onServiceConnected then finishes them.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.ThemeOnlineActivity;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, CustomizeServiceListener, EventReceiver
{
    static class FooterViewHolder extends RecyclerView.ViewHolder
    {
        FooterViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder
    {
        NativeAdContainerView adContainer;
        TextView adActionText;

        /**
         * Wires the sub-views of the inflated ad layout into a NativeAdContainerView, registers
         * them and adds the container to the outer row, so binding later only needs bindAd; the
         * body text is dimmed to half opacity.
         */
        AdViewHolder(ViewGroup itemView, View adPrimaryViewLayout)
        {
            super(itemView);

            adContainer = new NativeAdContainerView(itemView.getContext());
            adContainer.setContentView(adPrimaryViewLayout);

            AcbNativeAdIconView adIconView = (AcbNativeAdIconView) ViewUtils.find(adPrimaryViewLayout, R.id.abn);
            adContainer.setAdIconView(adIconView);

            TextView titleView = (TextView) ViewUtils.find(adPrimaryViewLayout, R.id.mn);
            adContainer.setAdTitleView(titleView);

            TextView bodyView = (TextView) ViewUtils.find(adPrimaryViewLayout, R.id.ba_);
            bodyView.setAlpha(0.5f);
            adContainer.setAdBodyView(bodyView);

            AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView) ViewUtils.find(adPrimaryViewLayout, R.id.abl);
            adPrimaryView.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
            adContainer.setAdPrimaryView(adPrimaryView);

            adActionText = (TextView) ViewUtils.find(adPrimaryViewLayout, R.id.abo);
            adContainer.setAdActionView(adActionText);

            FrameLayout adChoiceView = (FrameLayout) ViewUtils.find(adPrimaryViewLayout, R.id.ba9);
            adContainer.setAdChoiceView(adChoiceView);

            adContainer.registerViews();
            itemView.addView(adContainer);
        }
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder
    {
        View rootView;
        ImageView thumbnailImage;
        ImageView iconImage;
        TextView titleText;
        TextView subtitleText;
        TextView actionText;
        TextView extraText;
        ImageView badgeImage;
        ImageView stateImage;
        View divider;
        boolean imageLoaded = true;

        ThemeViewHolder(View rootView)
        {
            super(rootView);
            this.rootView = rootView;
            thumbnailImage = (ImageView) rootView.findViewById(R.id.abl);
            iconImage = (ImageView) rootView.findViewById(R.id.abn);
            titleText = (TextView) rootView.findViewById(R.id.mn);
            subtitleText = (TextView) rootView.findViewById(R.id.ba_);
            actionText = (TextView) rootView.findViewById(R.id.abo);
            badgeImage = (ImageView) rootView.findViewById(R.id.ba9);
            stateImage = (ImageView) rootView.findViewById(R.id.bab);
            divider = rootView.findViewById(R.id.bac);
            extraText = (TextView) rootView.findViewById(R.id.bad);
        }
    }

    private static final String TAG = "NewAndCategoryThemeAdapter";
    private Context context;
    /**
     * 1 is the New page, which gets a footer row and new-theme marking; 2 is a category page
     * filtered and ordered by the category map; other values get neither.
     */
    private int pageType = 1;
    /**
     * Row types are ThemeInfo (view type 0), an Integer footer (type 2) and native ad objects
     * (type 1); positions is kept index-aligned with this list.
     */
    private List<Object> items = new ArrayList<>();
    private CustomizeHost host;
    private String category;
    /**
     * Set when Apply is tapped before the customize service is bound; onServiceConnected then
     * calls applyTheme for pendingTheme.
     */
    private boolean pendingApply = false;
    private ThemeInfo pendingTheme;
    private LayoutInflater inflater;
    /**
     * Highest theme sort id already shown, read from preferences and raised by saveTopId when new
     * themes are revealed.
     */
    private int topId;
    /**
     * Ads inserted since the last populateData; this field is separate from the local of the same
     * name in filterThemes.
     */
    private int newCount;
    private int defaultTopId;
    private boolean adsEnabled;
    /**
     * Smallest index an ad may be inserted at.
     */
    private int adStartIndex;
    /**
     * Number of rows left between ads; the bind check uses cycles of adStep + 1 rows.
     */
    private int adStep = 1;
    /**
     * Page size from PromotionConfig, used as the window of new themes revealed past topId.
     */
    private int adStep2 = 2;
    private Handler handler = new Handler();
    /**
     * Loaded ads that could not be placed yet; they survive clearAds unless the user is ad-free
     * and are tried first by loadNextAd.
     */
    private ArrayList<NativeAdBase> pendingAds = new ArrayList<>();
    private ArrayList<NativeAdBase> shownAds = new ArrayList<>();
    /**
     * Index of the most recently inserted ad, or -1 when none has been inserted since the last
     * rebuild.
     */
    private int adPosition = -1;
    /**
     * For each row index, how many ads were inserted at or before it, so position minus this value
     * counts non-ad rows.
     */
    private List<Integer> positions = new ArrayList<>();
    /**
     * Rises by one per ad request and drops only in onAdFailed, clamped at zero; the bind check
     * stops new requests once it reaches 3.
     */
    private int adLoadingCount;
    private NativeAdLoader adLoader;
    /**
     * Furthest theme position bound so far, used by insertAd to put the next ad below rows the
     * user has already seen.
     */
    private int maxPosition;

    public ThemeListAdapter(Context context, int pageType)
    {
        this.context = context;
        // The context must be a CustomizeHost, and getThemeManager further requires its activity
        // to be a BaseThemeActivity.
        this.host = (CustomizeHost) context;
        this.inflater = LayoutInflater.from(this.context);
        // Both registrations are dropped together in onReceive when the activity-destroy event
        // arrives.
        EventBus.register("customize_config_changed", this);
        EventBus.register("notification_customize_activity_onDestroy", this);
        this.pageType = pageType;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    @Override
    public void onServiceConnected(ICustomizeService service)
    {
        // Rebuilds first so button states reflect the now-available service, then finishes an
        // Apply that was waiting for it.
        populateData();
        if (pendingApply)
        {
            applyTheme();
        }
    }

    public void clearAds()
    {
        if (adLoader != null)
        {
            // The loader is released so a load still in flight does not deliver into a list about
            // to be rebuilt.
            adLoader.release();
        }
        for (NativeAdBase shownAd : shownAds)
        {
            if (shownAd != null)
            {
                shownAd.destroy();
            }
        }
        shownAds.clear();

        // Pending ads are kept for reuse after a rebuild unless the user is now ad-free, in which
        // case they are destroyed as well.
        if (getThemeManager().isAdFree())
        {
            for (NativeAdBase pendingAd : pendingAds)
            {
                if (pendingAd != null)
                {
                    pendingAd.destroy();
                }
            }
            pendingAds.clear();
        }
    }

    private BaseThemeActivity getThemeManager()
    {
        return (BaseThemeActivity) ActivityUtils.getActivity(context);
    }

    public void populateData()
    {
        TraceSection.begin("NewAndCategoryThemeAdapter#populateData");
        try
        {
            // With no online theme config the rebuild is skipped and the current rows stay as they
            // are.
            if (!loadConfig())
            {
                return;
            }

            clearAds();
            items.clear();
            // The ad offsets and slots start over with the items.
            positions.clear();
            adPosition = -1;
            newCount = 0;
            maxPosition = 0;

            List<ThemeInfo> themes = getThemeManager().getThemes();
            List<ThemeInfo> filterList = new ArrayList<>(themes.size() / 2);

            filterThemes(themes, filterList);

            items.addAll(filterList);

            switch (pageType)
            {
                case 1:
                    // footer item
                    items.add(2);
                    break;
                case 2:
                    break;
            }

            // Every row starts with zero ads before it; updateAdPositions adds entries as ads go
            // in.
            for (int i = 0; i < items.size(); i++)
            {
                positions.add(i, 0);
            }

            notifyDataSetChanged();
        }
        finally
        {
            TraceSection.end();
        }
    }

    private boolean loadConfig()
    {
        if (PromotionConfig.getThemes().isEmpty())
        {
            Logger.warn(TAG, "Error getting online theme configuration.");
            return false;
        }

        loadTopIdConfig();
        loadAdConfig();

        return true;
    }

    private void loadTopIdConfig()
    {
        // Without a stored value the top id comes from the promotion config.
        topId = PrefsStore.getDefault().getInt("theme_top_id", -1);
        if (topId == -1)
        {
            topId = PromotionConfig.getDefaultTopId();
        }
        adStep2 = PromotionConfig.getPageSize();
        // A missing or non-positive page size falls back to 2.
        if (adStep2 <= 0)
        {
            adStep2 = 2;
        }
    }

    private void loadAdConfig()
    {
        // Ads default to off; start index and step are read only when they are on, otherwise
        // earlier values remain.
        adsEnabled = RemoteConfig.getBoolean(false, ConfigKeys.getNativeAdsPlacement(), "Theme", "AdSwitch");
        if (adsEnabled)
        {
            adStartIndex = RemoteConfig.getInt(2, ConfigKeys.getNativeAdsPlacement(), "Theme", "StartIndex");
            adStep = RemoteConfig.getInt(3, ConfigKeys.getNativeAdsPlacement(), "Theme", "AdStep");
        }
    }

    private int indexOfTheme(SparseArray<String> ids, String locator)
    {
        // Linear search by value, not key; returns the slot index, or -1 when the package is not
        // in the map.
        for (int i = 0; i < ids.size(); i++)
        {
            if (ids.valueAt(i).equals(locator))
            {
                return i;
            }
        }
        return -1;
    }

    private void filterThemes(List<ThemeInfo> themes, List<ThemeInfo> filterThemes)
    {
        if (themes == null || themes.isEmpty())
        {
            return;
        }

        // The first theme's sort id is taken as the newest one available.
        int currentTopId = themes.get(0).sortId;
        boolean isExtended = CurrentTheme.isExtended();
        boolean hasNew = topId > 0 && currentTopId > topId;

        // Example: stored topId 100, page size 2, newest 105, extended: maxId 102, limitedMaxId
        // 102, newCount 2, so themes with sort ids 1 to 102 are kept and 103 to 105 stay hidden.
        // Not extended gives maxId 100 and newCount 0.
        int maxId = isExtended ? topId + adStep2 : topId;
        int limitedMaxId = Math.min(maxId, currentTopId);
        int newCount = limitedMaxId - topId;

        for (ThemeInfo theme : themes)
        {
            if (theme.sortId <= limitedMaxId && theme.sortId > 0)
            {
                filterThemes.add(theme);
            }
        }

        switch (pageType)
        {
            case 1:
                if (hasNew)
                {
                    // Only the first n kept themes are marked; a theme whose package is already in
                    // the saved update list keeps its status, others get status 2, which shows the
                    // second state drawable.
                    int n = Math.min(isExtended ? newCount : adStep2, filterThemes.size());
                    List<String> updateThemes = PrefsStore.get(AppContext.context).getStringList("new_theme_update_id");
                    boolean isNeverUpdated;
                    ThemeInfo theme;
                    for (int i = 0; i < n; i++)
                    {
                        theme = filterThemes.get(i);
                        isNeverUpdated = true;

                        for (String id : updateThemes)
                        {
                            if (id.equals(theme.packageName))
                            {
                                isNeverUpdated = false;
                                break;
                            }
                        }

                        if (isNeverUpdated)
                        {
                            theme.status = 2;
                        }
                    }

                    // Saving only when the window advanced means the next rebuild treats these
                    // themes as already revealed.
                    if (newCount > 0)
                    {
                        saveTopId(limitedMaxId);
                    }
                }
                break;
            case 2:
                SparseArray<String> idMap = ThemeIdMap.get(PromotionConfig.getCategoryThemes(category)).ids;
                // Walking backwards lets removals happen without shifting rows not yet checked.
                for (int i = filterThemes.size() - 1; i >= 0; i--)
                {
                    int index = indexOfTheme(idMap, filterThemes.get(i).packageName);
                    if (index < 0)
                    {
                        filterThemes.remove(i);
                    }
                }
                // Themes are ordered by their key in the category map; every remaining theme is
                // found there because unmatched ones were removed above.
                Collections.sort(filterThemes, (t1, t2) -> {
                    int key1 = idMap.keyAt(indexOfTheme(idMap, t1.packageName));
                    int key2 = idMap.keyAt(indexOfTheme(idMap, t2.packageName));
                    return key1 - key2;
                });
                break;
            default:
                break;
        }

        Logger.info(TAG, "Total themes size: " + themes.size()
                + "; Filter themes size: " + filterThemes.size()
                + ", hasNew: " + hasNew
                + ", old top Id : " + topId
                + ", default top id : " + defaultTopId);
    }

    private void saveTopId(int newTopId)
    {
        String message = "Add new theme, save topId :" + newTopId + "; Original topId : " + topId;
        Logger.info(TAG, message);
        // The stored top id only ever increases; a smaller or equal value is logged and ignored.
        if (newTopId > topId)
        {
            PrefsStore.getDefault().putInt("theme_top_id", newTopId);
            PrefsStore.getDefault().putLong("theme_top_update_time", System.currentTimeMillis());
        }
        else
        {
            Logger.warn(TAG, "Theme new top id should larger than old one.\n" + message);
        }
    }

    private void loadNextAd()
    {
        // Posting defers the work so it does not change items while a row is being bound.
        handler.post(() -> {
            for (int i = 0; i < pendingAds.size(); i++)
            {
                NativeAdBase ad = pendingAds.get(i);
                if (ad.isExpired())
                {
                    pendingAds.remove(i);
                    // Stepping back after a removal keeps the loop from skipping the next pending
                    // ad.
                    i--;
                }
            }
            if (!pendingAds.isEmpty())
            {
                NativeAdBase ad = pendingAds.get(0);
                insertAd(true, ad);
            }
            else
            {
                // Only one ad is requested per call, and it is counted before the result arrives.
                adLoadingCount++;
                adLoader = AdLoaderFactory.getInstance().create(AdPlacement.THEME_LIST);
                adLoader.load(1, new NativeAdLoader.AdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(NativeAdLoader loader, List<NativeAdBase> adList)
                    {
                        if (adList.isEmpty())
                        {
                            reportAdShown(false);
                        }
                        else
                        {
                            // The ad-free state is checked again on arrival because it may have
                            // changed while the request was in flight.
                            if (getThemeManager().isAdFree())
                            {
                                adList.get(0).destroy();
                                reportAdShown(false);
                            }
                            else
                            {
                                reportAdShown(true);
                                NativeAdBase ad = adList.get(0);
                                insertAd(false, ad);
                                Analytics.logEvent("WallpaperThemeAds_Shown", "Type", "ThemeList");
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(NativeAdLoader loader, RequestError adError)
                    {
                        // A failure frees one request slot, never going below zero.
                        adLoadingCount = adLoadingCount - 1 < 0 ? 0 : adLoadingCount - 1;
                    }
                });
            }
        });
    }

    void reportAdShown(boolean success)
    {
        AdPrefs.putBoolean(AdPlacement.THEME_LIST, success);
        AdAnalytics.logEvent("Launcher_AdChance_Viewed_In_App", "Wallpaper", String.valueOf(success));
        Analytics.logEvent("ThemeAndWallpaperAdAnalysis", "ad_show_from", "ThemeList_" + success);
    }

    private void insertAd(boolean fromCache, NativeAdBase ad)
    {
        boolean inserted = true;
        // Example with adStep 3: from adPosition -1 and maxPosition 1 the gap 2 is below 3, so the
        // ad goes at -1 + 4 = 3; if the user had already bound row 7, the gap 8 is at least 3 and
        // the ad goes at 8, below the furthest seen row.
        if (maxPosition - adPosition >= adStep)
        {
            adPosition = maxPosition + 1;
        }
        else
        {
            adPosition = adPosition + adStep + 1;
        }
        // Ads never go above adStartIndex, even when the step arithmetic lands earlier.
        if (adPosition < adStartIndex)
        {
            adPosition = adStartIndex;
        }
        if (adPosition <= items.size())
        {
            Object item = adPosition == 0 ? null : items.get(adPosition - 1);
            // An ad is placed at the head or directly after a theme, so it never follows another
            // ad or the footer.
            if (adPosition == 0 || item instanceof ThemeInfo)
            {
                items.add(adPosition, ad);
                updateAdPositions();
            }
            else
            {
                inserted = false;
            }
        }
        else
        {
            // Past the end the ad is appended, but only if the last row is a theme; on the New
            // page the footer is last, so this fails there.
            Object item = items.get(items.size() - 1);
            if (item instanceof ThemeInfo)
            {
                items.add(ad);
                adPosition = items.size() - 1;
                updateAdPositions();
            }
            else
            {
                inserted = false;
            }
        }

        if (inserted)
        {
            ad.setClickListener(o -> Analytics.logEvent("WallpaperThemeAds_Clicked_In_App", "Type", "Theme"));
            // The ad row is inserted, and every row after it has shifted by one, so all of them
            // are rebound.
            notifyItemInserted(adPosition);
            notifyItemRangeChanged(adPosition + 1, getItemCount() - adPosition - 1);

            // A cached ad is removed from pendingAds only after it is placed, so a failed
            // placement keeps it for a later try.
            if (fromCache)
            {
                for (int i = 0; i < pendingAds.size(); i++)
                {
                    NativeAdBase next = pendingAds.get(i);
                    if (next == ad)
                    {
                        pendingAds.remove(i);
                        break;
                    }
                }
            }

            shownAds.add(ad);
        }
        else if (!fromCache)
        {
            // A freshly loaded ad that could not be placed is kept for the next attempt instead of
            // being dropped.
            pendingAds.add(ad);
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        Object object = items.get(position);
        if (object instanceof ThemeInfo)
        {
            return 0;
        }

        // Anything that is neither a theme nor the footer Integer is treated as an ad.
        return object instanceof Integer ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder;
        if (viewType == 0)
        {
            View view = inflater.inflate(R.layout.u4, parent, false);
            ThemeViewHolder themeHolder = new ThemeViewHolder(view);
            holder = themeHolder;
            view.setOnTouchListener(new DimOnTouchListener(themeHolder.thumbnailImage));
            themeHolder.actionText.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        }
        else if (viewType == 2)
        {
            View view = inflater.inflate(R.layout.u3, parent, false);
            holder = new FooterViewHolder(view);
        }
        else
        {
            // The ad row is an outer container plus an inner primary layout; AdViewHolder joins
            // them.
            View primaryView = inflater.inflate(R.layout.u1, parent, false);
            LinearLayout adContainer = (LinearLayout) inflater.inflate(R.layout.u0, parent, false);
            AdViewHolder cardViewHolder = new AdViewHolder(adContainer, primaryView);
            cardViewHolder.adActionText.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
            holder = cardViewHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int type = getItemViewType(position);

        if (type == 1)
        {
            NativeAdBase ad = (NativeAdBase) items.get(position);
            // Ads are marked ready just before binding; ad rows return early so they never move
            // maxPosition or trigger loads.
            ad.setReady(true);
            ((AdViewHolder) holder).adContainer.bindAd(ad, null);
            return;
        }

        if (type == 2)
        {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Tapping the footer switches to theme tab 2; the event is logged on every bind, not
            // once.
            footerViewHolder.itemView.setOnClickListener(view -> {
                EventData data = new EventData();
                data.put("theme_tab", 2);
                EventBus.send("theme_tab_change", data);
            });
            Analytics.logEvent("Theme_Page_Bottom", "type", "New");
            return;
        }

        // Only theme rows advance maxPosition, so insertAd measures against bound themes.
        maxPosition = Math.max(maxPosition, position);

        final String thumbnailUrl;
        final String iconUrl;
        final String titleString;
        final String subtitleString;
        ThemeInfo theme = (ThemeInfo) items.get(position);
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;

        iconUrl = String.valueOf(theme.iconUrl);
        thumbnailUrl = String.valueOf(theme.thumbnailUrl);
        titleString = String.valueOf(theme.title);
        subtitleString = String.valueOf(theme.subtitle);

        bindButton(theme, viewHolder.actionText);
        viewHolder.rootView.setOnClickListener(this);
        // The position tag is what onClick uses to find the theme, so it is reset on every bind of
        // a recycled view.
        viewHolder.rootView.setTag(position);

        final Drawable statusDrawable = getStatusDrawable(theme);
        final ImageView stateImage = viewHolder.stateImage;
        // Cleared first so a recycled row never shows the previous theme's state icon while the
        // new thumbnail loads.
        stateImage.setImageDrawable(null);

        if (theme.isNew())
        {
            viewHolder.badgeImage.setImageResource(R.drawable.ano);
            viewHolder.badgeImage.setVisibility(View.VISIBLE);
        }
        else if (theme.isHot())
        {
            viewHolder.badgeImage.setImageResource(R.drawable.ao9);
            viewHolder.badgeImage.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.badgeImage.setVisibility(View.GONE);
        }

        // 预览图
        ImageLoader.with(holder.itemView.getContext())
                .asBitmap()
                .load(thumbnailUrl)
                .placeholder(R.drawable.anu)
                .error(R.drawable.ant)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(new ImageViewTarget(viewHolder.thumbnailImage)
                {
                    @Override
                    public void setResource(Object bitmap)
                    {
                        showBitmap((Bitmap) bitmap);
                    }

                    // The state icon fades in only after a real thumbnail bitmap arrives, so it
                    // never appears over the placeholder or error image.
                    protected void showBitmap(Bitmap bitmap)
                    {
                        if (bitmap != null)
                        {
                            ((ImageView) this.view).setImageBitmap(bitmap);
                            stateImage.setImageDrawable(statusDrawable);
                            fadeIn(stateImage, 550);
                        }
                    }
                });

        // 小图标
        ImageLoader.with(holder.itemView.getContext()).asBitmap()
                .load(iconUrl)
                .placeholder(R.drawable.ao8)
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.ao7)
                .transition(BitmapTransitionOptions.withCrossFade(550))
                .into(viewHolder.iconImage);

        viewHolder.imageLoaded = false;
        viewHolder.titleText.setText(titleString);

        switch (pageType)
        {
            case 1:
            case 2:
                viewHolder.subtitleText.setVisibility(View.VISIBLE);
                viewHolder.subtitleText.setText(subtitleString);
                viewHolder.divider.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Example with adStep 3 and one ad at index 3: row 6 has positions value 1, and (6 - 1) %
        // 4 is 1; row 6 is past adPosition 3 and shownAds holds 1, below 6 / 4 + 1 = 2, so a load
        // starts. Row 5 gives 4 % 4, which is 0, so it does not.
        if (adsEnabled && adLoadingCount < 3 && position > adPosition
                && (position - positions.get(position)) % (adStep + 1) == 1
                && shownAds.size() < (position / (adStep + 1) + 1))
        {
            loadNextAd();
        }
    }

    private void fadeIn(View target, int duration)
    {
        if (target != null)
        {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            target.startAnimation(animation);
        }
    }

    /**
     * Example: ten rows, ad at 3: the count becomes 1, an entry 1 is inserted at index 3 and every
     * later entry set to 1; a second ad at 8 sets index 8 onward to 2, leaving 3 to 7 at 1.
     */
    private void updateAdPositions()
    {
        newCount++;
        positions.add(adPosition, newCount);
        for (int i = adPosition + 1; i < positions.size(); i++)
        {
            positions.set(i, newCount);
        }
    }

    @SuppressLint("RestrictedApi")
    private Drawable getStatusDrawable(ThemeInfo theme)
    {
        Drawable drawable = null;
        // Status 1 and 2 each have a state drawable; any other status shows none.
        switch (theme.status)
        {
            case 1:
                drawable = DrawableCache.getInstance().get(context, R.drawable.anp);
                break;
            case 2:
                drawable = DrawableCache.getInstance().get(context, R.drawable.anq);
                break;
            default:
                break;
        }

        return drawable;
    }

    private void bindButton(ThemeInfo theme, TextView button)
    {
        ThemeStatus status = getThemeStatus(theme);
        // Re-enabled on every bind because a recycled button may have been disabled for the
        // current theme.
        button.setEnabled(true);

        switch (status)
        {
            case INSTALL:
                bindInstallButton(theme, button);
                break;
            case READY:
                button.setText(context.getString(R.string.jj));
                button.setOnClickListener(v -> {
                    // The theme is remembered first so an apply that waits for the service binding
                    // still knows which package to use.
                    pendingTheme = theme;
                    if (host.getCustomizeService() == null)
                    {
                        pendingApply = true;
                        EventBus.send("notification_bind_customize_activity_customize_service");
                    }
                    else
                    {
                        applyTheme();
                    }
                });
                break;
            case CURRENT_NONE:
                button.setText(context.getString(R.string.sn));
                button.setEnabled(false);
                break;
            default:
                Logger.warn("Theme", "Invalid status of theme");
                break;
        }
    }

    private void bindInstallButton(ThemeInfo theme, TextView button)
    {
        final String pkg = theme.packageName;
        button.setText(context.getString(R.string.a2g));
        button.setOnClickListener(v -> {
            Analytics.logEvent("Theme_List_InstallBtnClicked", "From", "Page" + pageType);
            ReportHelper.reportInstall(pkg);
            reportThemeClick(pkg);
        });
    }

    private ThemeStatus getThemeStatus(ThemeInfo theme)
    {
        // Not installed means Install; installed and already current disables the button; any
        // other installed theme can be applied.
        if (!PackageUtils.isInstalled(theme.packageName))
        {
            return ThemeStatus.INSTALL;
        }
        else
        {
            String current = CurrentTheme.get();
            if (current.equals(theme.packageName))
            {
                return ThemeStatus.CURRENT_NONE;
            }
            else
            {
                return ThemeStatus.READY;
            }
        }
    }

    private void applyTheme()
    {
        // Cleared before applying so a later service reconnect does not apply the same theme
        // twice.
        pendingApply = false;
        Analytics.logEvent("Theme_List_ApplyBtnClicked", "From", "Page" + pageType);

        ThemeLoader loader = ThemeLoader.create(context);
        loader.setService(host.getCustomizeService())
                .setListener((packageName, config) -> {
                    // Rebuilding after the apply refreshes every button, since the current theme
                    // has changed.
                    populateData();
                    if (!DescriptionLookup.hasOnlineDescription(packageName))
                    {
                        AppConfig.putInt(context, "apply_theme_or_wallpaper", 1);
                    }
                })
                .apply(pendingTheme.packageName);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Only views whose id is this one are handled; theme rows register this listener on
            // their root view.
            case R.id.abk:
            {
                int position = (int) view.getTag();
                ThemeInfo theme = (ThemeInfo) items.get(position);

                Analytics.logEvent("Theme_List_Banner_Clicked", "From", "Page" + pageType);
                // Opening a New-page theme marked with status 2 clears the mark and stores the
                // package, so later rebuilds leave it unmarked.
                boolean hasNew = pageType == 1 && theme.status == 2;
                if (hasNew)
                {
                    theme.status = 0;
                    notifyItemChanged(position);
                    List<String> themes = PrefsStore.get(AppContext.context).getStringList("new_theme_update_id");
                    themes.add(theme.packageName);
                    PrefsStore.get(AppContext.context).putStringList("new_theme_update_id", themes);
                }

                String from = pageType == 2
                        ? "Categories" : "New";
                Intent intent = ThemeOnlineActivity.createIntent(context, theme.packageName, from);
                context.startActivity(intent);

                reportThemeClick(theme.packageName);
                break;
            }
            default:
                break;
        }
    }

    private void reportThemeClick(String packageName)
    {
        String from = "";
        long clickTime = PrefsStore.getDefault().getLong("theme_entry_click_time", 0L);
        // Example: an entry click 3 minutes ago is within the 5-minute window, so the click is
        // credited to the app drawer instead of the page.
        if (System.currentTimeMillis() - clickTime <= DateUtils.MINUTE_IN_MILLIS * 5)
        {
            from = "AppDrawer";
        }
        else
        {
            switch (pageType)
            {
                case 1:
                    from = "New";
                    break;
                case 2:
                    from = "Categories";
                    break;
                default:
                    break;
            }
        }
        ThemeCampaignReporter.report(packageName, from);
    }

    @Override
    public void onReceive(String id, EventData data)
    {
        switch (id)
        {
            case "customize_config_changed":
                populateData();
                break;
            case "notification_customize_activity_onDestroy":
                // Unregistering on activity destroy stops this adapter from rebuilding after its
                // screen is gone.
                EventBus.unregister(this);
                break;
            default:
                break;
        }
    }

    public enum ThemeStatus
    {
        CURRENT_NONE,
        READY,
        INSTALL,
        UNSUPPORTED
    }
}
