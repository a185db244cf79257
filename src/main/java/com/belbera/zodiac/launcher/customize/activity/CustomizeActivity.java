package com.belbera.zodiac.launcher.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.view.CustomizeContentView;
import com.belbera.zodiac.launcher.customize.view.LocalCustomizePage;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseThemeActivity;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.ThemeInfo;

/**
 * The customize center: online themes, wallpapers, keyboard themes and the user's own themes, one
 * page at a time (CustomizeContentView) chosen with the bottom tabs. It binds the launcher's
 * CustomizeService for the pages and lists, which reach it as their CustomizeHost.
 */
public class CustomizeActivity extends BaseThemeActivity implements EventReceiver {

    public static final int PAGE_THEMES = 0;
    public static final int PAGE_WALLPAPERS = 1;
    public static final int PAGE_KEYBOARD = 2;
    public static final int PAGE_MINE = 3;

    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_PAGE = "customize_page";
    private static final String EXTRA_THEME_TAB = "theme_tab";
    private static final String EXTRA_WALLPAPER_PAGE = "wallpaper_page";
    private static final String EXTRA_WALLPAPER_TAG = "wallpaper_main_tag";
    private static final String EXTRA_CATEGORY = "category";
    private static final int REQUEST_APPLY_DEFAULT = 1;
    private static final String EVENT_BIND_SERVICE = "notification_bind_customize_activity_customize_service";

    /** Tab of the online theme page to open on. */
    public int themeTabIndex;
    /** Category tab of the wallpaper page to open on; negative leaves the page as it is. */
    public int wallpaperPageIndex;
    /** Wallpaper category tag to open on; cleared once shown. */
    public String wallpaperMainTag;

    private String category;
    private CustomizeContentView contentView;
    private TabLayout pageTabs;
    private boolean pageDestroyed;

    /** Opens the customize center on a page (0 themes, 1 wallpapers, 2 keyboard, 3 mine). */
    public static Intent createIntent(Context context, String from, int page) {
        Intent intent = new Intent(context, CustomizeActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_PAGE, page);
        return intent;
    }

    /** As createIntent; newTask for starts from outside an activity task (popups, the desktop). */
    public static Intent getLaunchIntent(Context context, String from, int page, boolean newTask) {
        Intent intent = createIntent(context, from, page);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    /**
     * Joins a customize list to the screen: while hideTabsOnScroll, scrolling the list towards
     * later items hides the bottom tabs and scrolling back shows them.
     */
    public static void setupRecyclerView(Context context, RecyclerView recyclerView, boolean hideTabsOnScroll) {
        if (!hideTabsOnScroll || !(ActivityUtils.getActivity(context) instanceof CustomizeActivity)) {
            return;
        }
        final CustomizeActivity activity = (CustomizeActivity) ActivityUtils.getActivity(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0) {
                    activity.setTabsShown(false);
                } else if (dy < 0) {
                    activity.setTabsShown(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        Intent intent = getIntent();
        int page = intent.getIntExtra(EXTRA_PAGE, PAGE_THEMES);
        themeTabIndex = intent.getIntExtra(EXTRA_THEME_TAB, 0);
        wallpaperPageIndex = intent.getIntExtra(EXTRA_WALLPAPER_PAGE, 0);
        wallpaperMainTag = intent.getStringExtra(EXTRA_WALLPAPER_TAG);
        category = intent.getStringExtra(EXTRA_CATEGORY);
        String from = intent.getStringExtra(EXTRA_FROM);
        Analytics.logEvent("Customize_Shown", "From", TextUtils.isEmpty(from) ? "Unknown" : from);

        contentView = findViewById(R.id.customize_content);
        pageTabs = findViewById(R.id.customize_tabs);
        pageTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                contentView.setChildSelected(tab.getPosition());
                Analytics.logEvent("Customize_Page_Shown", "Page", String.valueOf(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        page = page >= 0 && page < pageTabs.getTabCount() ? page : PAGE_THEMES;
        TabLayout.Tab tab = pageTabs.getTabAt(page);
        if (tab.isSelected()) {
            contentView.setChildSelected(page);
        } else {
            tab.select();
        }
        EventBus.register(EVENT_BIND_SERVICE, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalCustomizePage localPage = contentView.getLocalCustomizePage();
        if (localPage != null) {
            localPage.refresh();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        super.onServiceConnected(name, binder);
        contentView.bindService(service);
    }

    @Override
    public void onReceive(String event, EventData data) {
        // A list was tapped before the service was bound: bind it (again).
        connectService();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user confirmed going back to the launcher's own look (from the "mine" page).
        if (requestCode == REQUEST_APPLY_DEFAULT && resultCode == RESULT_OK) {
            applyTheme(ThemeInfo.SYSTEM_PACKAGE);
        }
    }

    @Override
    protected void onDestroy() {
        pageDestroyed = true;
        EventBus.unregister(this);
        EventBus.post("notification_customize_activity_onDestroy");
        super.onDestroy();
    }

    /** Whether this screen has been destroyed (lists stop loading ads for it). */
    public boolean isPageDestroyed() {
        return pageDestroyed;
    }

    @Override
    public String getCategory() {
        return category;
    }

    void setTabsShown(boolean shown) {
        pageTabs.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
