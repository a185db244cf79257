/*
 * Binds filter groups into store list rows using the same row layout and holder as single filters,
 * with the original image and status button hidden. Each bind sets the new mark, a color-tinted
 * label, the key and name text, and a click that reports the group to the listener. The preview is
 * the first filter's store image, center-cropped with rounded corners through Glide.
 */
package com.priledor.style.picscollage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lantavel.colorcam.engine.filter.FilterGroup;

import java.util.List;

public final class StoreFilterGroupAdapter extends ItemDelegate<FilterGroup> {

    private final Drawable placeholderDrawable = new ColorDrawable(0xffe8e8e8);
    private int screenWidth = BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    private int itemHeight;
    private FilterGroupAdapter.FilterGroupListener clickListener;
    /**
     * Reassigned in the constructor because transforms returns the options to use; that one
     * instance is then applied to every row.
     */
    private RequestOptions options = new RequestOptions();

    public StoreFilterGroupAdapter(FilterGroupAdapter.FilterGroupListener clickListener, CompletionCallback refreshListener) {
        this.clickListener = clickListener;
        options = options.transforms(new CenterCrop(), new RoundedCorners(ScreenUtils2.dpToPx(5)))
                .placeholder(placeholderDrawable);
    }

    @Override
    protected boolean accepts(FilterGroup item) {
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Same width ratio as single-filter rows, so a 1000-pixel-wide screen gives 537-pixel
        // previews.
        itemHeight = (int) (0.537037F * screenWidth);
        FilterViewHolder holder = new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.item_store_filter, parent, false));
        holder.filterImage.getLayoutParams().height = itemHeight;
        holder.originalImage.setVisibility(View.GONE);
        holder.status.setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected void bindViewHolder(final FilterGroup group, RecyclerView.ViewHolder holder, List<Object> payloads, boolean isFirstRow, boolean isLastRow) {
        final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        if (AdConfig.getInstance().isNewMark(group)) {
            filterViewHolder.newMarkImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout whether or not the
            // group is new.
            filterViewHolder.newMarkImage.setVisibility(View.INVISIBLE);
        }
        filterViewHolder.shortName.setText(group.getLabel());
        filterViewHolder.shortName.setBackgroundResource(AppResources2.DrawableRes.filter_group_short_name_background);
        // mutate gives this row its own drawable state, so the tint does not spread to other views
        // sharing the background; the title must be a color string Color.parseColor accepts, or it
        // throws IllegalArgumentException.
        GradientDrawable background = (GradientDrawable) filterViewHolder.shortName.getBackground().mutate();
        background.setColor(Color.parseColor(group.getTitle()));
        filterViewHolder.name.setText(group.getKey());
        filterViewHolder.description.setText(group.getName());
        filterViewHolder.filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first; the mark is cleared and recorded as read only if it
                // was showing.
                clickListener.onFilterGroupSelected(group);
                // mark as read
                if(filterViewHolder.newMarkImage.getVisibility() == View.VISIBLE){
                    filterViewHolder.newMarkImage.setVisibility(View.GONE);
                    AdConfig.getInstance().markAsRead(group);
                }
            }
        });

        // Loads through the application context, so the request is not tied to an activity
        // lifecycle; getFirstFilter must return a filter here.
        Glide.with(BaseApplication.getContext())
                .load(group.getFirstFilter().getStoreUrl())
                .apply(options)
                .into(filterViewHolder.filterImage);
    }
}
