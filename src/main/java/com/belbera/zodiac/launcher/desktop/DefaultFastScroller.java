package com.belbera.zodiac.launcher.desktop;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;

/**
 * The fast-scroll thumb of a list: a rounded bar at the list's right edge whose place follows the
 * scroll offset the list reports (-1, -1 hides it). Items that light up while the thumb passes
 * them are FastScrollFocusable.
 */
public class DefaultFastScroller {

    /** An item view that is emphasised while the fast scroller points at it. */
    public interface FastScrollFocusable {
        void setFastScrollFocused(boolean focused, boolean animated);
    }

    private final RecyclerView list;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumb = new RectF();
    private final int thumbWidth;
    private final int thumbHeight;
    private int offsetX = -1;
    private int offsetY = -1;

    public DefaultFastScroller(RecyclerView list, Resources res) {
        this.list = list;
        float density = res.getDisplayMetrics().density;
        thumbWidth = Math.round(4 * density);
        thumbHeight = Math.round(48 * density);
        thumbPaint.setColor(0x99000000);
    }

    /** Top-left of the thumb in the list; (-1, -1) when there is nothing to scroll. */
    public void setScrollOffset(int x, int y) {
        if (offsetX == x && offsetY == y) {
            return;
        }
        offsetX = x;
        offsetY = y;
        list.invalidate();
    }

    /** Draws the thumb over the list. */
    public void draw(Canvas canvas) {
        if (offsetX < 0 || offsetY < 0) {
            return;
        }
        thumb.set(offsetX, offsetY, offsetX + thumbWidth, offsetY + thumbHeight);
        canvas.drawRoundRect(thumb, thumbWidth / 2f, thumbWidth / 2f, thumbPaint);
    }
}
