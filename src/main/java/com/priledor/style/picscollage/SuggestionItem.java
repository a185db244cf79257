/*
 * List row of view type 20 that holds a NativeAdBase in app.
 */
package com.priledor.style.picscollage;

public class SuggestionItem implements ListItem {

    public NativeAdBase app;

    @Override
    public int getViewType() {
        return 20;
    }
}
