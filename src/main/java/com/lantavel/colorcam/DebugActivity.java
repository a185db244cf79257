/*
 * Shows a vertical list of debug entries; tapping one launches the activity class that entry
 * carries or, when it has none, shows a short toast with the entry's name.
 */
package com.lantavel.colorcam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.DebugItem;
import com.priledor.style.picscollage.DemoListAdapter;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.ListDivider;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends HostActivity {
    /**
     * Given to DemoListAdapter in onCreate and starts empty; initViews is the step that runs
     * before the adapter receives it.
     */
    private List<DebugItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources2.LayoutRes.activity_debug);

        // Runs before the RecyclerView is wired, so anything it puts into items is in the list
        // when the adapter is built.
        initViews();

        RecyclerView recyclerView = (RecyclerView) findViewById(AppResources2.IdRes.demo_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new DemoListAdapter(items, item -> onItemClick(item)));
        recyclerView.addItemDecoration(new ListDivider(this, LinearLayoutManager.VERTICAL));
    }

    private void initViews() {
    }


    private void onItemClick(DebugItem item) {
        // An item that names an activity class navigates to it; any other item falls through to
        // the toast branch.
        if (item.getActivityClass() != null) {
            startTargetActivity(item.getActivityClass());
        } else {
            // fails fast on an item without a name
            item.getName().hashCode();
            String name = "you clicked testName " + item.getName();
            Toast.makeText(this, name, Toast.LENGTH_SHORT).show();

        }

    }

    private void startTargetActivity(Class<?> targetClass) {
        // An explicit intent: setClass names the target class directly, so no intent filter has to
        // match.
        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        startActivity(intent);
    }


}
