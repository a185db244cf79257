/*
 * Shows one row per zodiac sign in a RecyclerView and keeps a single selected row, starting from
 * the saved choice. Each bind looks up the icon, name and date through ZodiacUtils for the sign at
 * that position. It then styles the row as selected (full opacity, colored text shadow) or
 * unselected (0.65 alpha, transparent shadow). A click moves the selection by refreshing the old
 * and new rows and then reports the position to the listener. The adapter itself never saves the
 * choice.
 */
package com.priledor.style.picscollage;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.colorcam.widget.CustomSelectStatusImageView;

public class ZodiacAdapter extends RecyclerView.Adapter<ZodiacAdapter.ZodiacViewHolder> {
    public interface OnZodiacClickListener {
        void onZodiacClick(int zodiacIndex);
    }

    private OnZodiacClickListener listener;
    /**
     * The -1 is replaced in the constructor by the saved sign index, which is ARIES's index if
     * nothing was saved. Positions are treated as sign indexes through fromIndex.
     */
    private int selectedIndex = -1;

    public ZodiacAdapter(OnZodiacClickListener listener) {
        this.listener = listener;
        selectedIndex = ZodiacUtils.getSavedZodiac();
    }

    @Override
    public ZodiacViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_zodiac_item, parent, false);
        ZodiacViewHolder zodiacViewHolder = new ZodiacViewHolder(layoutView);
        // These params replace the inflated ones, so each row fills the list's width and wraps its
        // content height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        zodiacViewHolder.itemView.setLayoutParams(params);
        return zodiacViewHolder;
    }

    @Override
    public void onBindViewHolder(ZodiacViewHolder holder, final int position) {
        holder.zodiacImage.setImageResource(ZodiacUtils.getNormalIcon(ZodiacData.ZodiacSign.fromIndex(position)));
        holder.nameText.setText(ZodiacUtils.getZodiacName(ZodiacData.ZodiacSign.fromIndex(position)));
        holder.dateText.setText(ZodiacUtils.getZodiacDate(ZodiacData.ZodiacSign.fromIndex(position)));
        float shadowWidth = BaseApplication.getContext().getResources().getDimension(R.dimen.zodiac_shadow_width_text);
        int shadowColor = BaseApplication.getContext().getResources().getColor(R.color.zodiac_shadow_color);
        // Both branches set every property because holders are recycled. Without this, a row that
        // was once selected would keep its highlight after being rebound.
        if (selectedIndex == position) {
            holder.zodiacImage.setSelected(true);
            holder.zodiacImage.setAlpha(1.0f);
            holder.nameText.setAlpha(1f);
            holder.dateText.setAlpha(1f);
            holder.nameText.setShadowLayer(shadowWidth, 0f, 0f, shadowColor);
            holder.dateText.setShadowLayer(shadowWidth, 0f, 0f, shadowColor);
        } else {
            holder.zodiacImage.setSelected(false);
            holder.zodiacImage.setAlpha(0.65f);
            holder.nameText.setAlpha(0.65f);
            holder.dateText.setAlpha(0.65f);
            holder.nameText.setShadowLayer(shadowWidth, 0f, 0f, Color.TRANSPARENT);
            holder.dateText.setShadowLayer(shadowWidth, 0f, 0f, Color.TRANSPARENT);
        }

        holder.itemView.setOnClickListener(view -> {
            selectItem(position);
            if (listener != null) {
                listener.onZodiacClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the number of sign constants, so every position from 0 to count minus 1 is
        // passed to fromIndex.
        return ZodiacData.ZodiacSign.values().length;
    }

    class ZodiacViewHolder extends RecyclerView.ViewHolder {
        CustomSelectStatusImageView zodiacImage;
        TextView nameText;
        TextView dateText;

        ZodiacViewHolder(View itemView) {
            super(itemView);
            zodiacImage = itemView.findViewById(R.id.zodiac_image_view);
            nameText = itemView.findViewById(R.id.zodiac_text_name);
            dateText = itemView.findViewById(R.id.zodiac_text_date);
        }
    }

    private void selectItem(int position) {
        // Refreshing the previous row first clears its highlight, and the second call redraws the
        // new one. Clicking the already selected row just rebinds it.
        notifyItemChanged(selectedIndex);
        selectedIndex = position;
        notifyItemChanged(selectedIndex);
    }
}
