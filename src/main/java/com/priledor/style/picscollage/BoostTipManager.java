package com.priledor.style.picscollage;

/**
 * Keeps the one "needs a boost" tip of the desktop: showing it on a target hides it on the target
 * that showed it before.
 */
public final class BoostTipManager {

    private static final BoostTipManager INSTANCE = new BoostTipManager();

    private BoostTipTarget current;

    public static BoostTipManager getInstance() {
        return INSTANCE;
    }

    private BoostTipManager() {
    }

    public void setTipVisible(BoostTipTarget target, boolean visible) {
        if (target == null) {
            return;
        }
        if (visible) {
            if (current != null && current != target) {
                current.setBoostTipVisible(false);
            }
            current = target;
        } else if (current == target) {
            current = null;
        }
        target.setBoostTipVisible(visible);
    }
}
