/*
 * Builds the theme store's staggered-grid rows from PromotionConfig and binds them through
 * ThemeStoreViewFactory. loadItems adds at most one active campaign row (type 4). For each theme
 * group it then adds a header (3), a group row (0) and one product row (1) per package name, and
 * it ends with a footer (2). bindItem gives every type except products full width, so the products
 * fill the grid columns while the other rows stretch across it.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

import java.util.List;

public class ThemeStoreAdapter extends BaseItemAdapter {
    private ThemeStoreViewFactory viewFactory = new ThemeStoreViewFactory();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return createItemViewFromFactory(parent, viewType);
    }

    protected BaseItemView createItemViewFromFactory(ViewGroup parent, int viewType) {
        return viewFactory.createView(parent.getContext(), viewType);
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        // Product rows (type 1) keep their default params and take a single column.
        final int type = getItemViewType(position);
        // Footer, group, group header and campaign rows span all columns.
        switch (type) {
            case 2:
            case 0:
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
        super.bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        TaggedItem item = (TaggedItem) getItem(position);
        // The index must be one that ThemeStoreViewFactory handles, or createItemView returns
        // null.
        return item.getIndex();
    }

    public void loadItems() {
        items.clear();

        final CampaignConfig campaignConfig = PromotionConfig.getCampaignConfig();

        if (campaignConfig != null && campaignConfig.showInStore) {
            final long currentTimeMs = System.currentTimeMillis();

            for (CampaignBean campaign : campaignConfig.campaigns) {
                final long start = TimeParser.parse(campaign.startTime);
                final long end = TimeParser.parse(campaign.endTime);
                // Only the first campaign with start <= now < end is shown; the break skips any
                // later active ones.
                if (currentTimeMs >= start && currentTimeMs < end) {
                    TaggedItem campaignItem = new TaggedItem(campaign, 4);
                    items.add(campaignItem);
                    break;
                } // else not in the campaign show time
            }
        } // else no campaign

        final List<ThemeIdMap> idMaps = PromotionConfig.getThemeGroups();

        // For one group that lists two packages, this loop adds a header, a group row and two
        // product rows, in that order.
        for (ThemeIdMap idMap : idMaps) {
            TaggedItem headItem = new TaggedItem("", 3);
            items.add(headItem);

            TaggedItem headerTheme = new TaggedItem(idMap,
                    0);
            items.add(headerTheme);

            final List<String> pkgNames = idMap.packageNames;

            for (String pkgName : pkgNames) {
                final ThemeInfo themeInfo = PromotionConfig.getThemeInfo(pkgName);
                ProductDetails productDetails = new ProductDetails();
                productDetails.themeInfo = themeInfo;
                // Each product carries its group id, which ties the product row to the group it
                // was listed under.
                productDetails.groupId = idMap.id;
                final TaggedItem item = new TaggedItem(productDetails, 1);
                items.add(item);
            }
        }

        TaggedItem footerItem = new TaggedItem("",
                2);
        items.add(footerItem);

        if (!items.isEmpty()) {
            notifyDataSetChanged();
        }
    }
}
