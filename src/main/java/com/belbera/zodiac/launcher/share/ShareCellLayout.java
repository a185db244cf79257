/*
 * ViewGroup that takes its size straight from the measure specs and divides it into columnNum by
 * lineNum equal cells. Every child is measured to exactly one cell, and children are placed row by
 * row. Both counts are clamped to at least 1, so the divisions never divide by zero. Children
 * beyond the number of cells are measured but never positioned.
 */
package com.belbera.zodiac.launcher.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the share grid: its children fill equal cells of lineNum rows by columnNum columns,
 * row by row in child order.
 */
public class ShareCellLayout extends ViewGroup {

    private int lineNum = 1;
    private int columnNum = 1;

    public ShareCellLayout(Context context) {
        super(context);
    }

    public void setLineNum(int lineNum) {
        this.lineNum = Math.max(1, lineNum);
        requestLayout();
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = Math.max(1, columnNum);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division drops the remainder: a width of 1000 over 3 columns gives 333 px cells
        // and leaves 1 px unused at the right.
        int cellWidth = width / columnNum;
        int cellHeight = height / lineNum;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Uses the spec sizes whatever the mode, so an UNSPECIFIED spec of size 0 gives zero-size
        // cells.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are relative to this view, so l and t matter only through the width and height
        // they give.
        int cellWidth = (r - l) / columnNum;
        int cellHeight = (b - t) / lineNum;
        for (int i = 0; i < getChildCount() && i < lineNum * columnNum; i++) {
            View child = getChildAt(i);
            // Row-major placement: with 4 columns, child 5 lands in column 1 of row 1.
            int left = (i % columnNum) * cellWidth;
            int top = (i / columnNum) * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
