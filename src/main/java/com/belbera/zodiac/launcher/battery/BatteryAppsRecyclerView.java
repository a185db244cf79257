/*
 * RecyclerView for a list of apps whose adapter is created once inflation finishes, and which lets
 * callers replace the list or drop one app by package name.
 */
package com.belbera.zodiac.launcher.battery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.priledor.style.picscollage.AppItem;
import com.priledor.style.picscollage.AppListAdapter;

import java.util.List;

public class BatteryAppsRecyclerView extends RecyclerView {
    private AppListAdapter adapter;

    public BatteryAppsRecyclerView(Context context) {
        this(context, null);
    }

    public BatteryAppsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryAppsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter supplies its own layout manager. Until this runs, adapter is null, so a view
     * built in code without inflation ignores setAppList and filterApps.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        adapter = new AppListAdapter(getContext());
        setAdapter(adapter);
        setLayoutManager(adapter.getLayoutManager());
    }

    public void setAppList(List<AppItem> appList) {
        if (adapter != null) {
            adapter.setItems(appList);
        }
    }

    /**
     * Removes the entry matching packageName through the adapter; it does nothing before the
     * adapter exists.
     */
    public void filterApps(String packageName) {
        if (adapter != null) {
            adapter.removeByPackage(packageName);
        }
    }
}
