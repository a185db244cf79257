package com.belbera.zodiac.launcher.desktop.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.ShortcutInfo;

import java.util.List;

/**
 * The opened (smart) folder: every desktop folder is one page of it, in the order of the
 * launcher's folder list, so a swipe goes from one folder to the next. A tap on its blank area
 * closes it.
 */
public class SharedFolder extends FrameLayout {

    private final Launcher launcher;
    private boolean pendingChange;

    public SharedFolder(Context context) {
        this(context, null);
    }

    public SharedFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    /** Logs a folder event with the folder's category and item count. */
    public static void logFolderEvent(String event, FolderInfo info) {
        Analytics.logEvent(event, "Category", info == null || info.category == null ? "" : info.category,
                "Count", String.valueOf(info == null ? 0 : info.items.size()));
    }

    private List<FolderInfo> folders() {
        return launcher.getFolders();
    }

    /** The folder shown on page pageIndex, or null. */
    public FolderInfo getFolderInfo(int pageIndex) {
        List<FolderInfo> folders = folders();
        return pageIndex >= 0 && pageIndex < folders.size() ? folders.get(pageIndex) : null;
    }

    /** The page of folderInfo, or -1. */
    public int indexOfFolder(FolderInfo folderInfo) {
        return folders().indexOf(folderInfo);
    }

    /** The pages scrolled: page is the one on the left, normalPos how far (-1..1) it moved. */
    public void onScrollProgress(int page, float normalPos) {
        // The pages move themselves; the folder frame stays still.
    }

    /** A tap on the blank area of the folder closes it. */
    public void handleBlankClick(boolean animate) {
        if (animate) {
            animate().alpha(0f).setDuration(200).withEndAction(this::close).start();
        } else {
            close();
        }
    }

    private void close() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        setAlpha(1f);
    }

    /** Whether the folders changed while the folder was open (the next touch refreshes it). */
    public boolean hasPendingChange() {
        return pendingChange;
    }

    public void setPendingChange(boolean pendingChange) {
        this.pendingChange = pendingChange;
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
}
