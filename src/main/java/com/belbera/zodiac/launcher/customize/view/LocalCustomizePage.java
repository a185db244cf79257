package com.belbera.zodiac.launcher.customize.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.view.recyclerview.SafeGridLayoutManager;
import com.priledor.style.picscollage.GridSpacingDecoration;
import com.priledor.style.picscollage.MyThemeAdapter;
import com.priledor.style.picscollage.ViewUtils;

/**
 * The "Mine" page of the customize screen: the installed themes and the launcher's default look,
 * three to a row (MyThemeAdapter). The list is read again each time the page shows.
 */
public class LocalCustomizePage extends LinearLayout {
    private MyThemeAdapter adapter;

    public LocalCustomizePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        RecyclerView list = (RecyclerView) ViewUtils.findView(this, R.id.local_themes_list);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.km);
        list.setLayoutManager(new SafeGridLayoutManager(context, 3));
        list.addItemDecoration(new GridSpacingDecoration(3, spacing, true, false));
        adapter = new MyThemeAdapter(context);
        list.setAdapter(adapter);
        CustomizeActivity.setupRecyclerView(context, list, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    /** Reads the installed themes again (one may have been installed or removed). */
    public void refresh() {
        adapter.refreshThemes();
    }
}
