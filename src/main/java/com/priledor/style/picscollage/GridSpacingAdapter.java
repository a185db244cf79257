/*
 * RecyclerView adapter that rounds each item's corners on Lollipop and later and spaces items as a
 * two-column grid. onBindViewHolder attaches one shared outline provider to every bound item.
 * SpacingDecoration gives each item insets based on its layout position.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewOutlineProvider;

public class GridSpacingAdapter extends BaseRecyclerAdapter {
    /**
     * Created lazily on the first bind and reused for every item; it reads each view's size when
     * the outline is requested, so one instance serves items of any size.
     */
    private ViewOutlineProvider outlineProvider;

    public GridSpacingAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingDecoration();
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the item's content to the 8 dp rounded rectangle the provider returns.
            holder.itemView.setClipToOutline(true);
            if (outlineProvider == null) {
                outlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dpToPx(8.0f));
                    }
                };
            }
            holder.itemView.setOutlineProvider(outlineProvider);
        }
    }

    static class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Even positions are treated as the left column and odd positions as the right.
            int position = lp.getViewLayoutPosition();

            // Positions 0 and 1 form the first row and get an 8 dp top inset; later rows rely on
            // the 8 dp bottom inset of the row above.
            if (position == 0 || position == 1) {
                outRect.top = DisplayUtils.dpToPx(8.0f);
            } else {
                outRect.top = 0;
            }

            outRect.bottom = DisplayUtils.dpToPx(8.0f);

            // Outer edges get 8 dp and inner edges 4 dp, so the gap between the two columns is 4 +
            // 4 = 8 dp, the same as the outer margins.
            if (position % 2 == 0) {
                outRect.left = DisplayUtils.dpToPx(8.0f);
                outRect.right = DisplayUtils.dpToPx(4.0f);
            } else {
                outRect.right = DisplayUtils.dpToPx(8.0f);
                outRect.left = DisplayUtils.dpToPx(4.0f);
            }
        }
    }

}
