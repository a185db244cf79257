package com.priledor.style.picscollage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lantavel.colorcam.engine.filter.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter store's list of filter groups, one store card each (StoreFilterGroupAdapter draws
 * them); tapping a card tells the listener. A finished unlock or download redraws the list.
 */
public class FilterGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface FilterGroupListener {
        void onFilterGroupSelected(FilterGroup group);
    }

    private final ArrayList<FilterGroup> groups;
    private final AdapterDelegateManager<FilterGroup> delegateManager = new AdapterDelegateManager<>();

    public FilterGroupAdapter(FilterGroupListener listener, ArrayList<FilterGroup> groups) {
        this.groups = groups;
        delegateManager.addDelegate(new StoreFilterGroupAdapter(listener, this::notifyDataSetChanged));
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(groups.get(position));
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
        delegateManager.bindViewHolder(groups.get(position), holder, payloads, position == 0, position == groups.size() - 1);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
