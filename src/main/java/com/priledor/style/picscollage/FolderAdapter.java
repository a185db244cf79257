package com.priledor.style.picscollage;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.belbera.zodiac.launcher.desktop.folder.SharedFolderPagedView;

/**
 * The cells of a folder page: one icon per app of apps, in the folder's order, then the add
 * button (the view R.id.arp) in the next cell, on a grid columnCount cells wide. A tapped icon goes to
 * clickListener (the launcher starts the app), a long press lets the open folder move it; the add
 * button lets more apps join the folder.
 * pagedView is the open folder's pager that shows the page.
 */
public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_APP = 0;
    private static final int TYPE_ADD = 1;

    private final Launcher launcher;
    private final AppList apps;
    private final View.OnClickListener clickListener;

    public FolderAdapter(Launcher launcher, AppList apps, SharedFolderPagedView pagedView,
                         View.OnClickListener clickListener) {
        this.launcher = launcher;
        this.apps = apps;
        this.clickListener = clickListener;
    }

    /** A vertical grid as wide as the desktop's. */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(launcher, ThemeManager.getInstance().getLayout().columnCount);
    }

    @Override
    public int getItemCount() {
        return apps.getTotalCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == apps.getTotalCount() ? TYPE_ADD : TYPE_APP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int height = Math.round(96 * launcher.getResources().getDisplayMetrics().density);
        View view;
        if (viewType == TYPE_ADD) {
            TextView add = new TextView(launcher);
            add.setId(R.id.arp);
            add.setText(R.string.folder_add_apps);
            add.setTextColor(0xFFFFFFFF);
            add.setGravity(Gravity.CENTER);
            add.setOnClickListener(v -> launcher.getFolderController().addAppsToCurrentPage());
            view = add;
        } else {
            BubbleTextView icon = new BubbleTextView(launcher);
            icon.setType(BubbleTextView.LayoutType.FOLDER);
            icon.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            icon.setSingleLine(true);
            icon.setOnClickListener(clickListener);
            icon.setOnLongClickListener(launcher.getFolderController());
            view = icon;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            return;
        }
        ItemInfo item = apps.getItems().get(position);
        item.rank = position;
        BubbleTextView icon = (BubbleTextView) holder.itemView;
        if (item instanceof ShortcutInfo) {
            icon.bindShortcut((ShortcutInfo) item, launcher.getIconCache());
        } else if (item instanceof FeatureInfo) {
            icon.bindShortcut(((FeatureInfo) item).toShortcut(), launcher.getIconCache());
            icon.setTag(item);
        }
    }
}
