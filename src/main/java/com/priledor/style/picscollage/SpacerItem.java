/*
 * List row of view type 0 that carries one int value.
 */
package com.priledor.style.picscollage;

public class SpacerItem implements ListItem {
    public int value;

    public SpacerItem(int value) {
        this.value = value;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
