/*
 * Settings screen for search, where each preference has a clickable row and a SwitchCompat. Each
 * switch is set from SearchPrefs before its listener is attached. Tapping a row forwards to its
 * switch through performClick, which toggles the switch and fires onCheckedChanged. That handler
 * writes the new value to SearchPrefs and posts an EventBus event named for that preference. The
 * engine picker section is built and shown only when SearchEngines reports more than one engine.
 */
package com.belbera.zodiac.launcher.desktop.search.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.search.engines.EngineSelectView;
import com.priledor.style.picscollage.BaseTitleActivity;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.SearchEngines;
import com.priledor.style.picscollage.SearchPrefs;
import com.priledor.style.picscollage.ViewUtils;

public class SearchSettingsActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Each row field pairs with the switch field of the same topic; onClick maps a row to its
     * switch by comparing references.
     */
    private View showOnHomeRow;
    private View suggestionsRow;
    private View historyRow;
    private View trendingRow;
    private View gamePromotionsRow;
    private View appsRow;
    private View contactsRow;
    private SwitchCompat showOnHomeSwitch;
    private SwitchCompat suggestionsSwitch;
    private SwitchCompat historySwitch;
    private SwitchCompat trendingSwitch;
    private SwitchCompat gamePromotionsSwitch;
    private SwitchCompat appsSwitch;
    private SwitchCompat contactsSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.dn;
    }

    @Override
    public int getTitleResId() {
        return R.string.ahe;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showOnHomeRow = ViewUtils.findView(this, R.id.a12);
        suggestionsRow = ViewUtils.findView(this, R.id.a14);
        historyRow = ViewUtils.findView(this, R.id.a16);
        trendingRow = ViewUtils.findView(this, R.id.a18);
        gamePromotionsRow = ViewUtils.findView(this, R.id.a1_);
        
        gamePromotionsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.a1a);
        // setChecked runs while no listener is set, so loading the stored value neither writes
        // back to SearchPrefs nor posts an event.
        gamePromotionsSwitch.setChecked(SearchPrefs.isShowGamePromotions());
        gamePromotionsRow.setOnClickListener(this);
        gamePromotionsSwitch.setOnCheckedChangeListener(this);

        appsRow = ViewUtils.findView(this, R.id.a1b);
        contactsRow = ViewUtils.findView(this, R.id.a1d);
        showOnHomeSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.a13);
        suggestionsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.a15);
        historySwitch = (SwitchCompat) ViewUtils.findView(this, R.id.a17);
        trendingSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.a19);
        appsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.a1c);
        contactsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.a1e);

        // The remaining switches follow the same order: all stored values are loaded first, and
        // listeners are attached only at the end.
        showOnHomeSwitch.setChecked(SearchPrefs.isShowSearchBar());
        suggestionsSwitch.setChecked(SearchPrefs.isShowSearchSuggestions());
        historySwitch.setChecked(SearchPrefs.isShowSearchHistory());
        trendingSwitch.setChecked(SearchPrefs.isShowTrendingWords());
        appsSwitch.setChecked(SearchPrefs.isIncludeLocalApps());
        contactsSwitch.setChecked(SearchPrefs.isIncludeContacts());

        showOnHomeRow.setOnClickListener(this);
        suggestionsRow.setOnClickListener(this);
        historyRow.setOnClickListener(this);
        trendingRow.setOnClickListener(this);
        appsRow.setOnClickListener(this);
        contactsRow.setOnClickListener(this);

        // If these listeners were attached before the setChecked calls above, any switch whose
        // stored value differs from its layout default would run onCheckedChanged and post a
        // change event as soon as the screen opens.
        showOnHomeSwitch.setOnCheckedChangeListener(this);
        suggestionsSwitch.setOnCheckedChangeListener(this);
        historySwitch.setOnCheckedChangeListener(this);
        trendingSwitch.setOnCheckedChangeListener(this);
        appsSwitch.setOnCheckedChangeListener(this);
        contactsSwitch.setOnCheckedChangeListener(this);

        View engineTitle = ViewUtils.findView(this, R.id.a0z);
        EngineSelectView engineSelectView = (EngineSelectView) ViewUtils.findView(this, R.id.a10);
        View engineDivide = ViewUtils.findView(this, R.id.a11);

        // The engine picker is only shown when there is more than one engine to choose from
        int v;
        if (SearchEngines.getEngines().size() > 1) {
            // For one engine or none, loadEngines is skipped entirely, so no rows are built inside
            // a view that stays hidden.
            engineSelectView.loadEngines();
            v = View.VISIBLE;
        } else {
            v = View.GONE;
        }

        // The title, picker and divider share one visibility so the section appears or disappears
        // as a whole; GONE also frees the space it takes in the layout.
        engineTitle.setVisibility(v);
        engineSelectView.setVisibility(v);
        engineDivide.setVisibility(v);
    }

    @Override
    public void onClick(View view) {
        if (view == showOnHomeRow) {
            showOnHomeSwitch.performClick();
        } else if (view == suggestionsRow) {
            suggestionsSwitch.performClick();
        } else if (view == historyRow) {
            historySwitch.performClick();
        } else if (view == trendingRow) {
            trendingSwitch.performClick();
        } else if (view == gamePromotionsRow) {
            gamePromotionsSwitch.performClick();
        } else if (view == appsRow) {
            appsSwitch.performClick();
        } else if (view == contactsRow) {
            contactsSwitch.performClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == showOnHomeSwitch) {
            SearchPrefs.setShowSearchBar(isChecked);
            EventBus.post("search.show.on.home.setting.changed");
        } else if (compoundButton == suggestionsSwitch) {
            SearchPrefs.setShowSearchSuggestions(isChecked);
            EventBus.post("search.suggestions.setting.changed");
        } else if (compoundButton == historySwitch) {
            SearchPrefs.setShowSearchHistory(isChecked);
            EventBus.post("search.history.setting.changed");
        } else if (compoundButton == trendingSwitch) {
            SearchPrefs.setShowTrendingWords(isChecked);
            EventBus.post("trending.words.setting.changed");
        } else if (compoundButton == gamePromotionsSwitch) {
            SearchPrefs.setShowGamePromotions(isChecked);
            EventBus.post("search.game.promotions.setting.changed");
        } else if (compoundButton == appsSwitch) {
            SearchPrefs.setIncludeLocalApps(isChecked);
            EventBus.post("search.apps.setting.changed");
        } else if (compoundButton == contactsSwitch) {
            SearchPrefs.setIncludeContacts(isChecked);
            EventBus.post("search.contacts.setting.changed");
        }
    }
}
