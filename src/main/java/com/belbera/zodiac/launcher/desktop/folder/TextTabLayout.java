/*
 * Shows page titles side by side in a horizontally scrolling strip and draws an underline that
 * slides between them as the pages move. setTitles rebuilds the strip; each title's click snaps
 * the given PagedView to that title's page, and position and offset go back to 0. The caller feeds
 * the pages' progress to setScrollPosition, which stores position and offset, scrolls the strip so
 * the blended title centre sits mid-view, and asks for a redraw. onDraw reads the same two fields
 * to place the bar. Both read the titles' laid-out bounds, so the results only make sense after
 * layout.
 */
package com.belbera.zodiac.launcher.desktop.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.desktop.PagedView;

import java.util.List;

/**
 * The titles of the open folder's pages in a row; a line under the titles follows the pages as
 * they scroll, and a tapped title turns to its page.
 */
public class TextTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child; child index equals page number, which setScrollPosition and
     * onDraw depend on.
     */
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    /**
     * Shared by setScrollPosition (writer) and onDraw (reader); setScrollPosition only stores a
     * page that has a title.
     */
    private int position;
    private float offset;

    public TextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFFFFFFFF);
        // Two dp in pixels, e.g. density 3 gives a 6 px tall bar along the bottom edge.
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        // A ViewGroup skips onDraw by default; without this the underline would never be drawn.
        setWillNotDraw(false);
    }

    /** One title per page of pages, in page order; a tapped title snaps pages to its page. */
    public void setTitles(List<CharSequence> titles, final PagedView pages) {
        strip.removeAllViews();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            // Effectively final copy of the index so each click listener keeps its own page
            // number.
            final int page = i;
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            title.setTextColor(0xFFFFFFFF);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, 0, padding, 0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pages.snapToPage(page);
                }
            });
            strip.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        position = 0;
        offset = 0;
        invalidate();
    }

    /** The pages stand at page plus offset (0..1) of the way to the next one. */
    public void setScrollPosition(int page, float offset) {
        // Ignores pages without a title, which also covers an empty strip.
        if (page < 0 || page >= strip.getChildCount()) {
            return;
        }
        this.position = page;
        this.offset = offset;
        View tab = strip.getChildAt(page);
        // On the last page the next title is the same one, so the blend stays put whatever the
        // offset.
        View next = page + 1 < strip.getChildCount() ? strip.getChildAt(page + 1) : tab;
        // Linear blend of the two title centres, e.g. a title at 0 wide 100 (centre 50) and the
        // next at 100 wide 60 (centre 130) at offset 0.5 give 90; in a 200 px view that asks for
        // scroll -10, which the scroll view clamps to 0.
        int center = (int) (tab.getLeft() + tab.getWidth() / 2f
                + (next.getLeft() + next.getWidth() / 2f - tab.getLeft() - tab.getWidth() / 2f) * offset);
        scrollTo(center - getWidth() / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After setTitles with an empty list, position 0 has no title, so nothing is drawn.
        if (position >= strip.getChildCount()) {
            return;
        }
        View tab = strip.getChildAt(position);
        View next = position + 1 < strip.getChildCount() ? strip.getChildAt(position + 1) : tab;
        // Left and right edges are blended separately, so the bar also stretches or shrinks from
        // one title's width to the next.
        float left = tab.getLeft() + (next.getLeft() - tab.getLeft()) * offset;
        float right = tab.getRight() + (next.getRight() - tab.getRight()) * offset;
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
