/*
 * RecyclerView adapter for RedeemItem cards. Each card is 36% of the screen wide and shows an
 * icon, a title and a cost. A tap on either the icon or the button area reports the item's type to
 * a single listener. setItems replaces the contents in place and redraws every card.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.RedeemViewHolder> {

    /**
     * Computed once at class load from ScreenUtils2.screenWidth as it is then; a 1080 px width
     * gives 388.8, truncated to 388.
     */
    private static final int ITEM_WIDTH = (int) (ScreenUtils2.screenWidth * 0.36);

    private List<RedeemItem> items;
    private RedeemClickListener clickListener;

    public RedeemAdapter(List<RedeemItem> items) {
        this.items = items;
    }

    /**
     * Copies into the list given to the constructor, so that list must be mutable and changes
     * along with the adapter. Passing that same list here clears it before the copy, leaving it
     * empty.
     */
    public void setItems(List<RedeemItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RedeemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.layout_redeem, parent, false);

        // Because inflate is given the parent with attachToRoot false, the root view already has
        // params from the parent, and only the width is replaced.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = ITEM_WIDTH;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return new RedeemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RedeemViewHolder holder, int position) {
        final RedeemItem item = items.get(position);
        holder.icon.setImageDrawable(BaseApplication.getContext().getResources().getDrawable(item.icon));
        // The cost is shown as a plain integer with no formatting.
        holder.costView.setText(String.valueOf(item.cost));
        holder.titleView.setText(item.title);
        // One listener is shared by the button and the icon, so both report the same type; the
        // field is read at click time, so a listener set after binding still applies.
        View.OnClickListener clickListener = v -> {
            if (this.clickListener != null) {
                this.clickListener.onRedeemClick(item.type);
            }
        };
        holder.buttonLayout.setOnClickListener(clickListener);
        holder.icon.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RedeemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView titleView;
        private TextView costView;
        private LinearLayout buttonLayout;

        public RedeemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(AppResources2.IdRes.header_iv);
            titleView = itemView.findViewById(AppResources2.IdRes.title_tv);
            costView = itemView.findViewById(AppResources2.IdRes.cost_tv);
            buttonLayout = itemView.findViewById(AppResources2.IdRes.btn_ll);
        }
    }

    public void setOnRedeemClickListener(RedeemClickListener listener) {
        this.clickListener = listener;
    }

    public interface RedeemClickListener {
        void onRedeemClick(String type);
    }
}
