/*
 * Holds one tag label and restyles it by position, using text colour, a translucent tinted fill, a
 * coloured stroke and touch feedback chosen by platform version.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class TagViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public TagViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.bg8);
    }

    /**
     * Indices 0 to 7 map to six colours, with 2 and 7 sharing one and 3 and 6 sharing another. Any
     * negative index or any index above 7 falls back to white.
     */
    public void applyStyle(Context context, int index) {
        int color;
        if (index >= 0) {
            switch (index) {
                case 0:
                    color = 0xFF78C0C8;
                    break;
                case 1:
                    color = 0xFFECB229;
                    break;
                case 2:
                case 7:
                    color = 0xFFDB5182;
                    break;
                case 3:
                case 6:
                    color = 0xFF40506A;
                    break;
                case 4:
                    color = 0xFF6147DF;
                    break;
                case 5:
                    color = 0xFF518CED;
                    break;
                default:
                    color = Color.WHITE;
                    break;
            }
        } else {
            color = Color.WHITE;
        }

        label.setTextColor(color);
        label.setGravity(Gravity.CENTER);
        // mutate() gives this label its own drawable state, so recolouring does not change other
        // users of the same shape resource.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.sy).mutate();
        // Keeps the RGB bits and limits alpha to 0x26, which is about 15% opacity. For example,
        // 0xFF78C0C8 becomes 0x2678C0C8, and white becomes 0x26FFFFFF.
        drawable.setColor(color & 0x26FFFFFF);
        drawable.setStroke(DisplayUtils.dpToPx(1.5f), color);
        // RippleDrawable exists only from Lollipop onward. Older versions wrap the same shape in
        // TouchFeedbackDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(Color.GRAY), drawable, null);
            label.setBackground(ripple);
        } else {
            label.setBackground(new TouchFeedbackDrawable(drawable));
        }
    }
}
