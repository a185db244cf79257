/*
 * RecyclerView adapter that shows EarnItem cards and reports button taps as the item type and
 * position. A full bind fills the button label and the body with the item's coin count and shows
 * the button. A partial bind with any payload hides the button and plays a looping Lottie spinner
 * in its place, leaving the texts as they were.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;
import java.util.Locale;

public class EarnCoinsAdapter extends RecyclerView.Adapter<EarnCoinsAdapter.EarnViewHolder> {

    /**
     * Kept by reference, so later changes to the caller's list show only after a notify call.
     */
    private List<EarnItem> items;
    private EarnClickListener clickListener;

    public EarnCoinsAdapter(List<EarnItem> items) {
        this.items = items;
    }

    @Override
    public EarnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.layout_earn_coins, parent, false);
        return new EarnViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EarnViewHolder holder, int position) {
        final EarnItem item = items.get(position);
        holder.icon.setBackgroundResource(item.icon);
        holder.titleView.setText(item.title);
        // Both the label and the body are format strings filled with item.coins, e.g. 20;
        // Locale.ENGLISH keeps the digits ASCII.
        holder.buttonText.setText(String.format(Locale.ENGLISH, BaseApplication.getContext().getString(AppResources2.StringRes.coin_center_dialog_insufficient_coins_earn), item.coins));
        holder.bodyView.setText(String.format(Locale.ENGLISH, item.bodyFormat, item.coins));

        // Reset on every full bind, because a recycled holder may still be showing the spinner
        // from a payload bind.
        holder.buttonLayout.setVisibility(View.VISIBLE);
        holder.lottieView.setVisibility(View.GONE);

        // The listener receives the position captured at this bind and is read at click time, so a
        // listener set after binding still works.
        holder.buttonFrame.setOnClickListener(v -> {
            if (EarnCoinsAdapter.this.clickListener != null) {
                EarnCoinsAdapter.this.clickListener.onEarnClick(item.type, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(EarnViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads go to the base class, which calls the two-argument bind; any non-empty
        // payload, whatever it contains, only switches the card to the spinner.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.buttonLayout.setVisibility(View.GONE);
            holder.lottieView.setVisibility(View.VISIBLE);
            holder.lottieView.setAnimation("lottie/daily_recommend/rotate_anim.json");
            holder.lottieView.setRepeatCount(ValueAnimator.INFINITE);
            holder.lottieView.setRepeatMode(ValueAnimator.RESTART);
            holder.lottieView.playAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its views once; each ID must exist in layout_earn_coins, or the field stays null
     * and binding fails.
     */
    public class EarnViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView titleView;
        private TextView bodyView;
        private LottieAnimationView lottieView;
        private FrameLayout buttonFrame;
        private LinearLayout buttonLayout;
        private TextView buttonText;

        public EarnViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(AppResources2.IdRes.header_iv);
            titleView = itemView.findViewById(AppResources2.IdRes.title_tv);
            bodyView = itemView.findViewById(AppResources2.IdRes.body_tv);
            buttonText = itemView.findViewById(AppResources2.IdRes.btn_tv);
            lottieView = itemView.findViewById(AppResources2.IdRes.lottie_view);
            buttonFrame = itemView.findViewById(AppResources2.IdRes.btn_fl);
            buttonLayout = itemView.findViewById(AppResources2.IdRes.btn_ll);
        }
    }

    public void setOnEarnClickListener(EarnClickListener listener) {
        this.clickListener = listener;
    }

    public interface EarnClickListener {
        /**
         * @param type 被点击项的类型
         * @param pos 被点击项在列表中的位置
         */
        void onEarnClick(String type, int pos);
    }
}
