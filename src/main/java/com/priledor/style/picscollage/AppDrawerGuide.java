/*
 * Offers the app drawer guide once, and only when a Launcher is the host. getShowState checks the
 * host, the guide type and the stored preferences. show clears the float window state and records
 * the show. Five seconds later it opens the guide and advances GuideManager to the next tip.
 */
package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

import com.priledor.style.picscollage.GuideManager.GuideType;
import com.priledor.style.picscollage.GuideManager.ShowState;
import com.priledor.style.picscollage.GuideManager.TipInfo;

public class AppDrawerGuide extends BaseTipProvider {

    @Override
    public GuideType getGuideType() {
        return GuideType.APP_DRAWER_GUIDE;
    }

    @Override
    public ShowState getShowState(TipInfo info) {
        if (!canShow(info) || !isGuideNeeded()) {
            return ShowState.NOT_SHOW;
        }

        // A tip that was already shown or finished waits behind the current tip instead of showing
        // now.
        return !info.isShown() && !info.isFinished() ? ShowState.SHOW : ShowState.SHOW_AFTER_CURRENT;
    }

    @Override
    public void show(final TipInfo info) {
        if (canShow(info)) {
            // 清除浮层提醒状态
            ((Launcher) info.host).getFloatWindowManager().reset();

            addShowCount(info.count);
            final TipInfo snapshot = info.snapshot();
            // 延迟弹出引导
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Launcher launcher = (Launcher) snapshot.host;
                    if (!launcher.isDestroyed() && launcher.isResumed()) {
                        launcher.showGuide(true, false, null);
                    }
                    GuideManager.getInstance().advance();
                }
            }, 5000L);
        } else {
            // A tip of another type or host is skipped at once so the next tip can run.
            GuideManager.getInstance().advance();
        }
    }

    @Override
    public void dismiss() {
        // Hides the float window of whichever Launcher hosts GuideManager's current tip. The
        // instanceof test also rules out a null host.
        TipInfo tip = GuideManager.getInstance().getCurrentTip();
        if (tip.host != null && tip.host instanceof Launcher) {
            ((Launcher) tip.host).getFloatWindowManager().onHide();
        }
    }

    @Override
    public boolean canShow(TipInfo info) {
        return info.host instanceof Launcher && info.guideType == getGuideType();
    }

    public boolean isGuideNeeded() {
        PrefsStore prefs = PrefsStore.get(AppContext.context);
        int showCount = prefs.getInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", 0);
        boolean enabled = AppDrawerConfig.isEnabled();
        boolean isGestureOpened = prefs.getBoolean("PREF_KEY_APP_DRAWER_OPENED_WITH_GESTURE", false);
        // Any nonzero stored count blocks the guide, so this returns false once addShowCount has
        // run. Having opened the drawer by gesture blocks it too.
        return enabled && showCount == 0 && !isGestureOpened;
    }

    private void addShowCount(int increment) {
        PrefsStore prefs = PrefsStore.get(AppContext.context);
        // 高位记录展示次数，低四位保存传入的值
        int count = prefs.getInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", 0);
        // Example: a stored 10003 with increment 2 gives 10003 / 10000 + 1 = 2, and 20002 is
        // written. A first show from 0 writes 10000 plus the increment.
        int newValue = count / 10000 + 1;
        prefs.putInt("PREF_KEY_APP_DRAWER_GUIDE_SHOW_COUNT", newValue * 10000 + increment);
    }
}
