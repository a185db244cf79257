/*
 * List row of view type 15 that holds styled Spanned text.
 */
package com.priledor.style.picscollage;

import android.text.Spanned;

public class TitleItem implements ListItem {
    public Spanned text;
    
    public TitleItem(Spanned text) {
        this.text = text;
    }
	
    @Override
    public int getViewType() {
        return 15;
    }
}
