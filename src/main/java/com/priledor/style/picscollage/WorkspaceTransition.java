/*
 * Holds one Workspace state change as fixed flags: which of four states it leaves, which it
 * enters, and four particular from-to pairs. All fields are set once in the constructor and can't
 * change afterwards.
 */
package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.desktop.Workspace;

class WorkspaceTransition {
    final boolean fromNormal;
    final boolean fromSpringLoaded;
    final boolean fromNormalHidden;
    final boolean fromOverview;
    final boolean toNormal;
    final boolean toSpringLoaded;
    final boolean toNormalHidden;
    final boolean toOverview;
    final boolean normalToOverview;
    final boolean normalToHidden;
    final boolean overviewToNormal;
    final boolean hiddenToNormal;

    /**
     * A state outside these four, or null, leaves its flags false. Example: SPRING_LOADED to
     * OVERVIEW sets fromSpringLoaded and toOverview, but no pair flag. NORMAL to NORMAL sets both
     * fromNormal and toNormal.
     */
    public WorkspaceTransition(Workspace.State fromState, Workspace.State toState) {
        fromNormal = (fromState == Workspace.State.NORMAL);
        fromSpringLoaded = (fromState == Workspace.State.SPRING_LOADED);
        fromNormalHidden = (fromState == Workspace.State.NORMAL_HIDDEN);
        fromOverview = (fromState == Workspace.State.OVERVIEW);

        toNormal = (toState == Workspace.State.NORMAL);
        toSpringLoaded = (toState == Workspace.State.SPRING_LOADED);
        toNormalHidden = (toState == Workspace.State.NORMAL_HIDDEN);
        toOverview = (toState == Workspace.State.OVERVIEW);

        normalToOverview = fromNormal && toOverview;
        normalToHidden = fromNormal && toNormalHidden;
        overviewToNormal = fromOverview && toNormal;
        hiddenToNormal = fromNormalHidden && toNormal;
    }
}
