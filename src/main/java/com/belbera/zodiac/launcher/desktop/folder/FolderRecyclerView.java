package com.belbera.zodiac.launcher.desktop.folder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belbera.zodiac.launcher.desktop.ShortcutsRecyclerView;
import com.priledor.style.picscollage.AppList;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Launcher;

/**
 * One page of the open folder (layout kx): the folder's apps on a grid, scrolled vertically, and
 * its add button after the last app. Its touches also go to the paged folder holding it, which
 * turns a pull down at the top of the list into the one-hand shift; while an app is held (long
 * press) they move it instead.
 */
public class FolderRecyclerView extends ShortcutsRecyclerView {

    public FolderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list of apps this page shows; set before the adapter. */
    public void setApps(AppList apps) {
        appList = apps;
    }

    public void addItem(ItemInfo item) {
        addApp(item);
    }

    @Override
    public ItemInfo getAppAt(int position) {
        return position >= 0 && position < getNumApps() ? appList.getItems().get(position) : null;
    }

    private int columns() {
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    /** The centre of the cell at position on a grid of cells width x height, below the top padding. */
    @Override
    public float[] getPositionCoords(int position, float width, float height) {
        int columns = columns();
        return new float[]{(position % columns + 0.5f) * width,
                getPaddingTop() - scrollOffset + (position / columns + 0.5f) * height};
    }

    /** Fills cell with the column and row of the grid cell under (x, y) of this page. */
    public void findCellAt(int x, int y, int[] cell) {
        int columns = columns();
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        int cellWidth = Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / columns);
        int cellHeight = first != null ? Math.max(1, first.getHeight()) : 1;
        cell[0] = Math.max(0, Math.min(columns - 1, (x - getPaddingLeft()) / cellWidth));
        cell[1] = Math.max(0, (y - getPaddingTop() + scrollOffset) / cellHeight);
    }

    /** Whether the list shows its first row (it cannot scroll further up). */
    public boolean isScrolledToTop() {
        return !canScrollVertically(-1);
    }

    /** Whether the list has been scrolled down from its top. */
    public boolean isScrolledDown() {
        return canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() instanceof SharedFolderPagedView) {
            SharedFolderPagedView pages = (SharedFolderPagedView) getParent();
            SharedFolder folder = Launcher.getLauncher(getContext()).getFolderController();
            if (folder.isDragging()) {
                // An app is held: the touches move it, the list does not scroll by them.
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    folder.onDragMove(this, ev.getY());
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    folder.onDragRelease((int) ev.getX(), (int) ev.getY());
                    pages.setClickIgnored(this, true);
                    pages.onPageTouch(this, ev);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // A touch that starts on an icon or the add button is theirs, not a blank tap.
                pages.setClickIgnored(this, findChildViewUnder(ev.getX(), ev.getY()) != null);
            }
            pages.onPageTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
