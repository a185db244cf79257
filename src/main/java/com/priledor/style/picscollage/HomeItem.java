/*
 * Wraps one entry of the home list: an integer type plus either a HotFeature, whose
 * single-argument constructor fixes the type at 10, or a HotItem extra. Equality needs matching
 * types and equal non-null payloads of the same kind. hashCode uses only the type, which stays
 * consistent because equal items always share a type.
 */
package com.priledor.style.picscollage;

public class HomeItem {
    private int type;
    private HotFeature item;

    public HotItem getExtra() {
        return extra;
    }

    private HotItem extra;

    public int getType() {
        return type;
    }

    public HomeItem(int type) {
        this.type = type;
    }

    public HomeItem(HotFeature item) {
        this.type = 10;
        this.item = item;
    }

    public HomeItem(int type, HotItem item) {
        this.type = type;
        this.extra = item;
    }

    public HotFeature getItem() {
        return item;
    }


    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Items that carry only a type, with both payloads null, are never equal unless they are
        // the same instance; for example, new HomeItem(3) does not equal another new HomeItem(3).
        boolean isEqual = false;
        if (o == this) {
            isEqual = true;
        } else if (o instanceof HomeItem) {
            HomeItem item = (HomeItem) o;
            int oType = item.getType();
            // same type alone is not enough; a matching extra or feature is required
            if (oType == type) {
                if (extra != null && item.getExtra() != null) {
                    isEqual = extra.equals(item.getExtra());
                } else if (this.item != null && ((HomeItem) o).getItem() != null) {
                    isEqual = this.item.equals(item.getItem());
                }
            }
        }
        return isEqual;
    }
}
