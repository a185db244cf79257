/*
 * List row of view type 5 holding an AdInfo and an expanded flag exposed only through a getter.
 */
package com.priledor.style.picscollage;

public class SearchBarItem implements ListItem {
    public AdInfo history;
	private boolean expanded;
	
    @Override
    public int getViewType() {
        return 5;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
