package com.priledor.style.picscollage;

import android.animation.LayoutTransition;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stops or resumes a view group's layout passes before ViewGroup.suppressLayout existed: while
 * suppressed the group holds a layout transition that is never started, which makes it skip
 * layout requests; resuming puts back the group's own transition.
 */
final class SuppressLayoutApi14 {

    private static LayoutTransition emptyTransition;
    private static final Map<ViewGroup, LayoutTransition> ownTransitions = new WeakHashMap<>();

    private SuppressLayoutApi14() {
    }

    static void suppressLayout(ViewGroup group, boolean suppress) {
        if (emptyTransition == null) {
            emptyTransition = new LayoutTransition() {
                @Override
                public boolean isChangingLayout() {
                    return true;
                }
            };
            emptyTransition.setAnimator(LayoutTransition.APPEARING, null);
            emptyTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
            emptyTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
            emptyTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
            emptyTransition.setAnimator(LayoutTransition.CHANGING, null);
        }
        if (suppress) {
            LayoutTransition own = group.getLayoutTransition();
            if (own != null && own != emptyTransition) {
                ownTransitions.put(group, own);
            }
            group.setLayoutTransition(emptyTransition);
        } else {
            group.setLayoutTransition(null);
            LayoutTransition own = ownTransitions.remove(group);
            if (own != null) {
                group.setLayoutTransition(own);
            }
            group.requestLayout();
        }
    }
}
