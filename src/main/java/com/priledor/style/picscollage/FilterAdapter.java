package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of one filter group on its store detail page, one store row each (StoreFilterAdapter
 * draws them); taps go to the listener. A finished unlock or download redraws the list. Rows are
 * the group's filters in order, so a filter's index is its adapter position.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface FilterItemListener {
        void onFilterSelected(FilterInfo filterInfo);

        void onFilterUnselected(FilterInfo filterInfo);

        /** 1: the rows are shown in the home (store detail) layout. */
        int getViewType();
    }

    private final List<FilterInfo> filters = new ArrayList<>();
    private final AdapterDelegateManager<FilterInfo> delegateManager = new AdapterDelegateManager<>();

    public FilterAdapter(Activity activity, FilterItemListener listener) {
        delegateManager.addDelegate(new StoreFilterAdapter(activity, listener, this::notifyDataSetChanged));
    }

    public void setFilterGroup(FilterGroup group) {
        filters.clear();
        filters.addAll(group.getFilters());
        notifyDataSetChanged();
    }

    /** The adapter position of the group's filter at index. */
    public int toAdapterPosition(int index) {
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(filters.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegateManager.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        delegateManager.bindViewHolder(filters.get(position), holder, payloads, position == 0, position == filters.size() - 1);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }
}
