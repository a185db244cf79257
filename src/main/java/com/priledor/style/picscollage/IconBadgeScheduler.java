/*
 * Shows one-time badges on launcher icons for the given feature ids and records done or disabled
 * names in preferences. For a new user, each id without a due time gets one stored, staggered half
 * an hour apart starting at one hour, and a delayed callback is posted on the main-thread handler.
 * Otherwise an icon is badged at once and the next id is queued half an hour later. Clicking an
 * icon disables its badge and cancels every pending callback.
 */
package com.priledor.style.picscollage;

import android.app.AlarmManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;

import java.util.List;

public class IconBadgeScheduler {
    private static final String TAG = IconBadgeScheduler.class.getSimpleName();
    private Handler handler = new Handler(Looper.getMainLooper());
    private PrefsStore prefs = PrefsStore.getInstance(AppContext.PREFS_NAME);

    public void scheduleBadges(final Launcher launcher, final int... ids) {
        // Folders are read once here, and every delayed callback searches this same list.
        final List<FolderInfo> items = launcher.getFolders();
        // Delay for the next first-time new-user icon. It grows by 30 minutes each time one is
        // scheduled, so three new ids wait 1 h, 1.5 h and 2 h.
        long fixTime = AlarmManager.INTERVAL_HOUR;
        for (int i = 0; i < ids.length; i++) {
            final int id = ids[i];
            String name = FeatureInfo.nameForId(id);
            if (prefs.getBoolean("hint_icon_badge_disabled_" + name, false)) {
                Logger.d(TAG, "No need to badge icon as it has been badged or it's disabled: " + name);
                continue;
            }
            if (PackageUtils.isNewUser()) {
                long now = System.currentTimeMillis();
                // Long.MAX_VALUE marks that no due time was stored yet. Because now never reaches
                // it, that case always goes to scheduling.
                long badgeTime = prefs.getLong("new_user_hint_icon_badge_time_" + name, Long.MAX_VALUE);
                final long diff = badgeTime - now;
                if (now >= badgeTime) {
                    Logger.d(TAG, "New user, badge now: " + name);
                } else {
                    long delay;
                    if (badgeTime == Long.MAX_VALUE) {
                        // First time: badge after the current step, later icons get a longer delay
                        delay = fixTime;
                        prefs.putLong("new_user_hint_icon_badge_time_" + name, now + fixTime);
                        fixTime += DateUtils.MINUTE_IN_MILLIS * 30;
                    } else {
                        // A stored due time still ahead is kept, so calling again before it keeps
                        // the original deadline.
                        delay = diff;
                    }
                    Logger.d(TAG, "New user, scheduled to badge in " + delay + " ms, " + name);
                    // Each delayed badge is posted on its own, and the loop moves on to the next
                    // id.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            findAndBadgeIcon(launcher, items, id);
                        }
                    }, delay);
                    continue;
                }
            }
            // Reached when the user is not new or the stored time has passed. The icon is badged
            // now, then only the next id is queued half an hour later, and the method returns, so
            // ids after that one are not handled by this call.
            findAndBadgeIcon(launcher, items, id);
            if (i + 1 < ids.length) {
                final int next = i + 1;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findAndBadgeIcon(launcher, items, ids[next]);
                    }
                }, AlarmManager.INTERVAL_HALF_HOUR);
                return;
            }
        }
    }

    /**
     * Removes every pending callback on this handler, including the scheduled badges of other ids.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Marking the name disabled and dropping its due time stops it from being scheduled again. All
     * other pending badges are cancelled too.
     */
    public void onIconClicked(String name) {
        Logger.i(TAG, "Icon clicked, disable badge for good: " + name);
        prefs.putBoolean("hint_icon_badge_disabled_" + name, true);
        prefs.remove("new_user_hint_icon_badge_time_" + name);
        cancelPending();
    }

    /**
     * Folders are searched before the workspace, and the first view found gets the badge. Nothing
     * is recorded when no view is found, so a later call can try again.
     */
    private void findAndBadgeIcon(Launcher launcher, List<FolderInfo> items, int id) {
        String name = FeatureInfo.nameForId(id);
        for (FolderInfo folderInfo : items) {
            Object object = launcher.findFeatureView(id, -1, folderInfo);
            if (object != null) {
                Logger.v(TAG, "Icon found in folder " + folderInfo + ", badge " + name);
                applyBadge(launcher, (BubbleTextView) object, name);
                return;
            }
        }
        Object object = launcher.findFeatureView(id, -1, null);
        if (object != null) {
            Logger.v(TAG, "Icon found on workspace, badge " + name);
            applyBadge(launcher, (BubbleTextView) object, name);
            return;
        }
        Logger.v(TAG, "Icon not found: " + name);
    }

    /**
     * The flag is set before the badge is drawn, so later schedule calls skip this name.
     */
    private void applyBadge(Launcher launcher, BubbleTextView bubbleTextView, String name) {
        prefs.putBoolean("hint_icon_badge_disabled_" + name, true);
        bubbleTextView.showBadge();
        launcher.refreshWorkspace();
    }
}
