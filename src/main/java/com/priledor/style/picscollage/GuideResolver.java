package com.priledor.style.picscollage;

/**
 * Which desktop gesture the gesture tip teaches next: opening the app drawer, hiding apps, then
 * the search bar, skipping those whose guide was already tapped (GuideManager.markClicked) or is no
 * longer needed (AppDrawerGuide.isGuideNeeded, HideAppsGuideTip.isGuideEligible; the latter is false
 * from the hide-apps guide's own show on, so that guide is kept while it is the tip on screen). The
 * tip is retired (null) once the desktop has been visited more than 50 times, when every guide was
 * tapped, or when no launcher runs.
 */
public final class GuideResolver {

    private static final int MAX_VISITS = 50;
    private static final GuideManager.GuideType[] ORDER = {
            GuideManager.GuideType.APP_DRAWER_GUIDE,
            GuideManager.GuideType.HIDE_APP_GUIDE,
            GuideManager.GuideType.SEARCH_BAR_GUIDE
    };

    private GuideResolver() {
    }

    public static GuideManager.GuideType resolve(Launcher launcher, int visitCount) {
        if (launcher == null || visitCount > MAX_VISITS) {
            return null;
        }
        for (GuideManager.GuideType type : ORDER) {
            if (type == GuideManager.GuideType.APP_DRAWER_GUIDE && !new AppDrawerGuide().isGuideNeeded()
                    || type == GuideManager.GuideType.HIDE_APP_GUIDE && !new HideAppsGuideTip().isGuideEligible()
                    && GuideManager.getInstance().getCurrentTip().guideType != type) {
                continue;
            }
            if (!PrefsStore.getDefault().getBoolean("guide_clicked_" + type.name(), false)) {
                return type;
            }
        }
        return null;
    }
}
