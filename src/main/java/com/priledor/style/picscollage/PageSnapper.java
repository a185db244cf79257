/*
 * Acts on a layout after a delay: snapToLayout arms a single alarm, and when it fires the
 * workspace snaps to the page holding that layout, or the drag layer's drag is cancelled if the
 * layout was null.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.desktop.DragLayer;
import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.Workspace;

public class PageSnapper implements OnAlarmListener {
    final long shortDelay = 500;
    final long longDelay = 950;
    final long snapDelay = 200;
    private Launcher launcher;
    private CellLayout currentLayout;
    Alarm timer;

    public PageSnapper(Launcher l) {
        launcher = l;
        timer = new Alarm();
        timer.setOnAlarmListener(this);
    }

    public void cancel() {
        timer.cancelAlarm();
    }

    /**
     * Each call drops any pending alarm, so only the latest layout acts. Null waits 950 ms, a real
     * layout 500 ms.
     */
    public void snapToLayout(CellLayout cl) {
        timer.cancelAlarm();
        timer.setAlarm(cl == null ? longDelay : shortDelay);
        currentLayout = cl;
    }

    private void scrollToLayout() {
        if (currentLayout != null) {
            Workspace workspace = launcher.getWorkspace();
            // No snap is issued when the layout is already the current page.
            int pageNum = workspace.indexOfChild(currentLayout);
            if (pageNum != workspace.getCurrentPage()) {
                workspace.snapToPage(pageNum);
            }
        } else {
            DragLayer dragLayer = launcher.getDragLayer();
            dragLayer.cancelDrag();
        }
    }

    @Override
    public void onAlarm(Alarm alarm) {
        scrollToLayout();
    }
}
