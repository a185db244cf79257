/*
 * Pairs a filter group with its position. BannerItemView reads both: the group for labels and
 * clicks, the index to save in preferences.
 */
package com.priledor.style.picscollage;

import com.lantavel.colorcam.engine.filter.FilterGroup;

public class FilterGroupItem {
    private FilterGroup filterGroup;
    private int index;

    public FilterGroupItem(FilterGroup filterGroup, int index){
        this.filterGroup = filterGroup;
        this.index = index;
    }

    public FilterGroup getFilterGroup() {
        return filterGroup;
    }

    public int getIndex() {
        return index;
    }
}
