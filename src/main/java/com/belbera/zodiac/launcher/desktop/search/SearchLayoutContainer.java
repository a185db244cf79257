package com.belbera.zodiac.launcher.desktop.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherState;

import java.util.Map;

/**
 * The search page as a launcher state: it holds the SearchLayout over the desktop while the
 * launcher's StateManager shows it (the search bar opens it). Back goes through the page's own
 * steps (results, typed text...) before the state is left.
 */
public class SearchLayoutContainer extends FrameLayout implements LauncherState {

    private SearchLayout searchLayout;

    public SearchLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchLayout = (SearchLayout) getChildAt(0);
    }

    /** The page finished sliding in (the launcher already stopped the desktop's touches); nothing more to do. */
    public void onOpenAnimationEnd() {
    }

    /** The words of the voice input the page started: they are searched. */
    public void onSpeechResult(String words) {
        searchLayout.onSpeechResult(words);
    }

    @Override
    public void setParams(Map<String, Object> map) {
        searchLayout.applyArguments(map);
    }

    @Override
    public void activate() {
        setVisibility(VISIBLE);
        searchLayout.logGameReturn();
    }

    @Override
    public void setShowing(boolean animated) {
        searchLayout.openSearch(false);
    }

    @Override
    public void setAnimated(boolean animated) {
    }

    /** Called by the StateManager as the state is left: the page hides. */
    @Override
    public void setEnabledState(boolean animated) {
        searchLayout.onSearchHide(true);
    }

    @Override
    public void deactivate() {
        searchLayout.onSearchHidden(true);
        setVisibility(GONE);
        Launcher launcher = Launcher.getLauncher(getContext());
        if (launcher != null) {
            launcher.prepareHide();
        }
    }

    /** Back is kept by the page while it has a step to go back (see SearchLayout.onBackPressed). */
    @Override
    public boolean isEnabledState() {
        return searchLayout.onBackPressed();
    }

    @Override
    public boolean equalsState(LauncherState state) {
        return state == this;
    }

    @Override
    public String getDescription() {
        return "SearchLayout";
    }
}
