/*
 * Frame layout that pairs a BubbleTextView with a check icon. After the normal layout pass it
 * moves the icon horizontally, relative to an icon of the bubble's getIconSize() centred in this
 * view. A colour change is forwarded to the bubble and requests a new layout, so the position is
 * worked out again.
 */
package com.belbera.zodiac.launcher.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ColorChangeListener;
import com.priledor.style.picscollage.ViewUtils;

public class CheckBubbleTextView extends FrameLayout implements ColorChangeListener {

    private BubbleTextView bubbleText;
    private ImageView checkIcon;

    public CheckBubbleTextView(Context context) {
        super(context);
    }

    public CheckBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are found once here. onLayout and onColorChanged assume both are present.
        bubbleText = (BubbleTextView) ViewUtils.findView(this, R.id.i1);
        checkIcon = (ImageView) ViewUtils.findView(this, R.id.aeq);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Center the check icon on the icon's right edge, clamped to this view's width
        int right1 = getWidth() / 2 + bubbleText.getIconSize() / 2 - checkIcon.getWidth() / 2 + checkIcon.getWidth();
        int left1 = right1 - checkIcon.getWidth();
        // Example with integer division: width 200, icon size 80 and check width 24 give right1 =
        // 100+40-12+24 = 152 and left1 = 128. With width 100, right1 = 50+40+12 = 102, which
        // exceeds 100, so the check is placed at 76..100.
        if (right1 > getWidth()) {
            left1 = getWidth() - checkIcon.getWidth();
            right1 = getWidth();
        }
        // Only left and right change. The top and bottom set by super.onLayout are kept.
        checkIcon.layout(left1, checkIcon.getTop(), right1, checkIcon.getBottom());
    }

    @Override
    public void onColorChanged() {
        bubbleText.onColorChanged();
        requestLayout();
    }
}
