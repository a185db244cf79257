package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Queue of the launcher's guides and tips. A request names a guide type; the Tip that handles
 * that type decides through getShowState whether it shows now, after the current tip, or not at
 * all. One tip is on screen at a time; when it finishes (advance / showNext / onTipFinished) the
 * next queued tip is shown. While disabled (a menu is open) tips wait in the queue.
 */
public class GuideManager {

    public enum GuideType {
        GENERAL,
        APP_DRAWER_GUIDE,
        APP_LOCK_GUIDE_APP_INSTALL,
        BOOST_TIP,
        NEED_BOOST_TIP,
        FIVE_STAR_RATE,
        HIDE_APP_GUIDE,
        ICON_BADGE,
        JUNK_CLEAN_INSTALL_TIP,
        JUNK_CLEAN_UNINSTALL_TIP,
        NOTIFICATION_AUTHORIZE,
        NOTIFICATION_TIP,
        REMOVE_FOLDER_TIP,
        REMOVE_MOMENT_TIP,
        REMOVE_SEARCH_BAR_TIP,
        SEARCH_BAR_GUIDE,
        SELLING_POINT_THEME,
        SELLING_POINT_3D_THEME,
        SELLING_POINT_3D_WALLPAPER,
        SET_AS_DEFAULT_GUIDE
    }

    /** A tip's answer to a request. */
    public enum ShowState {
        /** Dropped. */
        NOT_SHOW,
        /** Shown now when nothing is on screen, otherwise queued. */
        SHOW,
        /** Shown now; the tip on screen is dismissed. */
        FOCUS_SHOW,
        /** Queued behind the tip on screen (shown now when there is none). */
        SHOW_AFTER_CURRENT,
        /** Kept for the next turn of the queue. */
        NEXT_SHOW
    }

    /** One request: its guide type, the requesting context and its parameters, and its progress. */
    public static class TipInfo implements Cloneable {
        public GuideType guideType;
        public GuideType type;
        public Context context;
        public Context host;
        public Context target;
        public Object[] params;
        public Object[] args;
        public Object[] data;
        public Object[] values;
        /** First parameter when it is an int (where the request comes from); otherwise 0. */
        public int source;
        public int count;

        private boolean shown;
        private boolean finished;
        private boolean currentShowing;
        private boolean deferred;

        TipInfo() {
            params = args = data = values = new Object[0];
        }

        TipInfo(Context context, GuideType guideType, Object[] params) {
            this.guideType = this.type = guideType;
            this.context = this.host = this.target = context;
            this.params = this.args = this.data = this.values = params == null ? new Object[0] : params;
            this.source = this.count = this.params.length > 0 && this.params[0] instanceof Integer ? (Integer) this.params[0] : 0;
        }

        /** This request has been shown. */
        public boolean isShown() {
            return shown;
        }

        public boolean hasShown() {
            return shown;
        }

        /** This request has been shown and finished. */
        public boolean isFinished() {
            return finished;
        }

        /** Another tip was on screen when this request was made. */
        public boolean isCurrentShowing() {
            return currentShowing;
        }

        public boolean isOverlapping() {
            return currentShowing;
        }

        /** Tips were held back (manager disabled) when this request was made. */
        public boolean isDeferred() {
            return deferred;
        }

        public boolean isDelayed() {
            return deferred;
        }

        public TipInfo copy() {
            try {
                return (TipInfo) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public TipInfo snapshot() {
            return copy();
        }
    }

    /** The Tip classes, one per guide type, loaded by name so a tip that is not built is skipped. */
    private static final String[] TIP_CLASSES = {
            "DialogTip", "AppDrawerGuide", "AppLockInstallGuide", "BoostTipFunction", "BoostTipTask",
            "FiveStarTip", "HideAppsGuideTip", "NotificationBadgeTip", "ObsoleteApkCleanTip",
            "ResidualFilesCleanTip", "NotificationAuthorizeTask", "NotificationTipTask", "RemoveFolderTip",
            "RemoveMomentTip", "RemoveSearchBarTip", "SearchBarGuideTip", "SellingPointThemeTip",
            "SellingPoint3DThemeTip", "SellingPoint3DWallpaperTip",
    };

    private static GuideManager instance;

    private final Map<GuideType, Tip> tips = new EnumMap<>(GuideType.class);
    private final LinkedList<TipInfo> queue = new LinkedList<>();
    private TipInfo current;
    private Tip currentTip;
    private boolean enabled = true;
    private int triggerCount;

    public static synchronized GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager();
        }
        return instance;
    }

