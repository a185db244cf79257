package com.priledor.style.picscollage;

import android.app.Activity;

import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;

import java.util.ArrayList;

/**
 * The filters of one filter group on its store detail page, one store row each (StoreFilterAdapter
 * draws them); taps go to the listener. A finished unlock or download redraws the list. Rows are
 * the group's filters in order, so a filter's index is its adapter position.
 */
public class FilterAdapter extends DelegateListAdapter<FilterInfo> {

    public interface FilterItemListener {
        void onFilterSelected(FilterInfo filterInfo);

        void onFilterUnselected(FilterInfo filterInfo);

        /** 1: the rows are shown in the home (store detail) layout. */
        int getViewType();
    }

    public FilterAdapter(Activity activity, FilterItemListener listener) {
        super(new ArrayList<>());
        delegateManager.addDelegate(new StoreFilterAdapter(activity, listener, this::notifyDataSetChanged));
    }

    public void setFilterGroup(FilterGroup group) {
        items.clear();
        items.addAll(group.getFilters());
        notifyDataSetChanged();
    }

    /** The adapter position of the group's filter at index. */
    public int toAdapterPosition(int index) {
        return index;
    }
}
