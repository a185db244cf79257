/*
 * Shows online themes as three swipeable tabs, each page a RecyclerView that ThemePagerAdapter
 * builds the first time it is asked for and then keeps in a field for reuse. setup wires a
 * TabLayout to a ViewPager, attaches a listener that logs page views and starts or stops banner
 * scrolling through EventBus, and selects the starting page. A "theme_tab_change" event from
 * elsewhere moves the pager while the view is attached. setup must run before setService, before
 * any tab-change event arrives and before refresh or release can reach the pages, because the
 * pager and its adapter are created there.
 */
package com.belbera.zodiac.launcher.customize.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.view.recyclerview.SafeLinearLayoutManager;
import com.priledor.style.picscollage.AppContextHolder;
import com.priledor.style.picscollage.BasePagerAdapter;
import com.priledor.style.picscollage.CustomizeHost;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.EventLogger;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.FontManager;
import com.priledor.style.picscollage.ThemeGridSpacingDecoration;
import com.priledor.style.picscollage.ListSpacingDecoration;
import com.priledor.style.picscollage.LocaleUtils;
import com.priledor.style.picscollage.ServiceAware;
import com.priledor.style.picscollage.SlideUpScrollListener;
import com.priledor.style.picscollage.StaggeredSpacingDecoration;
import com.priledor.style.picscollage.ThemeStoreAdapter;
import com.priledor.style.picscollage.HotThemeAdapter;
import com.priledor.style.picscollage.ThemeListAdapter;
import com.priledor.style.picscollage.UiUtils;
import com.priledor.style.picscollage.ViewUtils;
import com.themelab.launcher.ICustomizeService;

public class OnlineThemePage extends LinearLayout implements ServiceAware {

    private ViewPager viewPager;
    private OnlineThemePage.ThemePagerAdapter pagerAdapter;

    /**
     * Tab positions from the listener; -1 means no tab has been selected or unselected yet.
     */
    private int currentPage = -1;
    private int previousPage = -1;

    public OnlineThemePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the service on to the pager adapter, which exists only once setup has run.
     */
    @Override
    public void setService(ICustomizeService service) {
        pagerAdapter.setService(service);
    }

    /**
     * The receiver reads viewPager, so setup is expected to have run before a "theme_tab_change"
     * event reaches it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.subscribe("theme_tab_change", themeTabListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unsubscribe(themeTabListener);
    }

    public int getCurrentPagePosition() {
        return currentPage;
    }

    public void setup(int initialPage) {
        // Reset so that the page chosen by this call is recorded afresh.
        currentPage = -1;
        TabLayout tabs = (TabLayout) ViewUtils.findView(this, R.id.bae);
        viewPager = (ViewPager) ViewUtils.findView(this, R.id.baf);
        pagerAdapter = new ThemePagerAdapter(getContext());
        // Drops tabs left by an earlier setup call before setupWithViewPager adds one tab per
        // page.
        tabs.removeAllTabs();

        viewPager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(viewPager);

        // With three pages, a limit of 3 keeps every page attached, so swiping never detaches the
        // cached page views.
        viewPager.setOffscreenPageLimit(3);
        UiUtils.setTabFont(tabs, FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD), 14.0F);

        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Throttles logging: selections at 1000 ms and 1300 ms elapsed produce one event,
                // and a selection at 1600 ms logs again.
                if (SystemClock.elapsedRealtime() - lastPageShownTime > 500) {
                    lastPageShownTime = SystemClock.elapsedRealtime();
                    EventLogger.logEvent("Theme_Page_Shown",
                            new String[]{"From", "Page" + tab.getPosition()});
                }

                currentPage = tab.getPosition();
                EventData data = new EventData();
                data.put("current_page", currentPage);
                // onTabUnselected runs before onTabSelected for the new tab, so previousPage
                // already holds the tab being left. Leaving page 0 stops the banner, arriving on
                // page 0 from another tab starts it, and the first selection (previousPage -1)
                // posts neither.
                if (previousPage != -1 && previousPage == 0) {
                    EventBus.post("scroll_banner_stop");
                } else if (previousPage != -1 && currentPage == 0) {
                    EventBus.post("scroll_banner_start");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                previousPage = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabs.addOnTabSelectedListener(listener);
        // Maps the requested page through UiUtils.computeIndex using the layout direction and the
        // page count.
        initialPage = UiUtils.computeIndex(LocaleUtils.isRtl(), pagerAdapter.getCount(), initialPage);
        // The pager already shows page 0, so setCurrentItem(0) changes nothing and the listener,
        // added after the tabs were filled, would never record or log that page; calling it
        // directly covers this case.
        if (initialPage == 0) {
            listener.onTabSelected(tabs.getTabAt(initialPage));
        }
        viewPager.setCurrentItem(initialPage, false);
    }

    public void refresh() {
        if (pagerAdapter != null) {
            pagerAdapter.refresh();
        }
    }

    /**
     * Frees ads held by whichever of the two ad-bearing adapters exist; a page not yet built has a
     * null adapter and is skipped.
     */
    public void release() {
        if (pagerAdapter != null) {
            if (pagerAdapter.listAdapter != null) {
                pagerAdapter.listAdapter.clearAds();
            }
            if (pagerAdapter.gridAdapter != null) {
                pagerAdapter.gridAdapter.releaseAds();
            }
        }
    }

  /**
   * Elapsed-realtime timestamp of the last logged page view; static, so the 500 ms throttle spans
   * all instances.
   */
  private  static long lastPageShownTime;

    public static class ThemePagerAdapter extends BasePagerAdapter implements ServiceAware {

