/*
 * Lists the themes of one category, whose name and identifier come from intent extras. onCreate
 * reads the extras, sets the title bar to the name and then builds the list. The list has side and
 * bottom padding, a linear layout manager, a scroll listener that logs an analytics event, top
 * spacing between items and an adapter filtered by the identifier. When the customize service
 * binds, the adapter receives it. That callback uses the adapter, so it expects onCreate to have
 * built it first.
 */
package com.belbera.zodiac.launcher.customize.activity;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.recyclerview.SafeLinearLayoutManager;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseThemeActivity;
import com.priledor.style.picscollage.ThemeListAdapter;
import com.priledor.style.picscollage.TopSpacingDecoration;
import com.priledor.style.picscollage.SlideUpScrollListener;
import com.priledor.style.picscollage.ViewUtils;

/**
 * The activity for showing the theme category page.
 */
public class ThemeCategoryActivity extends BaseThemeActivity {

    /**
     * Both strings stay null if the intent is null or lacks the extra.
     */
    private String categoryName;
    private RecyclerView recyclerView;
    private ThemeListAdapter adapter;
    private String categoryIdentifier;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e0);

        if (getIntent() != null) {
            categoryName = getIntent().getStringExtra("extra_category_name");
            categoryIdentifier = getIntent().getStringExtra("extra_category_identifier");
        }
        setupTitleBar(categoryName, ContextCompat.getColor(this, R.color.m3), -1);

        initRecyclerView();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // The adapter is created in initRecyclerView, so this line assumes onCreate has already
        // run.
        adapter.setService(getCustomizeService());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The adapter keeps the service it last received, because this only delegates.
        super.onServiceDisconnected(name);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.a2x);

        int padding = getResources().getDimensionPixelSize(R.dimen.kl);
        // No top padding is set here; the decoration below adds the top spacing.
        recyclerView.setPadding(padding, 0, padding, padding);
        // With clipping off, items scroll into the padded area instead of being cut off at its
        // edge.
        recyclerView.setClipToPadding(false);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new SafeLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The event is logged each time the listener fires its callback, tagged From=Page2.
        recyclerView.addOnScrollListener(new SlideUpScrollListener(() -> {
            Analytics.logEvent("Theme_List_Slided_Up", new String[]{"From", "Page2"});
        }, null));

        // The same dimension is read again, so the top spacing equals the side padding.
        padding = getResources().getDimensionPixelSize(R.dimen.kl);
        recyclerView.addItemDecoration(new TopSpacingDecoration(padding));

        adapter = new ThemeListAdapter(this, 2);
        // The category is set before populateData, so it is in place when the data is loaded.
        adapter.setCategory(categoryIdentifier);
        adapter.populateData();

        recyclerView.setAdapter(adapter);
        // Shared setup from CustomizeActivity runs only after the adapter is attached.
        CustomizeActivity.setupRecyclerView(this, recyclerView, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The up arrow is routed to back navigation.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
