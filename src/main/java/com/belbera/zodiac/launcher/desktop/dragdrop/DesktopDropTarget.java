package com.belbera.zodiac.launcher.desktop.dragdrop;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;

import com.priledor.style.picscollage.AppDrawerCallback;
import com.priledor.style.picscollage.DropTarget;
import com.priledor.style.picscollage.HiddenAppsStore;
import com.priledor.style.picscollage.ItemInfo;

/**
 * Drop target that puts a hidden app back on the desktop: it takes only apps on the hidden-apps
 * list and a drop takes the app off that list. A source that waits for the result (the hidden
 * apps view) is told it succeeded.
 */
public class DesktopDropTarget extends ButtonDropTarget {

    public DesktopDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesktopDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static String hiddenKey(Object info) {
        if (info instanceof ItemInfo) {
            ComponentName cn = ((ItemInfo) info).getTargetComponent();
            if (cn != null) {
                return cn.flattenToShortString();
            }
        }
        return null;
    }

    @Override
    protected boolean acceptsDrop(DropTarget source, Object info) {
        String key = hiddenKey(info);
        return key != null && HiddenAppsStore.getHiddenComponents().contains(key);
    }

    @Override
    public void handleDrop(DragObject d) {
        super.handleDrop(d);
        String key = hiddenKey(d.dragData);
        if (key != null) {
            HiddenAppsStore.removeComponent(key);
        }
        if (d.dropTarget instanceof AppDrawerCallback) {
            ((AppDrawerCallback) d.dropTarget).setLoading(true);
        }
    }
}
