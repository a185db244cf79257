/*
 * Hosts the store screen: a ViewPager of store fragments with a TabLayout, an optional coin
 * balance header, and an optional entry interstitial. initTabKeys runs first in onCreate and sets
 * tabKeys and the size of the fragments array. The pager adapter, the tab type lookup and the
 * default tab choice all index into that same list. Fragments are stored in the array as the pager
 * creates them, so config-change events reach the pages that exist. Coin and config listeners are
 * added in onCreate and removed in onDestroy, which also logs whether onStoreChanged reported a
 * download.
 */
package com.lantavel.colorcam.store.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.widget.NewMarkTextView;
import com.priledor.style.picscollage.AdConfig;
import com.priledor.style.picscollage.AdEventLogger;
import com.priledor.style.picscollage.AdStatsTracker;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.CoinCenterDialogs;
import com.priledor.style.picscollage.CoinCenterManager;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.InterstitialPlacements;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.FilterStoreFragment;
import com.priledor.style.picscollage.FontLoader;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.InterstitialAdHandle;
import com.priledor.style.picscollage.LiveStickerStoreFragment;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PrefetchState;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.SessionFlags;
import com.priledor.style.picscollage.StickerStoreFragment;
import com.priledor.style.picscollage.StoreBaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends HostActivity implements CoinCenterManager.CoinChangeListener,StoreBaseFragment.StoreChangeCallback{
    private LinearLayout coinCenterLayout;
    private TextView costText;
    private ImageView costIcon;
    /**
     * The listener acts on the config-changed event name only. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private EventReceiver configListener = (eventName, data) -> {
        if ("hs.commons.config.CONFIG_CHANGED".equals(eventName)) {
            notifyFragmentsConfigChanged();
        }
    };
    /**
     * initTabKeys sizes this array to the tab count. Each slot stays null until the pager creates
     * that page.
     */
    private StoreBaseFragment[] fragments;
    /**
     * onStoreChanged sets this, and onDestroy reports it.
     */
    private boolean downloaded;
    private int currentPage = 0;
    private Toolbar toolbar;
    private InterstitialAdHandle interstitialAd;

    private List<String> tabKeys = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.LayoutRes.activity_store);

        // This must run before the adapter is built, because the adapter's constructor reads
        // tabKeys and instantiateItem writes into the fragments array.
        initTabKeys();

        // The interstitial is shown only when the intent asks for it and the session flag is not
        // yet marked. The flag is marked only on success, so a failed show allows another try on a
        // later entry.
        if (getIntent().getBooleanExtra("extra_show_interstitial_entry_ad", false) && !SessionFlags.getInstance().isShown()) {
            AdEventLogger.logEntry("interstitial_home_icon_entry");
            interstitialAd = InterstitialPlacements.showInterstitial(this, "interstitial_home_icon_entry",
                    getString(AppResources2.StringRes.downloading_facebook_interstitial_ad_title),
                    getString(AppResources2.StringRes.facebook_interstitial_ad_subtitle), success -> {
                if (success) {
                    SessionFlags.getInstance().markShown();
                }
            }, null);
        }

        toolbar = (Toolbar) findViewById(AppResources2.IdRes.toolbar);
        AdStatsTracker.getInstance().record("FilterDownloadExpress", 1);
        AdStatsTracker.getInstance().record("Defuse", 2);
        setupToolbar(toolbar);
        final ViewPager pager = (ViewPager) findViewById(AppResources2.IdRes.container);
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        final TabLayout layout = (TabLayout) findViewById(AppResources2.IdRes.tabs);
        layout.setupWithViewPager(pager);

        // Every tab gets a custom view with its own new-mark state. The selection listeners are
        // added after this loop, so the first tab, selected at the start, gets its highlight
        // colour here.
        for (int i = 0; i < layout.getTabCount(); i++) {
            final TabLayout.Tab tab = layout.getTabAt(i);
            if (tab != null) {
                boolean hasNewMark = AdConfig.getInstance().hasNewMark(getTabType(i));
                View tabView = adapter.createTabView(i, hasNewMark);
                if (i == 0) {
                    ((TextView) tabView.findViewById(AppResources2.IdRes.text_view)).setTextColor(getResources().getColor(AppResources2.ColorRes.color_accent_primary));
                }
                tab.setCustomView(tabView);
            }
        }
        // In single-tab mode the tab strip is hidden and the toolbar title names the tab instead.
        if (getIntent().getBooleanExtra("show_default_tab_only", false)) {
            layout.setVisibility(View.GONE);
        }

        // This listener swaps the text colour between the selected and unselected tabs.
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView text = (TextView) customView.findViewById(AppResources2.IdRes.text_view);
                    text.setTextColor(getResources().getColor(AppResources2.ColorRes.colorAccent));

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView text = (TextView) customView.findViewById(AppResources2.IdRes.text_view);
                    text.setTextColor(getResources().getColor(AppResources2.ColorRes.black_100_transparent));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // With at most three tabs, a limit of 2 keeps every page alive once the pager lays out, so
        // all fragment slots fill.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // invalidateOptionsMenu() method will cause onPrepareOptionsMenu() being called again
                invalidateOptionsMenu();
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This listener clears the new mark when a tab is selected or selected again.
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                markTabSeen(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                markTabSeen(tab);
            }
        });

        // This is null when the intent has no default tab extra.
        String defaultTab = getIntent().getStringExtra("intent_key_default_tab");

        if (getIntent().getBooleanExtra("show_default_tab_only", false)) {
            if (defaultTab.equals("tab_filter")) {
                toolbar.setTitle(AppResources2.StringRes.store_tab_title_filter);
            } else if (defaultTab.equals("tab_sticker")) {
                toolbar.setTitle(AppResources2.StringRes.store_tab_title_sticker);
            }
        }

        // A null or unknown key falls back to position 0. For example, "tab_filter" is at position
        // 2 in the three-tab list and position 1 in the two-tab list.
        int defaultTabPos = 0;
        if (defaultTab != null) {
            int pos = tabKeys.indexOf(defaultTab);
            if (pos >= 0) {
                defaultTabPos = pos;
            }
        }
        pager.setCurrentItem(defaultTabPos);
        // The default tab is marked seen directly, because making position 0 current when it
        // already is fires no selection callback.
        markTabSeen(layout.getTabAt(defaultTabPos));

        EventBus.register("hs.commons.config.CONFIG_CHANGED", configListener);

        TrackerEventLogger.log("store_page_activity_show");
        coinCenterLayout = (LinearLayout) findViewById(AppResources2.IdRes.coin_center_ll);
        costText = (TextView) findViewById(AppResources2.IdRes.cost_tv);
        costIcon = (ImageView) findViewById(AppResources2.IdRes.cost_iv);
        // When the coin centre is enabled, the app bar is pinned, the balance is shown, and a tap
        // opens CoinCenterActivity, logging which store mode it came from.
        if (CoinCenterManager.getInstance().isCoinCenterEnabled()) {
            disableAppBarScroll();
            //if enabled show user's coin amount
            coinCenterLayout.setVisibility(View.VISIBLE);
            costText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
            //click this section to start activity CoinCenterActivity
            coinCenterLayout.setOnClickListener(v -> {
                startActivity(new Intent(this, CoinCenterActivity.class));
                if (getIntent().getBooleanExtra("show_default_tab_only", false)) {
                    // filter
                    if ("tab_filter".equals(defaultTab)) {
                        TrackerEventLogger.log("coin_balance_clicked", "from", "effects_filter_page");
                    } else if ("tab_sticker".equals(defaultTab)) { // sticker
                        TrackerEventLogger.log("coin_balance_clicked", "from", "effects_sticker_page");
                    }
                } else {
                    TrackerEventLogger.log("coin_balance_clicked", "from", "effects_page");
                }
            });
        } else {
            coinCenterLayout.setVisibility(View.GONE);
        }

        // register coin add/spend event listener
        CoinCenterManager.getInstance().addListener(this);

    }

    private void initTabKeys() {
        // The tab order is: live sticker (only when PrefetchState is initialized), then sticker,
        // then filter. TabPagerAdapter builds its titles from tabKeys, so titles and tabKeys stay
        // index-aligned.
        tabKeys = new ArrayList<>();
        String defaultTab = getIntent().getStringExtra("intent_key_default_tab");

        if (getIntent().getBooleanExtra("show_default_tab_only", false)) {
            // In single-tab mode the intent's key is the only entry. In each branch the fragments
            // array is the same length as tabKeys.
            tabKeys.add(defaultTab);
            fragments = new StoreBaseFragment[1];
        } else {
            if (PrefetchState.getInstance().isInitialized()) {
                tabKeys.add("tab_live_sticker");
                fragments = new StoreBaseFragment[3];
            } else {
                fragments = new StoreBaseFragment[2];
            }
            tabKeys.add("tab_sticker");
            tabKeys.add("tab_filter");
        }
    }

    /**
     * Nothing changes unless this tab type has a new mark and the tab has a custom view. The badge
     * is hidden first, then the stored mark is cleared.
     */
    private void markTabSeen(TabLayout.Tab tab) {
        final AdConfig.StickerStateListener tabType = getTabType(tab.getPosition());
        if (AdConfig.getInstance().hasNewMark(tabType)) {
            final View view = tab.getCustomView();
            if (view != null) {
                ((NewMarkTextView) view.findViewById(AppResources2.IdRes.text_view)).setShowNewMark(false);
                AdConfig.getInstance().clearNewMark(tabType);
            }
        }
    }

    private void disableAppBarScroll() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(AppResources2.IdRes.appbar);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
        // Clearing the scroll flags on the first child of the app bar stops it from scrolling away
        // with the content.
        layoutParams.setScrollFlags(0);
    }

    /**
     * This maps the key at the position to its AdConfig tab constant. Any other key gives null.
     */
    private AdConfig.StickerStateListener getTabType(int position) {
        final AdConfig.StickerStateListener tabType;
        switch (tabKeys.get(position)) {
            case "tab_live_sticker":
                tabType = AdConfig.TAB_LIVE_STICKER;
                break;
            case "tab_sticker":
                tabType = AdConfig.TAB_STICKER;
                break;
            case "tab_filter":
                tabType = AdConfig.TAB_FILTER;
                break;
            default:
                tabType = null;
        }
        return tabType;
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackerEventLogger.log("primary_activities_open",
                "activityName", getClass().getSimpleName());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Posting moves the styling to a later UI-thread message. styleTabStrip still measures the
        // first tab itself if its width is zero.
        toolbar.post(this::styleTabStrip);

    }

    private void notifyFragmentsConfigChanged() {
        // A slot whose page has not been created is null. The exception is caught and logged, so
        // the loop goes on to the other fragments.
        for (StoreBaseFragment fragment : fragments) {
            try {
                fragment.refreshVisibility();
            } catch (Exception ignored) {
                Logger.warn("Error when updating fragment on config changed.");
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button acts like back, and the item is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter for showing the store tabs
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are built once, in the same order as tabKeys. Any key other than live sticker or
         * filter gets the sticker title.
         */
        private final List<String> titles = new ArrayList<>();
        private Context context;

        TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            for (String key : tabKeys) {
                if ("tab_live_sticker".equals(key)) {
                    titles.add(getResources().getString(AppResources2.StringRes.store_tab_title_live_sticker));
                } else if ("tab_filter".equals(key)) {
                    titles.add(getResources().getString(AppResources2.StringRes.store_tab_title_filter));
                } else {
                    titles.add(getResources().getString(AppResources2.StringRes.store_tab_title_sticker));
                }
            }
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            StoreBaseFragment fragment = (StoreBaseFragment)
                    super.instantiateItem(container, position);
            // FragmentPagerAdapter returns an existing fragment from the FragmentManager if there
            // is one, so restored fragments are stored here too, not only those made by getItem.
            StoreActivity.this.fragments[position] = fragment;
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // entry_from defaults to 0 for the argument but to -1 in the check below. The default
            // live sticker is passed on only when entry_from is 2.
            int entryFrom = getIntent().getIntExtra("entry_from", 0);

            Bundle arguments = new Bundle();
            arguments.putInt("entry_from", entryFrom);

            StoreBaseFragment fragment = null;
            String key = tabKeys.get(position);
            if (key.equals("tab_live_sticker")) {
                fragment = new LiveStickerStoreFragment();
                if (2 == getIntent().getIntExtra("entry_from", -1)) {
                    arguments.putString("default_live_sticker",
                            getIntent().getStringExtra("default_live_sticker"));
                }
            } else if (key.equals("tab_sticker")) {
                fragment = new StickerStoreFragment();
            } else if (key.equals("tab_filter")) {
                fragment = new FilterStoreFragment();
            }

            // An unknown key gives a null fragment with no arguments set.
            if (fragment != null) {
                fragment.setArguments(arguments);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return tabKeys.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitleAt(position);
        }

        public String getTitleAt(int position) {
            return titles.get(position);
        }

        View createTabView(int position, boolean hasNewMark) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // The view is inflated without a parent and then set as the tab's custom view. The new
            // mark is turned on only when asked, and markTabSeen turns it off later.
            View view = inflater.inflate(AppResources2.LayoutRes.custom_tab, null);
            NewMarkTextView textView = (NewMarkTextView) view.findViewById(AppResources2.IdRes.text_view);
            textView.setText(titles.get(position));

            if (hasNewMark) {
                textView.setShowNewMark(true);
            }

            return view;
        }
    }

    @Override
    public void onPause() {
        // Any entry interstitial still showing is dismissed when the screen loses focus.
        if (interstitialAd != null) {
            interstitialAd.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(configListener);
        CoinCenterManager.getInstance().removeListener(this);
        // This logs YES when onStoreChanged was called at any point during this screen's life, and
        // NO otherwise.
        TrackerEventLogger.log("temp_enter_store_download_effects", "Is_Download",
                downloaded ? "YES" : "NO");
        super.onDestroy();
    }

    @Override
    public void onCoinsAdded(int originalAmount, int addedAmount, boolean animated) {
        // On the animated path the balance text is refreshed only when the fly animation's confirm
        // callback runs. Without animation it is refreshed at once.
        if (animated) {
            if (costIcon != null) {
                CoinCenterDialogs.playCoinFlyAnimation(getWindowManager(),
                        StoreActivity.this, costIcon, addedAmount, false,new CoinCenterDialogs.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                               refreshCostText();
                            }
                        });
            }

        } else {
            refreshCostText();
        }
    }

    private void refreshCostText() {
        if (costText != null) {
            costText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
        }

    }

    @Override
    public void onCoinsSpent(int spentAmount) {
        // This reads the total balance again instead of subtracting the amount spent.
        if (costText != null) {
            costText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
        }
    }

    @Override
    public void onStoreChanged() {
        downloaded = true;
    }

    /**
     * config tab strip font, padding and margins
     */
    public void styleTabStrip() {
        // Reflection reads TabLayout's private "mTabStrip" field and each tab view's "mTextView"
        // field. Any failure is caught and printed, and the tabs are left as they were.
        TabLayout tabLayout = (TabLayout) StoreActivity.this.findViewById(AppResources2.IdRes.tabs);
        Class tableLayoutClass = tabLayout.getClass();
        try {
            Field mTabStripField = tableLayoutClass.getDeclaredField("mTabStrip");
            mTabStripField.setAccessible(true);
            LinearLayout mLinearLayout = (LinearLayout) mTabStripField.get(tabLayout);
            int leftDis = 0;
            int rightDis = 0;
            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                View tabView = mLinearLayout.getChildAt(i);
                Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(tabView);
                // The font is loaded again for each tab. If it comes back null, the tab keeps its
                // current typeface.
                Typeface tabFont = FontLoader.load(new FontLoader.FontRequest(getString(AppResources2.StringRes.circular_std_bold)), Typeface.NORMAL);
                if (tabFont != null) {
                    mTextView.setTypeface(tabFont);
                }
                if (i == 0) {
                    int tabWidth = mTextView.getWidth();
                    if (tabWidth == 0) {
                        // A zero width means the text is not laid out yet. measure(0, 0) uses
                        // unspecified specs to get its natural width.
                        mTextView.measure(0, 0);
                        tabWidth = mTextView.getMeasuredWidth();
                    }
                    // The margin is 80% of half the space around the first tab's text. For
                    // example, with screen width 1080, 3 tabs and text width 200: 1080/3=360,
                    // 360-200=160, /2=80, *0.8=64, so each side gets 64.
                    rightDis = (int) ((ScreenUtils2.screenWidth / mLinearLayout.getChildCount() - tabWidth) / 2 * 0.8f);
                    leftDis = rightDis;
                }
                tabView.setPadding(0, 0, 0, 0);

                // Width 0 with weight 1 and full height gives every tab an equal share. The
                // margins worked out from the first tab are applied to all tabs.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, 1);
                params.leftMargin = leftDis;
                params.rightMargin = rightDis;
                tabView.setLayoutParams(params);
                tabView.invalidate();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
