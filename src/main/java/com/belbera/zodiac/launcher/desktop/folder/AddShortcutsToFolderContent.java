/*
 * Lays out shortcut items in pages of a 3 by 3 grid, each with a check mark that shows and toggles
 * its selection. setShortcuts clears all pages, loads the first page at once and stores a loader
 * for the rest, which runPendingLoad runs once before showing the page indicator. loadShortcuts
 * maps each list index to a page, row and column, and each cell's tag holds that index so onClick
 * can flip the matching entry of the caller's selection array.
 */
package com.belbera.zodiac.launcher.desktop.folder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.PagedView;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.ShortcutInfo;
import com.priledor.style.picscollage.ThemeManager;

import java.util.List;

/**
 * A {@link PagedView} that lays out the shortcuts that are available to be added to a folder
 * and handles the selection of those shortcuts.
 */
public class AddShortcutsToFolderContent extends PagedView implements View.OnClickListener {

    private Launcher provider;

    /**
     * Index of the highest page added so far; -1 means none, so the next item loaded creates page
     * 0.
     */
    private int lastPageIndex = -1;

    /**
     * Tracks, for each item index, whether that item is selected.
     */
    private boolean[] selected;

    /**
     * Loads the items after the first page; it is null when there is nothing left to load or once
     * it has run.
     */
    private Runnable pendingPageLoader;

    int itemsPerPage;

    public AddShortcutsToFolderContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.provider = Launcher.fromContext(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setGridSize(3, 3, 0);
        allowOverScroll = false;
    }

    /**
     * loadShortcuts places items using itemsPerPage and cellCountX, so the grid size must be set
     * before any load.
     */
    void setGridSize(int width, int height, int pageMode) {
        this.cellCountX = width;
        this.cellCountY = height;
        this.itemsPerPage = cellCountX * this.cellCountY;
        this.pageMode = pageMode;
        requestLayout();
    }

    /**
     * Resets the panel and removes all pages.
     */
    void resetPages() {
        // lastPageIndex and the pending loader are reset along with the views, so a later load
        // cannot reuse removed pages or add a stale second batch.
        setCurrentPage(0);
        removeAllViews();
        pageCount = 0;
        lastPageIndex = -1;
        pendingPageLoader = null;

        if (pageIndicator != null) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the available shortcuts.
     *
     * @param shortcutsList a list of {@link ItemInfo}.
     * @param selectedItems a boolean[] that is of the same size as the shortcutsList and where each
     * element tracks whether that shortcut should be selected in the UI
     */
    void setShortcuts(final List<ItemInfo> shortcutsList, boolean[] selectedItems) {
        resetPages();

        if (shortcutsList.isEmpty()) {
            // Nothing to show, so hide the page indicator.
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            // The array is kept by reference, so clicks write selection changes straight into the
            // caller's array, indexed like shortcutsList.
            selected = selectedItems;

            // Load only the first page now and schedule the rest
            boolean morePages = shortcutsList.size() > itemsPerPage;
            // Example with 9 per page: for 20 items, indices 0 to 8 load now and the pending
            // loader later adds 9 to 19.
            loadShortcuts(shortcutsList, 0, (morePages ? itemsPerPage : shortcutsList.size()));
            if (morePages) {
                pendingPageLoader = new Runnable() {
                    @Override
                    public void run() {
                        loadShortcuts(shortcutsList, itemsPerPage, shortcutsList.size());
                    }
                };
            }
            if (pageIndicator != null) {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageIndices(int[] pageIndices) {

    }

    void runPendingLoad() {
        if (pendingPageLoader != null) {
            pendingPageLoader.run();
            pendingPageLoader = null;
            if (pageIndicator != null) {
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Items must arrive in rising index order, because a page is inflated only when an item's page
     * exceeds lastPageIndex and is otherwise reused. Example with 3 columns and 9 per page: index
     * 13 is page 1, offset 4, row 1, column 1.
     */
    void loadShortcuts(List<ItemInfo> itemInfos, int indexStart, int endIndex) {
        for (int i = indexStart; i < endIndex; i++) {
            ItemInfo itemInfo = itemInfos.get(i);
            final int pageIndex = i / itemsPerPage;
            int x = i - pageIndex * itemsPerPage;
            int y = x / cellCountX;
            x = x % cellCountX;
            final CellLayout layout;
            if (pageIndex > lastPageIndex) {
                layout = (CellLayout) provider.getLayoutInflater().inflate(R.layout.kt, this, false);
                layout.setGridSize(cellCountX, cellCountY);
                layout.setGestureEnabled(false);
                addView(layout);
            } else {
                layout = (CellLayout) getPageAt(pageIndex);
            }
            layout.addViewToCellLayout(createShortcutView(layout, i, itemInfo), -1, -1, new CellLayout.LayoutParams(x, y, 1, 1), false);
            lastPageIndex = pageIndex;
        }
    }

    private View createShortcutView(ViewGroup parent, int i, ItemInfo item) {
        View shortcutView = provider.getLayoutInflater().inflate(R.layout.ku, parent, false);
        BubbleTextView favorite = (BubbleTextView) shortcutView.findViewById(R.id.aob);
        final ImageView image = (ImageView) shortcutView.findViewById(R.id.aoc);
        favorite.setTextColor(ContextCompat.getColor(provider, R.color.ox));
        // Each item must be a ShortcutInfo; the check mark below shows the stored selection for
        // this index.
        favorite.bindShortcut((ShortcutInfo) item, ThemeManager.getInstance().getIconCache());
        if (selected[i]) {
            image.setImageResource(R.drawable.a_8);
        } else {
            image.setImageDrawable(null);
        }
        shortcutView.setOnClickListener(this);
        // The tag is the item's index in the full list, not its cell, so onClick can find its
        // selection entry.
        shortcutView.setTag(i);
        return shortcutView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Toggles the shared selection entry and updates only this view's check mark.
        selected[position] = !selected[position];
        final ImageView checkBox = (ImageView) v.findViewById(R.id.aoc);
        if (selected[position]) {
            checkBox.setImageResource(R.drawable.a_8);
        } else {
            checkBox.setImageDrawable(null);
        }
    }
}
