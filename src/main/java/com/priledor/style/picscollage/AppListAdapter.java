/*
 * Shows a list of app items in a RecyclerView. Each row has an icon, a title, a progress percent
 * and a label chosen by the selection flag. The adapter owns its item list: setItems copies the
 * given items in and removeByPackage drops one by package name, and both are followed by a full
 * refresh. It also builds the linear layout manager that the caller attaches to the RecyclerView.
 * Tapping a row or its action label opens the item's package.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Owned list, filled only by copying in setItems, so a caller's list is never held here.
     */
    private List<AppItem> items;
    private LinearLayoutManager layoutManager;

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView percentView;
        TextView actionView;
        ProgressBar progressBar;

        AppViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.aa5);
            this.titleView = (TextView) itemView.findViewById(R.id.aa7);
            this.percentView = (TextView) itemView.findViewById(R.id.aa8);
            this.actionView = (TextView) itemView.findViewById(R.id.aa6);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.aa9);
        }
    }

    public AppListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
        this.layoutManager = new LinearLayoutManager(context);
    }

    public LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.g7, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // Progress is shown as formatted text plus a percent sign and is cast to int for the bar,
        // so 42.7 fills the bar to 42. The item is final so both click listeners act on the item
        // bound now. Rebinding a recycled holder replaces the listeners.
        final AppItem item = this.items.get(position);
        ((AppViewHolder) viewHolder).iconView.setImageDrawable(item.getIcon());
        ((AppViewHolder) viewHolder).titleView.setText(item.getTitle());
        ((AppViewHolder) viewHolder).percentView.setText(String.valueOf(PackageUtils.formatNumber(item.getProgress()) + "%"));
        ((AppViewHolder) viewHolder).actionView.setText(item.isSelected() ? this.context.getString(R.string.lo) : this.context.getString(R.string.li));
        ((AppViewHolder) viewHolder).progressBar.setProgress((int) item.getProgress());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppListAdapter.this.onItemClicked(item);
            }
        });
        ((AppViewHolder) viewHolder).actionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppListAdapter.this.onItemClicked(item);
            }
        });
    }

    public void setItems(List<AppItem> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * A null or empty package is ignored with no refresh. Otherwise only the first matching item
     * is removed, and the list is refreshed even when nothing matched.
     */
    public void removeByPackage(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            AppItem item = null;
            for (AppItem each : this.items) {
                if (each != null && pkg.equals(each.getPackageName())) {
                    item = each;
                    break;
                }
            }
            if (item != null) {
                this.items.remove(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Opens the item's package through the launcher helper; a null item does nothing.
     */
    private void onItemClicked(AppItem item) {
        if (item != null) {
            item.isSelected();
            PackageLauncher.open(this.context, item.getPackageName());
        }
    }
}