        /**
         * One title per page; the array length also sets the page count.
         */
        static int[] titleResIds = new int[]{
                R.string.a_s,
                R.string.a_t,
                R.string.a_r
        };
        /**
         * Static and overwritten by each constructor, so the static getTitle follows the direction
         * seen by the most recently created adapter.
         */
        private static boolean rtlLayout;

        private Context context;

        /**
         * Both adapters stay null until their page is first instantiated.
         */
        private HotThemeAdapter gridAdapter;

        private ThemeListAdapter listAdapter;

        /**
         * Page views built once, kept after destroyItem and re-added by the next instantiateItem.
         */
        private RecyclerView secondPage;
        private RecyclerView thirdPage;
        private View firstPage;

        private CustomizeHost host;

        ThemePagerAdapter(Context context) {
            this.context = context;
            // The context must implement CustomizeHost or this cast throws ClassCastException;
            // host supplies the category for the list page.
            this.host = (CustomizeHost) context;
            rtlLayout = LocaleUtils.isRtl();
        }

        /**
         * Because pages are built lazily, only existing pages are reached: the list adapter
         * receives the service, while the grid page reloads its data instead.
         */
        @Override
        public void setService(ICustomizeService service) {
            if (listAdapter != null) {
                listAdapter.setService(service);
            }
            if (gridAdapter != null) {
                gridAdapter.loadData();
            }
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(position);
        }

        /**
         * With three titles in right-to-left, position 0 reads titleResIds[2], position 1 reads
         * titleResIds[1] and position 2 reads titleResIds[0].
         */
        public static String getTitle(int position) {
            // Titles are mirrored for right-to-left layouts.
            int resId = rtlLayout ? titleResIds[titleResIds.length - 1 - position] : titleResIds[position];
            return AppContextHolder.get().getString(resId);
        }

        private View createFirstPage(ViewGroup container) {
            Context context = this.context;
            // A three-column vertical staggered grid of hot themes; scrolling up logs a slide-up
            // event tagged Page0.
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.ux, container, false);

            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addItemDecoration(new ThemeGridSpacingDecoration());
            recyclerView.addOnScrollListener(new SlideUpScrollListener(
                    () -> EventLogger.logEvent("Theme_List_Slided_Up", new String[]{"From", "Page" + 0}),
                    null));

            gridAdapter = new HotThemeAdapter(this.context);
            recyclerView.setAdapter(gridAdapter);
            gridAdapter.loadData();

            CustomizeActivity.setupRecyclerView(context, recyclerView, true);

            return recyclerView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // The hot-theme page sits at position 0 left-to-right and at 2 right-to-left, matching
            // the mirrored titles; in right-to-left, position 0 falls to the else branch and shows
            // the store page, while position 1 is the list page in both directions.
            if (position == (rtlLayout ? 2 : 0)) {
                if (firstPage == null) {
                    firstPage = createFirstPage(container);
                }
                // Adds the cached view back into the pager and returns that same instance as the
                // key isViewFromObject compares against.
                container.addView(firstPage, 0);
                view = firstPage;
            } else if (position == 1) {
                if (secondPage == null) {
                    secondPage = createListPage(1, container);
                }
                container.addView(secondPage, 0);
                view = secondPage;
            } else {
                if (thirdPage == null) {
                    thirdPage = createStaggeredPage(container);
                }
                container.addView(thirdPage, 0);
                view = thirdPage;
            }
            return view;
        }

        private RecyclerView createListPage(final int page, ViewGroup container) {
            Context context = this.context;
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.ux, container, false);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.kl);
            // Sides and bottom are padded but not the top; with clipToPadding off, items scroll
            // through the padding instead of being cut at its edge.
            recyclerView.setPadding(padding, 0, padding, padding);
            recyclerView.setClipToPadding(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.addOnScrollListener(new SlideUpScrollListener(
                    () -> EventLogger.logEvent("Theme_List_Slided_Up", new String[]{"From", "Page" + page}),
                    null));
            recyclerView.setLayoutManager(new SafeLinearLayoutManager(context));
            // The same dimension also sets the gap between list rows.
            int itemSpace = context.getResources().getDimensionPixelSize(R.dimen.kl);
            recyclerView.addItemDecoration(new ListSpacingDecoration(itemSpace));
            listAdapter = new ThemeListAdapter(context, page);
            // The category is set before populateData so the first fill already uses it.
            listAdapter.setCategory(host.getCategory());
            listAdapter.populateData();
            recyclerView.setAdapter(listAdapter);

            CustomizeActivity.setupRecyclerView(context, recyclerView, true);

            return recyclerView;
        }

        private RecyclerView createStaggeredPage(ViewGroup container) {
            Context context = this.context;
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.ux, container, false);
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.ul));
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addItemDecoration(new StaggeredSpacingDecoration());
            ThemeStoreAdapter adapter = new ThemeStoreAdapter();
            recyclerView.setAdapter(adapter);
            adapter.loadItems();
            CustomizeActivity.setupRecyclerView(context, recyclerView, true);
            return recyclerView;
        }

        /**
         * Only detaches the view; the cached field keeps it, so its adapter and scroll position
         * survive until it is re-added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Rebinds the existing list rows and reloads the grid data; pages not yet created are
         * skipped.
         */
        void refresh() {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            if (gridAdapter != null) {
                gridAdapter.loadData();
            }
        }
    }

    /**
     * Expects the target page index under "theme_tab"; subscribed and unsubscribed with window
     * attachment.
     */
    EventReceiver themeTabListener = new EventReceiver() {
        @Override
        public void onReceive(String action, EventData extras) {
            if (TextUtils.equals(action, "theme_tab_change")) {
                int pageIndex = extras.getInt("theme_tab");
                // Moves only when the index differs; through the TabLayout link the move reaches
                // the tab listener, so logging and banner events follow.
                if (pageIndex != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(pageIndex);
                }
            }
        }
    };
}
