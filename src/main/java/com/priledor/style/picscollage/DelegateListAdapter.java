package com.priledor.style.picscollage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are the items of one list in order, each made and bound by the item's
 * delegate (the subclass adds them to delegateManager). Delegates are told whether a row is the
 * first and the last.
 */
public class DelegateListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<T> items;
    protected final AdapterDelegateManager<T> delegateManager = new AdapterDelegateManager<>();

    protected DelegateListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(items.get(position));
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
        delegateManager.bindViewHolder(items.get(position), holder, payloads, position == 0, position == items.size() - 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
