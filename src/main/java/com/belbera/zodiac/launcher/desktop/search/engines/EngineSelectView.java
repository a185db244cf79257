/*
 * Builds one inflated row per search engine inside this layout and marks the selected engine by
 * showing that row's thumbnail view. loadEngines must run before any click, because onClick
 * indexes into the holder array it fills. Each row's tag holds its position in the engine list.
 * onClick reads that position to move the marker, store the index through SearchPrefs and post a
 * change event on EventBus.
 */
package com.belbera.zodiac.launcher.desktop.search.engines;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.SearchEngine;
import com.priledor.style.picscollage.SearchEngines;
import com.priledor.style.picscollage.SearchPrefs;
import com.priledor.style.picscollage.SearchViewHolder;

import java.util.List;

public class EngineSelectView extends LinearLayout implements View.OnClickListener {
    /**
     * Filled by loadEngines from SearchEngines; positions in this list match the row tags and the
     * holder array.
     */
    public static List<SearchEngine> engines;
    private SearchViewHolder[] engineViews;

    public EngineSelectView(Context context) {
        this(context, null);
    }

    public EngineSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EngineSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadEngines() {
        engines = SearchEngines.getEngines();
        engineViews = new SearchViewHolder[engines.size()];

        for (int i = 0; i < engines.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.w4, this, false);
            addView(view);

            // The position stored as the tag is read back in onClick to find the holder and the
            // index to persist; for example the third row gets tag 2.
            view.setTag(i);

            view.setOnClickListener(this);

            engineViews[i] = new SearchViewHolder(view);
            engineViews[i].title.setText(engines.get(i).getName());
            engineViews[i].icon.setImageResource(engines.get(i).getIconResId());
        }

        // At load only the stored selection is made visible; the other thumbnails keep the
        // visibility they were inflated with.
        engineViews[SearchEngines.getSelectedIndex()].thumbnail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every marker is hidden first so exactly one is visible after the click, including when
        // the already selected row is clicked again.
        for (int i = 0; i < engineViews.length; i++) {
            engineViews[i].thumbnail.setVisibility(View.INVISIBLE);
        }

        int index = (int) v.getTag();
        View thumbnail = engineViews[index].thumbnail;

        // Starting from zero alpha and zero scale makes the marker grow and fade in over 250 ms
        // instead of appearing at once.
        thumbnail.setAlpha(0);
        thumbnail.setScaleX(0);
        thumbnail.setScaleY(0);
        thumbnail.setVisibility(View.VISIBLE);
        thumbnail.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(250)
                .start();

        // The index is stored before the event is posted, so a listener that reads SearchPrefs
        // when the event arrives sees the new choice.
        SearchPrefs.setEngineIndex(index);
        EventBus.post("search.engine.changed");

        // The logged type is the engine name from the row title, not its index.
        Analytics.logEvent("Search_SearchEngine_Selected",
                new String[]{"type", engineViews[index].title.getText().toString()});
    }
}
