package com.belbera.zodiac.launcher.desktop.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.ShortcutsView;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.AppEntry;
import com.priledor.style.picscollage.DragController;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The opened (smart) folder, the launcher's one ShortcutsView: every desktop folder is one page
 * of it (SharedFolderPagedView), in the order of the launcher's folder list, under a row of their
 * titles, so a swipe goes from one folder to the next. It grows out of the tapped folder icon
 * while the desktop dims, and a tap on its blank area closes it.
 */
public class SharedFolder extends ShortcutsView {

    private final View content;
    private final SharedFolderPagedView pages;
    private final TextTabLayout tabs;
    private boolean pendingChange;
    private int[] pivot;
    private ItemInfo draggedItem;
    private View draggedView;

    public SharedFolder(Context context) {
        this(context, null);
    }

    public SharedFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shared_folder, this, true);
        content = findViewById(R.id.shared_folder_content);
        pages = findViewById(R.id.shared_folder_pages);
        tabs = findViewById(R.id.aol);
        pages.setContext(launcher);
        pages.setFolder(this);
        setOnClickListener(this);
    }

    /** Logs a folder event with the folder's category and item count. */
    public static void logFolderEvent(String event, FolderInfo info) {
        Analytics.logEvent(event, "Category", info == null || info.category == null ? "" : info.category,
                "Count", String.valueOf(info == null ? 0 : info.items.size()));
    }

    private List<FolderInfo> folders() {
        return launcher.getFolders();
    }

    /**
     * Shows every folder as a page, on the page of folder, growing out of its icon over the dimmed
     * desktop. Each opening counts as a visit (the one-hand guide waits for some).
     */
    public void open(FolderInfo folder) {
        if (getParent() != null) {
            close();
        }
        PrefsStore prefs = PrefsStore.getInstance(AppContext.context);
        prefs.putInt(pages.visitCountKey, prefs.getInt(pages.visitCountKey, 0) + 1);
        pages.removeAllViews();
        List<CharSequence> titles = new ArrayList<>();
        for (FolderInfo info : folders()) {
            pages.addPage(info.items);
            titles.add(info.title);
        }
        tabs.setTitles(titles, pages);
        launcher.addOverlay(this);
        final int page = indexOfFolder(folder);
        pages.setCurrentPage(page);
        // Settled once more when laid out: the page then knows its height (the one-hand shift).
        pages.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                pages.removeOnLayoutChangeListener(this);
                pages.setCurrentPage(page);
            }
        });
        pivot = null;
        View icon = launcher.getFolderIcon(folder);
        if (icon != null) {
            int[] at = new int[2];
            int[] self = new int[2];
            icon.getLocationInWindow(at);
            getLocationInWindow(self);
            pivot = new int[]{at[0] - self[0] + icon.getWidth() / 2, at[1] - self[1] + icon.getHeight() / 2};
        }
        animateIn(content, pivot, null);
    }

    /** The folder shown on page pageIndex, or null. */
    public FolderInfo getFolderInfo(int pageIndex) {
        List<FolderInfo> folders = folders();
        return pageIndex >= 0 && pageIndex < folders.size() ? folders.get(pageIndex) : null;
    }

    /** The folder of the page shown now, or null. */
    public FolderInfo getCurrentPageFolderInfo() {
        return getFolderInfo(pages.getCurrentPage());
    }

    /** The page of folderInfo, or -1. */
    public int indexOfFolder(FolderInfo folderInfo) {
        return folders().indexOf(folderInfo);
    }

    /** The icon of feature on the page of folder, or null while that page does not show it. */
    public View attachItem(final FeatureInfo feature, FolderInfo folder) {
        View page = pages.getPageContent(indexOfFolder(folder));
        if (page instanceof FolderRecyclerView) {
            return ((FolderRecyclerView) page).findChildView((entry, button, container) -> entry == feature);
        }
        return null;
    }

    /** The pages scrolled: page is the one on the left, normalPos how far (-1..1) it moved. */
    public void onScrollProgress(int page, float normalPos) {
        // The pages move themselves; the folder frame stays still.
    }

    /** A tap on the blank area of the folder closes it (shrinking into its icon when animate). */
    public void handleBlankClick(boolean animate) {
        if (getParent() == null) {
            return;
        }
        if (animate && animationState == 2) {
            animateOut(content, pivot, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    close();
                }
            });
        } else {
            close();
        }
    }

    private void close() {
        pages.stopAutoScroll();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (animationState != 0) {
            // Closed at once: the desktop is no longer dimmed and the dock comes back.
            View dim = launcher.getDimLayer();
            dim.setAlpha(0f);
            dim.setVisibility(GONE);
            launcher.onShortcutsHiding();
            animationState = 0;
        }
    }

    /** Whether the folders changed while the folder was open (the next touch refreshes it). */
    public boolean hasPendingChange() {
        return pendingChange;
    }

    public void setPendingChange(boolean pendingChange) {
        this.pendingChange = pendingChange;
    }

    /** The add button of the page shown now: desktop and dock apps not in a folder may join it. */
    public void addAppsToCurrentPage() {
        List<ItemInfo> candidates = new ArrayList<>();
        for (ShortcutInfo item : launcher.getDesktopItems()) {
            if (item.container == AppEntry.CONTAINER_DESKTOP || item.container == AppEntry.CONTAINER_HOTSEAT) {
                candidates.add(item);
            }
        }
        FolderInfo folder = getCurrentPageFolderInfo();
        if (folder != null) {
            showAddShortcuts(folder, candidates);
        }
    }

    /**
     * Shows the apps that can join folder on a 3 x 3 paged grid over the folder; the ticked ones
     * go into the folder when the user confirms, and the folder closes.
     */
    public void showAddShortcuts(final FolderInfo folder, final List<ItemInfo> candidates) {
        if (candidates.isEmpty()) {
            return;
        }
        final View picker = LayoutInflater.from(getContext()).inflate(R.layout.folder_add_shortcuts, this, false);
        AddShortcutsToFolderContent content = picker.findViewById(R.id.folder_add_content);
        final boolean[] selected = new boolean[candidates.size()];
        content.setShortcuts(candidates, selected);
        content.runPendingLoad();
        picker.findViewById(R.id.folder_add_done).setOnClickListener(v -> {
            for (int i = 0; i < selected.length; i++) {
                View icon = launcher.getFolderIcon(folder);
                if (selected[i] && icon != null && candidates.get(i) instanceof ShortcutInfo) {
                    launcher.addToFolder(icon, (ShortcutInfo) candidates.get(i));
                }
            }
            removeView(picker);
            handleBlankClick(false);
        });
        addView(picker);
    }

    // ---- ShortcutsView: taps, and drags over the open folder ----

    /** A tap on the folder outside its pages. */
    @Override
    public void onClick(View v) {
        handleBlankClick(true);
    }

    /** A long press on an app of the open folder picks it up, to move it within its page. */
    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof ItemInfo) || dragActive) {
            return false;
        }
        draggedItem = (ItemInfo) v.getTag();
        draggedView = v;
        startDrag();
        v.setAlpha(0.5f);
        pages.onDragStart();
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * The finger holding an app moved to y of page: within scaleDistance of the page's top or
     * bottom the page scrolls by itself that way, faster nearer the edge.
     */
    void onDragMove(FolderRecyclerView page, float y) {
        int speed = 0;
        if (y < scaleDistance) {
            speed = -computeScale((int) Math.max(0, y));
        } else if (page.getHeight() - y < scaleDistance) {
            speed = computeScale((int) Math.max(0, page.getHeight() - y));
        }
        if (speed != 0) {
            pages.startAutoScroll(speed);
        } else {
            pages.stopAutoScroll();
        }
    }

    /** The app held is let go at (x, y) of the page: it takes the place of the cell there. */
    void onDragRelease(int x, int y) {
        pages.stopAutoScroll();
        FolderInfo folder = getCurrentPageFolderInfo();
        int target = pages.getCellIndexAt(x, y);
        if (folder != null && target >= 0 && folder.items.remove(draggedItem)) {
            folder.items.add(Math.min(target, folder.items.size()), draggedItem);
            for (int i = 0; i < folder.items.size(); i++) {
                folder.items.get(i).index = i;
            }
            pages.refreshPage(pages.getCurrentPage());
            launcher.refreshFolderIcon(folder);
        }
        draggedView.setAlpha(1f);
        pages.onDragEnd();
        dragActive = false;
        draggedItem = null;
        draggedView = null;
    }

    /** A drag began somewhere in the launcher: the page shows its drop background. */
    @Override
    public void onDragStart(DropTarget source, Object info, int dragAction) {
        pages.onDragStart();
    }

    @Override
    public void onDragEnd() {
        pages.onDragEnd();
    }

    /** Apps dragged from the folder may not be deleted from it. */
    @Override
    public boolean supportsDeleteDropTarget() {
        return false;
    }

    // The open folder is no drop zone: a drag closes it first.

    @Override
    public void setDragRegion(Rect rect) {
    }

    @Override
    public void moveTo(DragController.DragObject dragObject, PointF pointF) {
    }

    @Override
    public boolean acceptDrop(DragController.DragObject dragObject) {
        return false;
    }

    @Override
    public void onDragStart(DragController.DragObject dragObject) {
    }

    @Override
    public void onDragOver(DragController.DragObject dragObject) {
    }

    @Override
    public void onDrop(DragController.DragObject dragObject) {
    }

    @Override
    public void onDragEnd(DragController.DragObject dragObject) {
    }

    @Override
    public boolean isDragging() {
        return dragActive;
    }

    /** A reorder that waited for the dragged item settles on its last position. */
    @Override
    protected void onDragFinished() {
        currentPosition = lastPosition;
    }
}
