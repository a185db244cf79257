/*
 * Widget list with a fast scroller. When the scroller asks for a section name at a fraction pos,
 * the list is jumped to a proportional offset and the label of the item at that fraction is
 * returned. onScrollTo reads the top visible child into the shared scrollInfo and hands it to
 * updateScroll to place the scroller thumb. Both methods produce nothing until setWidgets supplies
 * a list.
 */
package com.belbera.zodiac.launcher.desktop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.desktop.DefaultFastScroller;
import com.belbera.zodiac.launcher.desktop.FastScrollRecyclerView;
import com.priledor.style.picscollage.WidgetList;

public class WidgetsRecyclerView extends FastScrollRecyclerView {
    /**
     * A single reused instance, overwritten by fillScrollInfo on each call.
     */
    private ScrollInfo scrollInfo = new ScrollInfo();
    private WidgetList widgets;


    public WidgetsRecyclerView(final Context context) {
        this(context, null, 0);
    }


    public WidgetsRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WidgetsRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // scroller is an inherited field that the scroll methods below depend on.
        scroller = new DefaultFastScroller(this, getResources());
    }


    public WidgetsRecyclerView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registers the view as its own item-touch listener, so its item-touch callbacks run
        // before touches reach the children.
        addOnItemTouchListener(this);
    }


    @Override
    public int getScrollPosition(final int i) {
        // Always reports -1, whatever the argument.
        return -1;
    }


    public void setWidgets(final WidgetList widgets) {
        this.widgets = widgets;
    }


    @Override
    public void dispatchDraw(final Canvas canvas) {
        // Clips children to the area inside the insets before they are drawn.
        canvas.clipRect(insets.left, insets.top, getWidth() - insets.right, getHeight() - insets.bottom);
        super.dispatchDraw(canvas);
    }


    @Override
    public String getSectionName(final float pos) {
        String sectionName = "";
        if (widgets == null) {
            return sectionName;
        }

        final int count = widgets.size();
        if (count == 0) {
            return sectionName;
        }
        // Stopping any fling first keeps it from overriding the jump made below.
        stopScroll();
        fillScrollInfo(scrollInfo);
        // Example: pos 0.5 with 10 items gives 5; pos 1.0 gives 10, one past the end, so the next
        // steps subtract 1 to reach index 9.
        final float alpha = pos * count;
        // The offset is computed from the item count and the top child's height. The list then
        // scrolls from item 0 by that amount times pos.
        final int offset = findPosition(count, scrollInfo.height);
        final LinearLayoutManager layoutManager = ((LinearLayoutManager) getLayoutManager());
        layoutManager.scrollToPositionWithOffset(0, (int) -(offset * pos));
        final int position = (int) (pos == 1.0f ? (alpha - 1) : alpha);
        sectionName = widgets.getItem(position).label;
        return sectionName;
    }


    @Override
    public void onScrollTo(final int offsetY) {
        if (widgets == null) {
            return;
        }

        final int count = widgets.size();
        if (count == 0) {
            // -1, -1 tells the scroller there is no valid offset.
            scroller.setScrollOffset(-1, -1);
            return;
        }

        fillScrollInfo(scrollInfo);
        if (scrollInfo.position < 0) {
            scroller.setScrollOffset(-1, -1);
            return;
        }
        updateScroll(scrollInfo, count);
    }


    @Override
    public void fillScrollInfo(final ScrollInfo scrollInfo) {
        // Reset to -1 first, so an empty or unset list leaves these sentinel values in place.
        scrollInfo.position = -1;
        scrollInfo.top = -1;
        scrollInfo.height = -1;

        if (widgets == null || widgets.size() == 0) {
            return;
        }

        // Reads the first attached child, so at least one child must be laid out when the list is
        // non-empty.
        final View topChild = getChildAt(0);
        scrollInfo.position = getChildPosition(topChild);
        scrollInfo.top = getLayoutManager().getDecoratedTop(topChild);
        scrollInfo.height = topChild.getHeight();
    }
}
