package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Operations a welcome flow uses to drive its surrounding screen. WelcomeBase receives it through
 * setHost before any callbacks.
 */
public interface WelcomeHost {
    void setNavigationVisible(boolean isVisible);

    void transitionToPage(int pageIndex, boolean allowTransition, Runnable endRunnable);

    void dismissWelcome();

    void showWelcome();

    View getWelcomeView();

    void refreshLayout();

    void addWelcomeOverlay(View overlay);

    Context getContext();

    ViewGroup getContentContainer();

    int getCurrentPageIndex();

    View getPageView(int index);

    void removeWelcomeOverlay(View overlay);

    // The operations below are built on the ones above, for any host; a host may do them its own way.

    /** The desktop shows again under the closing welcome (animate: with the host's own animation). */
    default void showWorkspace(boolean animate) {
        setNavigationVisible(true);
    }

    /** The loading step covers the desktop: its dock is hidden until the desktop shows again. */
    default void onLoadingShown() {
        setNavigationVisible(false);
    }

    default void onLoadingHidden() {
    }

    /** The welcome is over: back to the plain desktop. */
    default void resumeDesktop() {
        dismissWelcome();
        setNavigationVisible(true);
    }

    /** The number of desktop pages. */
    default int getPageCount() {
        int count = 0;
        while (getPageView(count) != null) {
            count++;
        }
        return count;
    }

    /** The desktop icon of the feature with that FeatureInfo id, or null. */
    default View findFeatureIcon(int featureId) {
        for (int page = 0; getPageView(page) != null; page++) {
            View found = findTagged(getPageView(page), featureId, false);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The icon of a smart folder (a folder the launcher filled by category) on the desktop, or null. */
    default View findSmartFolder() {
        for (int page = 0; getPageView(page) != null; page++) {
            View found = findTagged(getPageView(page), 0, true);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root tagged with that feature (or, for folders, with a categorised folder). */
    private static View findTagged(View root, int featureId, boolean folder) {
        Object tag = root.getTag();
        if (folder ? tag instanceof FolderInfo && !TextUtils.isEmpty(((FolderInfo) tag).category)
                : tag instanceof FeatureInfo && ((FeatureInfo) tag).featureType == featureId) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTagged(group.getChildAt(i), featureId, folder);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
