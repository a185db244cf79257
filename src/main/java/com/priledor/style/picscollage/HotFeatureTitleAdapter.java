/*
 * Binds the title row of the hot-feature section in a delegate-driven home list. It claims items
 * whose type is 7, inflates the title layout for them and reports view type 2. When the horizontal
 * hot-feature flag resource is true, each bind indents the title text by a fraction of the screen
 * width.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class HotFeatureTitleAdapter extends ItemDelegate<HomeItem> {

    HotFeatureTitleAdapter(Context context) {
    }

    @Override
    protected boolean isForItem(HomeItem data) {
        return data.getType() == 7;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources2.LayoutRes.home_hot_feature_title, viewGroup, false);
        return new HotFeatureTitleViewHolder(view);
    }

    @Override
    protected void bindViewHolder(HomeItem data, RecyclerView.ViewHolder viewHolder, List<Object> list, boolean startSticky, boolean endSticky) {
        if (BaseApplication.getContext().getResources().getBoolean(AppResources2.BoolRes.home_use_horizontal_hot_feature)) {
            HotFeatureTitleViewHolder holder = (HotFeatureTitleViewHolder) viewHolder;
            TextView textView = holder.itemView.findViewById(AppResources2.IdRes.home_hot_feature_tv);
            // The cast requires the title TextView's parent in the inflated layout to be a
            // LinearLayout; any other parent type throws ClassCastException here.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // The indent is about 3.75% of screen width, truncated to an int: at 1080 px wide,
            // 1080 × 0.037499994 ≈ 40.4999, which gives 40 px.
            int leftMargin = (int) (BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels * 0.037499994F);
            llp.setMargins(leftMargin, 0, 0, 0);
            // The start margin is set as well, so the indent also applies through relative
            // start/end margin resolution and not only as a left margin.
            llp.setMarginStart(leftMargin);
            textView.setLayoutParams(llp);
        }
    }

    public class HotFeatureTitleViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        HotFeatureTitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    @Override
    public int getItemViewType(HomeItem data) {
        return 2;
    }

}