    private GuideManager() {
        for (String name : TIP_CLASSES) {
            try {
                Tip tip = (Tip) Class.forName(GuideManager.class.getPackage().getName() + "." + name)
                        .getDeclaredConstructor().newInstance();
                tips.put(tip.getGuideType(), tip);
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                Logger.w("GuideManager", "Tip " + name + " not available: " + e);
            }
        }
    }

    public void showTip(Context context, GuideType type, Object... params) {
        request(context, type, params);
    }

    public void showGuide(Context context, GuideType type, Object... params) {
        request(context, type, params);
    }

    public void show(Context context, GuideType type, Object... params) {
        request(context, type, params);
    }

    private synchronized void request(Context context, GuideType type, Object[] params) {
        Tip tip = tips.get(type);
        if (tip == null) {
            Logger.d("GuideManager", "No tip for " + type);
            return;
        }
        TipInfo info = new TipInfo(context, type, params);
        info.currentShowing = current != null;
        info.deferred = !enabled;
        triggerCount = nextTriggerCount(type);
        ShowState state = tip.getShowState(info);
        if (state == null) {
            state = ShowState.NOT_SHOW;
        }
        switch (state) {
            case NOT_SHOW:
                break;
            case FOCUS_SHOW:
                if (currentTip != null) {
                    currentTip.dismiss();
                    current = null;
                    currentTip = null;
                }
                display(info, tip);
                break;
            case SHOW:
            case SHOW_AFTER_CURRENT:
            case NEXT_SHOW:
                queue.add(info);
                if (current == null && enabled) {
                    showQueued();
                }
                break;
        }
    }

    /** Requests of the type so far, this one included (kept across starts). */
    private int nextTriggerCount(GuideType type) {
        PrefsStore prefs = PrefsStore.getDefault();
        String key = "guide_trigger_count_" + type.name();
        int count = prefs.getInt(key, 0) + 1;
        prefs.putInt(key, count);
        return count;
    }

    /** How many times the guide type of the request being decided has been requested. */
    public int getTriggerCount() {
        return triggerCount;
    }

    private void display(TipInfo info, Tip tip) {
        current = info;
        currentTip = tip;
        info.shown = true;
        tip.show(info);
    }

    private void showQueued() {
        while (current == null && enabled && !queue.isEmpty()) {
            TipInfo next = queue.poll();
            Tip tip = tips.get(next.guideType);
            if (tip != null) {
                display(next, tip);
            }
        }
    }

    /** The request on screen; an empty one (no type, no context) when none is. */
    public synchronized TipInfo getCurrentTip() {
        return current != null ? current : new TipInfo();
    }

    /** The tip on screen reports that it is displayed. */
    public synchronized void notifyTipShown() {
        if (current != null) {
            current.shown = true;
        }
    }

    /** The tip on screen has finished: the next queued tip is shown. */
    public synchronized void advance() {
        if (current != null) {
            current.finished = true;
        }
        current = null;
        currentTip = null;
        showQueued();
    }

    /** The tip on screen is done: its dismiss step runs, then the next queued tip is shown. */
    public void showNext() {
        onTipFinished();
    }

    public void showNextTip() {
        advance();
    }

    /** The tip on screen has had its time: it is hidden and the next queued tip is shown. */
    public synchronized void onTipFinished() {
        Tip tip = currentTip;
        if (tip != null) {
            tip.dismiss();
        }
        advance();
    }

    /**
     * The tip on screen was answered (a button or Back): its window is taken out of the float window
     * it was shown in, and the next tip may show.
     */
    public void remove(Object tipWindow) {
        if (tipWindow instanceof View) {
            LauncherFloatWindowManager.getInstance().getViewCallback().onViewRemoved((View) tipWindow);
        }
        advance();
    }

    /** Forgets the tip on screen and every queued request. */
    public synchronized void reset() {
        current = null;
        currentTip = null;
        queue.clear();
    }

    /** Holds tips back while false; when enabled again the queue moves on. */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            showQueued();
        }
    }

    /** Records that the user tapped the guide of that type. */
    public void markClicked(GuideType type) {
        if (type != null) {
            PrefsStore.getDefault().putBoolean("guide_clicked_" + type.name(), true);
        }
    }
}
