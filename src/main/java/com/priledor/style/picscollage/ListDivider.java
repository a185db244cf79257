/*
 * Reads the theme's listDivider drawable once. getItemOffsets uses it to reserve space after each
 * item, and onDraw paints it into that space. Passing LinearLayoutManager.VERTICAL gives lines
 * below items spanning the padded width. Any other orientation value gives vertical lines to the
 * right of items spanning the padded height.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider (android:listDivider) between the rows of a vertical or
 * horizontal RecyclerView list.
 */
public class ListDivider extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public ListDivider(Context context, int orientation) {
        // The attribute is looked up in the context's theme. The TypedArray is recycled as soon as
        // the drawable has been taken from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // When the theme has no divider, nothing is drawn, and getItemOffsets reserves no space
        // either.
        if (divider == null) {
            return;
        }
        // The loop stops before the last attached child, so five visible children get four
        // dividers. getItemOffsets still reserves space after every item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts past the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
