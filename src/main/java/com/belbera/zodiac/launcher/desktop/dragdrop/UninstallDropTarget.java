/*
 * Drop target that starts an uninstall for a dragged app and checks whether the package is gone
 * when the launcher next resumes. canUninstall decides acceptance from user restrictions and from
 * getComponentFlags, which turns an AppInfo or a matching ItemInfo into a component name and flag
 * pair. handleDrop asks the launcher to open the uninstall activity; if it starts, a resume
 * callback reports the result to the drawer callback and removes the component from the
 * hidden-apps store on success.
 */
package com.belbera.zodiac.launcher.desktop.dragdrop;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.util.AttributeSet;
import android.util.Pair;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.AppDrawerCallback;
import com.priledor.style.picscollage.AppEntry;
import com.priledor.style.picscollage.AppInfo;
import com.priledor.style.picscollage.AppItemList;
import com.priledor.style.picscollage.DragController;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.HiddenAppsStore;
import com.priledor.style.picscollage.IconPackInfo;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Launcher;

public class UninstallDropTarget extends ButtonDropTarget {
    public UninstallDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UninstallDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textColor = getResources().getColor(R.color.i9);
        setDrawable(R.drawable.ic_uninstall_launcher);
    }

    @Override
    protected boolean acceptsDrop(DropTarget dropTarget, Object info) {
        return canUninstall(getContext(), info);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean canUninstall(Context context, Object info) {
        // On Jelly Bean MR2 and later, a missing UserManager or a restriction that blocks app
        // control or uninstalling refuses the drop before the item is examined.
        if (AppConfig.ATLEAST_JB_MR2) {
            UserManager user = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (user == null) {
                return false;
            }

            Bundle restrictions = user.getUserRestrictions();
            if (restrictions.getBoolean(UserManager.DISALLOW_APPS_CONTROL, false) ||
                    restrictions.getBoolean(UserManager.DISALLOW_UNINSTALL_APPS, false)) {
                return false;
            }
        }

        Pair<ComponentName, Integer> componentFlags = getComponentFlags(info);
        return componentFlags != null &&
                (componentFlags.second & ApplicationInfo.FLAG_SYSTEM) != 0x00;
    }

    /**
     * An AppInfo always yields its own component and flags; an ItemInfo yields a pair only when
     * its itemType is 0 and it has a target component; any other input, including null, yields
     * null.
     */
    private static Pair<ComponentName, Integer> getComponentFlags(Object info) {
        if (info instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) info;
            return Pair.create(appInfo.componentName, appInfo.flags);
        } else if (info instanceof ItemInfo) {
            ItemInfo item = (ItemInfo) info;
            ComponentName cn = item.getTargetComponent();
            if (item.itemType == 0 && cn != null) {
                return Pair.create(cn, item.flags);
            }
        }
        return null;
    }

    @Override
    public void completeDrop(DragController.DragObject s) {
        // A drawer callback target is only reset here; for other targets the parent's handleDrop
        // runs instead of this class's override.
        if (s.dropTarget instanceof AppDrawerCallback) {
            ((AppDrawerCallback)s.dropTarget).reset();
        } else {
            super.handleDrop(s);
        }
        super.completeDrop(s);
    }

    @Override
    public void handleDrop(final DragController.DragObject dragObject) {
        final Pair<ComponentName, Integer> info = getComponentFlags(dragObject.dragData);
        // This cast requires the dragged data to be an AppEntry.
        final IconPackInfo iconPackInfo = ((AppEntry)dragObject.dragData).iconPackInfo;

        // If the launcher returns false from starting the uninstall activity, failure is reported
        // at once and no resume check is registered.
        if (canUninstallFrom(launcher, dragObject.dragData)) {
            Runnable postUninstallCb = new Runnable() {
                @Override
                public void run() {
                    boolean success;
                    // This runs when the launcher resumes; the package counts as uninstalled only
                    // if AppItemList no longer has it for the dragged item's icon pack info.
                    String packageToCheck = info.first.getPackageName();
                    if (!AppItemList.hasPackage(getContext(), packageToCheck, iconPackInfo)) {
                        success = true;
                    } else {
                        success = false;
                    }
                    applyDropResult(dragObject.dropTarget, success);
                    if (success) {
                        // Hidden-app entries are keyed by the component's flattened short string,
                        // so the removed app's entry is dropped by that key.
                        HiddenAppsStore.removeComponent(info.first.flattenToShortString());
                    }
                }
            };
            launcher.addOnResumeCallback(postUninstallCb);
        } else {
            applyDropResult(dragObject.dropTarget, false);
        }
    }

    public static boolean canUninstallFrom(Launcher launcher, Object item) {
        Pair<ComponentName, Integer> componentFlags = getComponentFlags(item);
        final IconPackInfo iconPackInfo = ((AppEntry)item).iconPackInfo;
        return launcher.startApplicationUninstallActivity(componentFlags.first, componentFlags.second, iconPackInfo);
    }

    void applyDropResult(DropTarget target, boolean success) {
        if (target instanceof AppDrawerCallback) {
            // Drag info is read before setLoading and written back after, so the controller holds
            // the same drag info afterward; the field is then cleared.
            dragInfo = launcher.getDragController().getDragInfo();
            ((AppDrawerCallback) target).setLoading(success);
            launcher.getDragController().setDragInfo(dragInfo);
            dragInfo = null;
        }
    }
}
