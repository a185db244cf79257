/*
 * List row of view type 40 that carries an ExpressAdView in its contact field.
 */
package com.priledor.style.picscollage;

public class ContactItem implements ListItem {

    public ExpressAdView contact;

    @Override
    public int getViewType() {
        return 40;
    }
}
