package com.priledor.style.picscollage;

import com.lantavel.colorcam.engine.filter.FilterGroup;

import java.util.ArrayList;

/**
 * The filter store's list of filter groups, one store card each (StoreFilterGroupAdapter draws
 * them); tapping a card tells the listener. A finished unlock or download redraws the list.
 */
public class FilterGroupAdapter extends DelegateListAdapter<FilterGroup> {

    public interface FilterGroupListener {
        void onFilterGroupSelected(FilterGroup group);
    }

    public FilterGroupAdapter(FilterGroupListener listener, ArrayList<FilterGroup> groups) {
        super(groups);
        delegateManager.addDelegate(new StoreFilterGroupAdapter(listener, this::notifyDataSetChanged));
    }
}
