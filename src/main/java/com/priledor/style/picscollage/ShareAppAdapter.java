/*
 * Lists the apps that can handle a share Intent, given as ResolveInfo entries, with each item
 * showing the app's icon and label. Tapping an item points the shared Intent at that app's
 * activity and starts it from the stored Context.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.ShareAppViewHolder> {

    /**
     * May be null, which getItemCount treats as an empty list.
     */
    private List<ResolveInfo> resolveInfos;
    /**
     * One Intent is shared by all items. Each tap overwrites its component, so it always holds the
     * last tapped app.
     */
    private Intent shareIntent;
    private Context context;

    public ShareAppAdapter(Context context, Intent intent, List<ResolveInfo> resolveInfos) {
        this.context = context;
        shareIntent = intent;
        this.resolveInfos = resolveInfos;
    }

    class ShareAppViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView label;

        ShareAppViewHolder(View itemView) {
            super(itemView);
            // Each item takes a fixed share of the screen width, so about four and a half fit
            // across. Example: a 1080 px screen gives 240 px items with 129 px square icons.
            int itemTotalWidth = (int) (ScreenUtils.getScreenWidth() / 4.5f);

            icon = itemView.findViewById(R.id.share_app_icon);
            label = itemView.findViewById(R.id.share_app_label);

            itemView.getLayoutParams().width = itemTotalWidth;
            icon.getLayoutParams().height = (int) (itemTotalWidth * 0.54);
            // The rule added next centers the icon horizontally; -1 is RelativeLayout.TRUE.
            icon.getLayoutParams().width = (int) (itemTotalWidth * 0.54);
            ((PercentRelativeLayout.LayoutParams) icon.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        }
    }

    @NonNull
    @Override
    public ShareAppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_quiz_share, parent, false);
        return new ShareAppViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareAppViewHolder holder, int position) {
        ResolveInfo ri = resolveInfos.get(position);
        // The icon and label are loaded from the package manager on every bind.
        PackageManager pm = AppContext.getContext().getPackageManager();

        holder.icon.setImageDrawable(ri.loadIcon(pm));
        holder.label.setText(ri.loadLabel(pm));
        holder.itemView.setOnClickListener((view) -> {
            ActivityInfo activity = ri.activityInfo;
            // The component is built from the tapped activity's package and class name, so the
            // Intent goes only to that app.
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setComponent(name);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            // setFlags replaces any flags the Intent already had.
            if (!(context instanceof Activity)) {
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(shareIntent);
        });
    }

    @Override
    public int getItemCount() {
        return resolveInfos != null ? resolveInfos.size() : 0;
    }
}
