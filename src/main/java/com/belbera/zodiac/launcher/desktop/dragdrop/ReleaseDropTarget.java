/*
 * Drop target that releases a non-empty folder dragged onto it, after the user confirms.
 * acceptsDrop admits only non-empty FolderInfo items from sources that support delete targets.
 * handleDrop logs the release and shows the remove-folder tip with two callbacks: confirming marks
 * the drawer callback as loading and asks the launcher to release the folder, while declining
 * clears loading. completeDrop runs the parent's own drop handling, resets any drawer callback,
 * then finishes through the parent.
 */
package com.belbera.zodiac.launcher.desktop.dragdrop;

import android.content.Context;
import android.util.AttributeSet;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.folder.SharedFolder;
import com.priledor.style.picscollage.AppDrawerCallback;
import com.priledor.style.picscollage.DragController;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.FolderInfo;
import com.priledor.style.picscollage.GuideManager;

public class ReleaseDropTarget extends ButtonDropTarget {
    public ReleaseDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReleaseDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textColor = getResources().getColor(R.color.i9);
        setDrawable(R.drawable.ic_release_launcher);
    }

    /**
     * True only for a FolderInfo that has at least one item; null or any other type gives false
     * because instanceof fails.
     */
    public static boolean isNonEmptyFolder(Object info) {
        return info instanceof FolderInfo && !((FolderInfo) info).items.isEmpty();
    }

    @Override
    protected boolean acceptsDrop(DropTarget dropTarget, Object info) {
        return dropTarget.supportsDeleteDropTarget() && isNonEmptyFolder(info);
    }

    @Override
    public void completeDrop(DragController.DragObject d) {
        // Calls the parent's handleDrop, not the confirmation flow in this class's override.
        super.handleDrop(d);
        if (d.dropTarget instanceof AppDrawerCallback) {
            ((AppDrawerCallback) d.dropTarget).reset();
        }
        super.completeDrop(d);
    }

    @Override
    public void handleDrop(final DragController.DragObject dragObject) {
        dragInfo = launcher.getDragController().getDragInfo();
        // The cast assumes the dragged data is a FolderInfo, the only kind acceptsDrop admits.
        final FolderInfo folderInfo = (FolderInfo) (dragObject.dragData);
        SharedFolder.logFolderEvent("Desktop_Folder_Released", folderInfo);

        Runnable successCb = new Runnable() {
            @Override
            public void run() {
                applyDropResult(dragObject.dropTarget, true);
                launcher.releaseFolder(folderInfo);
            }
        };

        Runnable failureCb = new Runnable() {
            @Override
            public void run() {
                applyDropResult(dragObject.dropTarget, false);
            }
        };


        // Ask for confirmation before releasing the folder (the remove-folder tip's dialog)
        GuideManager.getInstance().showTip(launcher, GuideManager.GuideType.REMOVE_FOLDER_TIP, folderInfo, successCb, failureCb);
    }

    void applyDropResult(DropTarget target, boolean success) {
        if (target instanceof AppDrawerCallback) {
            ((AppDrawerCallback) target).setLoading(success);
        }
    }
}
