/*
 * A view filter that gathers BubbleTextViews whose shortcut info matches a key into the inherited
 * items list.
 */
package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;

public class ShortcutMatchFilter<T> extends ViewCollector<T> implements ViewFilter {

    private final boolean consume;
    private final int index;
    private String matchKey;

    public ShortcutMatchFilter(int filterIndex, boolean addIntoResult, String key) {
        index = filterIndex;
        consume = addIntoResult;
        matchKey = key;
    }

    @Override
    public boolean accept(View view) {
        if (!(view instanceof BubbleTextView)) {
            return false;
        }
        // Every match is added to items whatever the flag; the flag only sets the result, which is
        // true only for a match when consume is false, and false for non-BubbleTextView views.
        if (ShortcutUtils.matches(((BubbleTextView) view).getShortcutInfo(), matchKey)) {
            items.add((T)view);
            return !consume;
        }
        return false;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
