/*
 * Extends `TabLayout` so outside code can observe its horizontal scrolling. Listeners are kept in
 * a list without duplicates, and each receives the layout along with the new and old scroll
 * positions every time the tab strip scrolls.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutWithScrollListener extends TabLayout {

    private final List<ScrollListener> scrollListeners = new ArrayList<>();

    public interface ScrollListener {
        void onScrollChanged2(View view, int l, int t, int oldl, int oldt);
    }

    public TabLayoutWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollListener(ScrollListener scrollListener) {
        // Adding the same listener twice has no effect, so it is never called twice per scroll.
        if (!scrollListeners.contains(scrollListener)) {
            scrollListeners.add(scrollListener);
        }
    }

    public void removeOnScrollListener(ScrollListener scrollListener) {
        scrollListeners.remove(scrollListener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Listeners are notified in the order they were added, after the superclass has handled
        // the scroll.
        for (ScrollListener scrollListener : scrollListeners) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }
}
