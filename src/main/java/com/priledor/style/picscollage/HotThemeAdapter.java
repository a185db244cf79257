/*
 * Builds and binds the rows of a staggered-grid theme list ranked by download count. loadData
 * clears the rows, releases ads and reloads config. It then appends an optional promotion row
 * (view type 4), one row per theme (type 0) and a footer (type 1), and notifies the view.
 * getItemViewType reads each row's index, HotThemeViewFactory turns that number into a view, and
 * bindItem widens the non-theme rows to full span before the base class binds them. The adapter
 * registers on the event bus when it is built, reloads when the customize config changes, and
 * unregisters only when the customize activity's destroy event arrives.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HotThemeAdapter extends ThemeListAdAdapter implements EventReceiver {
    private HotThemeViewFactory viewFactory;
    /**
     * Must be a BaseThemeActivity, because loadData casts it to fetch the theme list.
     */
    private Context context;

    @Override
    protected BaseItemView createItemView(ViewGroup parent, int viewType) {
        return createItemViewFromFactory(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public HotThemeAdapter(Context context) {
        super(context);
        this.context = context;
        // Registration happens here, so each adapter stays on the bus until the destroy event
        // reaches onReceive.
        EventBus.register("customize_config_changed", this);
        EventBus.register("notification_customize_activity_onDestroy", this);
        viewFactory = new HotThemeViewFactory();
    }

    protected BaseItemView createItemViewFromFactory(ViewGroup parent, int viewType) {
        return viewFactory.createView(parent.getContext(), viewType);
    }

    @Override
    public void bindItem(ItemHolder<TaggedItem, BaseItemView> holder, int position) {
        // The view type chosen here decides both whether the row spans all columns and whether
        // maybeInsertAd runs.
        final int type = getItemViewType(position);
        // Footer, header and promotion rows span all columns.
        switch (type) {
            case 1:
            case 3:
            case 4:
                StaggeredGridLayoutManager.LayoutParams lp =
                        new StaggeredGridLayoutManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);
                holder.itemView.setLayoutParams(lp);
                break;
        }

        // Only theme rows call maybeInsertAd, passing the adapter position of the row being bound.
        if (type == 0) {
            maybeInsertAd(position);
        }

        super.bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        TaggedItem item = getItem(position);
        // The returned index is the same number HotThemeViewFactory switches on, so an index the
        // factory does not handle yields a null view.
        return item.getIndex();
    }

    public void loadData() {
        // The end call sits in finally, so the trace section closes on the early return below and
        // on exceptions too.
        TraceSection.begin("HotThemeAdapter#loadData");
        try {
            // Clearing first means repeated calls, such as one per config-change event, rebuild
            // the list instead of appending to it.
            items.clear();

            releaseAds();

            loadConfig();

            if (LauncherApplication.isLauncherFlavor()) {
                List<PromotionItem> data = new ArrayList<>();
                final CampaignConfig campaignConfig = PromotionConfig.getCampaignConfig();

                // A campaign counts as active when start <= now < end; with start 1000 ms and end
                // 2000 ms, now 1999 is in and now 2000 is out.
                if (campaignConfig != null && campaignConfig.showInHot) {
                    long currentTimeMs = System.currentTimeMillis();
                    for (CampaignBean campaign : campaignConfig.campaigns) {
                        long campaignStartMs = TimeParser.parse(campaign.startTime);
                        long campaignEndMs = TimeParser.parse(campaign.endTime);

                        if (currentTimeMs >= campaignStartMs && currentTimeMs < campaignEndMs) {
                            PromotionItem promotion =
                                    new PromotionItem();
                            promotion.campaign = campaign;
                            data.add(promotion);
                        }
                    }
                }

                data.addAll(PromotionConfig.getPromotions()); // always add the server promotion list.

                // All active campaigns and server promotions share one full-width row, which is
                // added even when that list is empty.
                TaggedItem campaignItem = new TaggedItem(data, 4);
                items.add(campaignItem);
            }

            final List<ThemeInfo> themes = ((BaseThemeActivity) context).getThemes();
            // Filtering and sorting work on a copy, which leaves themes intact for the promotion
            // lookups below that search it in full.
            final List<ThemeInfo> hotThemes = new ArrayList<>(themes);
            // With no themes, the promotion row, if one was added, is shown without a footer.
            if (hotThemes.isEmpty()) {
                notifyDataSetChanged();
                return;
            }

            // Empty or zero download count themes are not shown.
            for (int i = hotThemes.size() - 1; i >= 0; i--) {
                final ThemeInfo themeInfo = hotThemes.get(i);
                // The loop walks backwards so that removing index i does not shift the items still
                // to be visited.
                if (themeInfo.downloadCount <= 0) {
                    hotThemes.remove(i);
                }
            }

            // Highest download count comes first; counts 10, 50, 30 become 50, 30, 10.
            Collections.sort(hotThemes,
                    (o1, o2) -> o2.downloadCount - o1.downloadCount);

            // Promoted list are all shown in the list top.
            final boolean hasRecommend = promoteRecommended(themes, hotThemes);
            // Featured runs after recommended, and both insert at the front, so featured themes
            // end up above recommended ones. With hot order [A, B, C], recommended [C] and
            // featured [B], the list becomes [C, A, B] and then [B, C, A].
            final boolean hasFeatured = promoteFeatured(themes, hotThemes);

            for (int i = 0; i < hotThemes.size(); i++) {
                final ThemeInfo theme = hotThemes.get(i);
                ThemeListItem.Rank rank;
                // Any featured promotion removes the top-three badges; otherwise the first three
                // rows get them even when those rows are recommended themes.
                if (hasFeatured) {
                    rank = ThemeListItem.Rank.TOP_NONE;
                } else {
                    switch (i) {
                        case 0:
                            rank = ThemeListItem.Rank.TOP_1;
                            break;
                        case 1:
                            rank = ThemeListItem.Rank.TOP_2;
                            break;
                        case 2:
                            rank = ThemeListItem.Rank.TOP_3;
                            break;
                        default:
                            rank = ThemeListItem.Rank.TOP_NONE;
                            break;
                    }
                }
                // Rate text appears only when neither promotion moved anything.
                boolean shouldShowRateText = !hasFeatured && !hasRecommend;

                ThemeListItem themeListItem = new ThemeListItem(theme, rank, shouldShowRateText);
                TaggedItem item = new TaggedItem(themeListItem, 0);
                items.add(item);
            }

            TaggedItem footerItem = new TaggedItem(Integer.valueOf(0), 1);
            items.add(footerItem);

            if (!items.isEmpty()) {
                notifyDataSetChanged();
            }
        } finally {
            TraceSection.end();
        }
    }

    // Promote the featured list, return true if any of its themes was moved to the top.
    private boolean promoteFeatured(List<ThemeInfo> themes, List<ThemeInfo> target) {
        return promoteListed(PromotionConfig.getFeaturedThemes(), themes, target);
    }

    // Promote the recommended list, return true if any of its themes was moved to the top.
    private boolean promoteRecommended(List<ThemeInfo> themes, List<ThemeInfo> target) {
        return promoteListed(PromotionConfig.getRecommendedThemes(), themes, target);
    }

    // Promote the listed themes in source order, return true if any theme was moved to the top.
    private boolean promoteListed(final List<String> source, List<ThemeInfo> themes, List<ThemeInfo> target) {
        if (source == null || source.isEmpty()) {
            return false;
        }

        // Matches come from the full theme list, not from target, so a listed theme dropped for
        // having no downloads is put back at the top.
        Set<String> sourceNames = new HashSet<>(source);
        final List<ThemeInfo> promoted = new ArrayList<>(source.size());
        for (ThemeInfo theme : themes) {
            if (sourceNames.contains(theme.packageName)) {
                promoted.add(theme);
            }
        }

        if (promoted.isEmpty()) {
            return false;
        }

        // Reorders the matches to follow the source list: with source [x, y] and matches found as
        // [y, x], indexOf gives 1 and 0, so the result is [x, y].
        Collections.sort(promoted, (o1, o2)
                -> source.indexOf(o1.packageName) - source.indexOf(o2.packageName));

        // Removing before inserting keeps a promoted theme that is already in target from being
        // listed twice.
        target.removeAll(promoted);
        target.addAll(0, promoted);

        return true;
    }

    @Override
    public void onReceive(String event, EventData data) {
        // Only the two registered events are handled; any other name falls through with no effect.
        switch (event) {
            case "customize_config_changed":
                loadData();
                break;
            case "notification_customize_activity_onDestroy":
                EventBus.unregister(this);
                break;
        }
    }
}
