/*
 * Lists the names of DebugItem entries in a RecyclerView and passes the tapped item to an
 * OnDemoItemClickListener. The overridden create and bind methods delegate to the public
 * createDemoHolder and bindDemoHolder.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DemoListAdapter extends RecyclerView.Adapter {

    private List<DebugItem> items;
    private OnDemoItemClickListener listener;

    class DemoViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        DemoViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(AppResources2.IdRes.demo_item_tv);
        }
    }

    public interface OnDemoItemClickListener {
        void onItemClick(DebugItem item);
    }

    public DemoListAdapter(List<DebugItem> items, OnDemoItemClickListener listener) {
        // The list is kept by reference; after changing it, the caller must notify the adapter.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDemoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDemoHolder((DemoViewHolder) holder, position);
    }

    public DemoViewHolder createDemoHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                AppResources2.LayoutRes.debug_list_demo_item, parent, false);
        return new DemoViewHolder(view);
    }

    public void bindDemoHolder(DemoViewHolder holder, int position) {
        // The item is captured by the lambda, so a tap reports the item bound at this position,
        // and each rebind replaces the listener.
        final DebugItem item = items.get(position);
        holder.titleText.setText(item.getName());

        holder.itemView.setOnClickListener(view -> {
            // With no listener, taps are ignored.
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
