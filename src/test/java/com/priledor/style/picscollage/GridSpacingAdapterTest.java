/*
 * Lays out a 400 by 800 pixel RecyclerView with a two-column GridLayoutManager and the decoration
 * from GridSpacingAdapter. A throwaway adapter supplies four 100-pixel-high items and passes each
 * bind to GridSpacingAdapter. After a real measure and layout, each child's decoration insets are
 * read back from the layout manager and compared with 8 dp and 4 dp converted by DisplayUtils.
 * Each item must also clip to its outline.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// job: none (GridSpacingAdapter has no job in jobs.md and no caller)
/** Two-column grid: 8 dp at the edges and between rows, 4 + 4 dp between columns; bound items clip to their outline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GridSpacingAdapterTest {

    @Test
    public void spacingOfTheTwoColumnsAndRoundedItems() {
        Context context = RuntimeEnvironment.getApplication();
        // Declared final so the anonymous adapter can call it; it provides the decoration and the
        // per-item binding but not the item count.
        final GridSpacingAdapter gridAdapter = new GridSpacingAdapter(context);
        RecyclerView list = new RecyclerView(context);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        list.setLayoutManager(manager);
        list.addItemDecoration(gridAdapter.createItemDecoration());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Delegating the bind is what sets clip-to-outline on each item.
                gridAdapter.onBindViewHolder(holder, position);
            }

            @Override
            public int getItemCount() {
                // Four items fill exactly two rows, so both columns and both a first and a later
                // row are covered.
                return 4;
            }
        });
        // Exact specs and an explicit layout are needed, because without them the RecyclerView
        // lays out no children and the child count would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        int d8 = DisplayUtils.dpToPx(8f);
        int d4 = DisplayUtils.dpToPx(4f);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            View item = list.getChildAt(i);
            int position = list.getChildLayoutPosition(item);
            // Only the first row gets top spacing. For example, position 2 (second row, left
            // column) gets top 0, bottom 8 dp, left 8 dp and right 4 dp, while position 1 gets top
            // 8 dp, left 4 dp and right 8 dp.
            assertEquals(position < 2 ? d8 : 0, manager.getTopDecorationHeight(item));
            assertEquals(d8, manager.getBottomDecorationHeight(item));
            // Even positions are the left column: they get 8 dp on the outer edge and 4 dp inside,
            // so two neighbours together make the 4 + 4 gap.
            assertEquals(position % 2 == 0 ? d8 : d4, manager.getLeftDecorationWidth(item));
            assertEquals(position % 2 == 0 ? d4 : d8, manager.getRightDecorationWidth(item));
            assertTrue(item.getClipToOutline());
        }
    }
}
