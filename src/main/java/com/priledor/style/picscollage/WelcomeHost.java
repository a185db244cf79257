package com.priledor.style.picscollage;

import android.content.Context;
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
}
