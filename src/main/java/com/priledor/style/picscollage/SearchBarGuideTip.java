/*
 * Runs the search-bar gesture guide on the Launcher. getShowState asks for FOCUS_SHOW only when
 * the target is a Launcher, gesture search is not yet shown, and a gesture tip is still allowed.
 * When still eligible, show resets the gesture count and advances the queue five seconds later.
 * Otherwise it records the show and, five seconds later, closes the game center and advances, but
 * only if the launcher is alive and its desktop is visible. dismiss calls showSearchGuide on the
 * current tip's launcher.
 */
package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

public class SearchBarGuideTip extends BaseTipProvider {

    @Override
    public GuideManager.GuideType getGuideType() {
        return GuideManager.GuideType.SEARCH_BAR_GUIDE;
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        if (canShow(tipInfo) && isSearchBarEligible()) {
            return GuideManager.ShowState.FOCUS_SHOW;
        } else {
            return GuideManager.ShowState.NOT_SHOW;
        }
    }

    @Override
    public void show(final GuideManager.TipInfo tipInfo) {
        if (canShow(tipInfo)) {
            final Launcher launcher = (Launcher) tipInfo.target;
            // Eligibility is read again at show time, and the result picks which of the two
            // delayed branches runs.
            if (isSearchBarEligible()) {
                SearchPrefs.resetGestureCount();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideManager.getInstance().showNext();
                    }
                }, 5000);
            } else {
                saveShowCount(tipInfo.source);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the launcher is destroyed or its desktop is hidden, this task ends
                        // without calling showNext.
                        if (!launcher.isDestroyed() && launcher.getDesktop().isVisible()) {
                            Analytics.trackEvent("Desktop_Tips_Gesture_Entered", "Type", "GameCenter");
                            launcher.dismissGameCenter();
                            GuideManager.getInstance().showNext();
                        }
                    }
                }, 5000);
            }
        } else {
            GuideManager.getInstance().showNext();
        }
    }

    @Override
    public void dismiss() {
        GuideManager.TipInfo tipInfo = GuideManager.getInstance().getCurrentTip();
        if (tipInfo.target != null && tipInfo.target instanceof Launcher) {
            ((Launcher) tipInfo.target).getGestureTips().showSearchGuide();
        }
    }

    @Override
    public boolean canShow(GuideManager.TipInfo tipInfo) {
        return super.canShow(tipInfo) && tipInfo.target != null && tipInfo.target instanceof Launcher;
    }

    /**
     * Requires a stored count of 0, the game center never shown by a swipe down, search never
     * opened, and the search bar setting on.
     */
    public boolean isGuideEligible() {
        PrefsStore prefsStore = PrefsStore.get(AppContext.context);
        int count = prefsStore.getInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT", 0);
        return !PrefsStore.get(AppContext.context).getBoolean("GAME_CENTER_HAS_SHOWN_BY_FINGER_SWAP_DOWN", false) &&
                !prefsStore.getBoolean("search_opened", false)
                && SearchPrefs.isShowSearchBar() && count == 0;
    }

    private boolean isSearchBarEligible() {
        return !SearchPrefs.isShowSearchWithGesture() && SearchPrefs.canShowGestureTip();
    }

    private void saveShowCount(int source) {
        PrefsStore prefsStore = PrefsStore.get(AppContext.context);
        // Uses the same encoding as the hide-apps guide, a count in the ten-thousands plus the
        // last source: a stored 20003 with source 5 becomes 30005.
        int count = prefsStore.getInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT", 0) / 10000 + 1;
        count = count * 10000 + source;
        prefsStore.putInt("PREF_KEY_SEARCH_BAR_GUIDE_SHOW_COUNT", count);
    }
}
