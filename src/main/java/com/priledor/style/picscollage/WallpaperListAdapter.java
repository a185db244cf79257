/*
 * List adapter that shows one title row per WallpaperItem, styled by whether the item is selected.
 * The constructor copies the given list into the adapter's own list, which then backs getCount,
 * getItem and getItemId. getView inflates a row or recycles one through its ViewHolder tag, sets
 * the title and selection styling, then starts an entry animation chosen by the animated flag.
 */
package com.priledor.style.picscollage;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private DisplayMetrics displayMetrics;

    /**
     * The adapter's own copy; changes the caller later makes to its list do not appear here, and
     * only the constructor fills it.
     */
    private final List<WallpaperItem> items = new ArrayList<>();

    private boolean animated = false;

    static class ViewHolder {
        TextView label;

        private ViewHolder() {
        }
    }

    public WallpaperListAdapter(Context context, List<WallpaperItem> items) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        displayMetrics = context.getResources().getDisplayMetrics();
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the title's hash, so two items with equal titles share an id.
        return items.get(i).getTitle().hashCode();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated once and its label cached in the tag; recycled rows reuse the
        // cached label.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.u6, parent, false);

            vh = new ViewHolder();
            vh.label = (TextView) convertView.findViewById(R.id.bag);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        WallpaperItem item = items.get(i);
        vh.label.setText(item.getTitle());

        // Both branches set color, typeface and background, so a recycled row keeps no styling
        // from its previous item.
        if (item.isSelected()) {
            vh.label.setTextColor(0xffffffff);
            convertView.setBackgroundResource(R.drawable.q_);
            vh.label.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        } else {
            vh.label.setTextColor(0xff333333);
            vh.label.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));
            convertView.setBackgroundResource(R.drawable.q7);
        }

        // The flag applies to rows bound after it changes; rows already shown keep their look
        // until rebound. When it is off, each bound label fades from transparent to opaque over
        // 100 ms.
        if (animated) {
            // Alpha is reset to opaque because an earlier unanimated bind may have left it mid-fade.
            vh.label.setAlpha(1.0f);
            // The label starts 20 dp down, and the animator set loaded next is targeted at it.
            vh.label.setTranslationY(PackageUtils.dpToPx(20f, displayMetrics));

            AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.w);
            animatorSet.setTarget(vh.label);
            animatorSet.start();

        } else {
            // The fade restarts on every bind, including rebinds after notifyDataSetChanged.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(vh.label, "alpha", 0.0f, 1.0f);
            alphaAnimator.setDuration(100L);

            alphaAnimator.start();
        }

        return convertView;
    }

    /**
     * Replaces the contents rather than the list reference, then tells the view to rebind.
     */
    private void setItems(List<WallpaperItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
}
