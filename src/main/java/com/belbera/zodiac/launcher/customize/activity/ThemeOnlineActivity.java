/*
 * Shows the detail screen for one promoted theme, whose package name arrives in the launching
 * intent. loadTheme feeds a three-column staggered grid with the theme's preview, a header string,
 * the related themes and a trailing item. One action button takes its label and clickability from
 * the theme state that the bound service reports, and caches that state for the click and flash
 * logic. Vertical scroll deltas add up in scrollOffset, which fades in the toolbar, title and
 * status bar over a band one toolbar-height tall at the bottom of the preview. An apply request
 * made before the service is bound is held in pendingApply and replayed in onServiceConnected, and
 * a screen-off broadcast re-arms the button flash for the next onResume.
 */
package com.belbera.zodiac.launcher.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.ad.InterstitialGiftBroadcastReceiver;
import com.belbera.zodiac.launcher.view.RevealFlashButton;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseThemeActivity;
import com.priledor.style.picscollage.BitmapCache;
import com.priledor.style.picscollage.GiftAdPolicy;
import com.priledor.style.picscollage.KeyguardChecker;
import com.priledor.style.picscollage.PageTracker;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.PromotionConfig;
import com.priledor.style.picscollage.StaggeredItemAdapter;
import com.priledor.style.picscollage.TaggedItem;
import com.priledor.style.picscollage.ThemeGridSpacingDecoration;
import com.priledor.style.picscollage.ThemeInfo;
import com.priledor.style.picscollage.ThemePreviewItemView;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BroadcastListener;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ReceiverRegistry;
import com.priledor.style.picscollage.ReportHelper;
import com.priledor.style.picscollage.ViewUtils;
import com.superapps.view.TypefacedTextView;

import java.util.ArrayList;
import java.util.List;

public class ThemeOnlineActivity extends BaseThemeActivity implements View.OnClickListener {

    private RelativeLayout toolbar;
    private View headerView;
    private TypefacedTextView titleView;
    private ImageView backButton;
    private ImageView toolbarBackButton;
    private TableRow descriptionRow;
    private RevealFlashButton applyButton;
    private RecyclerView recyclerView;
    private StaggeredItemAdapter adapter;

    private ScreenStateReceiver screenStateReceiver;

    /**
     * Read from the intent in loadTheme; when true, finish() opens CustomizeActivity before
     * closing this screen.
     */
    private boolean returnToThemeNew = false;
    /**
     * Starts true so the first qualifying onResume may flash the button. Each onResume with a
     * connected service and a loaded theme clears it, and a screen-off broadcast sets it again.
     */
    private boolean autoDownloadPending = true;

    /**
     * The three values -1 mean "not measured yet"; updateToolbarAlpha fills them lazily from the
     * first grid child once it is laid out.
     */
    private int fadeStartOffset = -1;
    private int fadeEndOffset = -1;
    private int toolbarHeight = -1;
    /**
     * Running sum of every vertical dy since creation, so 0 means the grid sits at its top;
     * lastScrollOffset holds the value seen at the last idle report.
     */
    private int scrollOffset = 0;
    private int lastScrollOffset = 0;

    /**
     * Set by any nonzero dy and reset each time scrolling goes idle, so it covers only the latest
     * gesture.
     */
    private boolean userScrolled = false;

    private Intent intent;
    private ThemeInfo theme;

    /**
     * Convenience overload that never returns to the customize screen on close.
     */
    public static Intent createIntent(Context context, String packageName, String from) {
        return createIntent(context, packageName, from, false);
    }

    public static Intent createIntent(Context context, String packageName, String from, boolean returnToThemeNew) {
        Intent intent = new Intent(context, ThemeOnlineActivity.class);
        intent.putExtra("theme_package", packageName);
        intent.putExtra("return_to_theme_new", returnToThemeNew);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e1);
        // Lets content draw under the status bar; applyStatusBarMargin then pushes the toolbar
        // down so it is not covered.
        ViewUtils.findView(this, android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // initViews must come first, because loadTheme writes to titleView and adapter, which it
        // creates.
        initViews();
        loadTheme();
        registerScreenReceiver();
        PrefsStore.getInstance(AppContext.context)
                .putLong("theme_last_open_time", System.currentTimeMillis());
        if (GiftAdPolicy.shouldShow()) {
            showGiftAd(true, InterstitialGiftBroadcastReceiver.Placement.THEME_DETAIL.getValue());
        }
        PageTracker.trackOpen("theme");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DeviceInfo.supportsStatusBarTint()) {
            AppConfig.setupStatusBar(this);
        }
    }

    private void setStatusBarAlpha(float alpha) {
        if (DeviceInfo.supportsStatusBarTint()) {
            ActivityUtils.setStatusBarAlpha(this, alpha);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        super.onServiceConnected(componentName, iBinder);
        if (theme != null) {
            updateApplyButton();
            scheduleButtonRefresh();
            if (pendingApply) {
                applyTheme(theme.packageName);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        super.onServiceDisconnected(componentName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the state on every return, since an install or apply may have finished
        // elsewhere. It flashes only when the screen is unlocked and a flash is armed, and disarms
        // it afterwards even when locked.
        if (serviceConnected && theme != null) {
            updateApplyButton();
            if (!KeyguardChecker.isLocked(this)) {
                if (autoDownloadPending) {
                    scheduleButtonRefresh();
                }
            }
            autoDownloadPending = false;
        }
    }

    public void setAutoDownloadPending(boolean autoDownloadPending) {
        this.autoDownloadPending = autoDownloadPending;
    }

    private void initViews() {
        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.jk);
        // Three spans match the trimming in loadTheme, which keeps the related-theme rows full.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new ThemeGridSpacingDecoration());
        applyButton = (RevealFlashButton) ViewUtils.findView(this, R.id.a31);
        applyButton.setVisibility(View.VISIBLE);
        toolbarBackButton = (ImageView) ViewUtils.findView(this, R.id.a2z);
        backButton = (ImageView) ViewUtils.findView(this, R.id.a2y);
        toolbar = (RelativeLayout) ViewUtils.findView(this, R.id.kn);
        titleView = (TypefacedTextView) ViewUtils.findView(this, R.id.mn);
        headerView = ViewUtils.findView(this, R.id.w6);
        applyStatusBarMargin();
        applyButton.setOnClickListener(this);
        toolbarBackButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ViewUtils.findView(this, R.id.a30).setOnClickListener(this);
        adapter = new StaggeredItemAdapter();
        recyclerView.setAdapter(adapter);
        applyButton.setTextColor(getResources().getColorStateList(R.color.x5));
        // Tracks scroll position for the toolbar fade and for the slide analytics.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    userScrolled = true;
                }
                scrollOffset = scrollOffset + dy;
                updateToolbarAlpha();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Logs only when the gesture that just ended moved nothing vertically and
                        // the grid is still at its very top.
                        if (!userScrolled && scrollOffset == 0) {
                            Analytics.logEvent("Theme_Detail_HeadSlide");
                        }
                        userScrolled = false;
                        reportScrollDirection();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called on each idle; compares the position now with the one at the last report. If touch
     * slop were 8 and the offset went from 0 to 100, then 0 - 100 = -100 < -8 gives "Up". A net
     * change of 5 logs nothing, but the baseline still moves to the new offset.
     */
    private void reportScrollDirection() {
        if (lastScrollOffset != scrollOffset) {
            int touchSlop = ViewConfiguration.getTouchSlop();
            String scrollDirection = "";
            if (lastScrollOffset - scrollOffset < -touchSlop) {
                scrollDirection = "Up";
            } else if (lastScrollOffset - scrollOffset > touchSlop) {
                scrollDirection = "Down";
            }
            if (!TextUtils.isEmpty(scrollDirection)) {
                Analytics.logEvent("Theme_Detail_Slide", new String[]{"type", scrollDirection});
            }
            lastScrollOffset = scrollOffset;
        }
    }

    /**
     * Measures lazily, because the preview's height is known only after layout. If the first
     * visible child is not the preview (for example, it was already scrolled away), nothing
     * changes. With a 200px toolbar and a 1000px preview, the fade runs from offset 600 to 800.
     */
    private void updateToolbarAlpha() {
        if (fadeStartOffset == -1 || fadeEndOffset == -1 || toolbarHeight == -1 || descriptionRow == null) {
            View itemView = recyclerView.getChildAt(0);
            if (!(itemView instanceof ThemePreviewItemView)) {
                return;
            }
            ThemePreviewItemView previewView = (ThemePreviewItemView) itemView;
            descriptionRow = previewView.getDescriptionRow();
            // Toolbar height is a 64dp bar plus the status bar, because the layout extends under
            // it.
            toolbarHeight = DisplayUtils.dpToPx(64.0F) + DisplayUtils.getStatusBarHeight(this);
            fadeEndOffset = previewView.getHeight() - toolbarHeight;
            fadeStartOffset = fadeEndOffset - toolbarHeight;
        }
        // Three bands: below the start the toolbar is clear and the floating back button shows;
        // past the end the toolbar is white with its own back button; in between, both cross-fade.
        if (scrollOffset < fadeStartOffset) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            titleView.setAlpha(0.0F);
            setStatusBarAlpha(0.0F);
            if (backButton.getVisibility() == View.GONE) {
                backButton.setVisibility(View.VISIBLE);
            }
            if (toolbarBackButton.getVisibility() == View.VISIBLE) {
                toolbarBackButton.setVisibility(View.GONE);
            }
            if (headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
            }
            backButton.setAlpha(1.0F);
            descriptionRow.setAlpha(1.0F);
        } else if (scrollOffset > fadeEndOffset) {
            toolbar.setBackgroundColor(Color.WHITE);
            titleView.setAlpha(1.0F);
            setStatusBarAlpha(1.0F);
            if (backButton.getVisibility() == View.VISIBLE) {
                backButton.setVisibility(View.GONE);
            }
            if (toolbarBackButton.getVisibility() == View.GONE) {
                toolbarBackButton.setVisibility(View.VISIBLE);
            }
            if (headerView.getVisibility() == View.GONE) {
                headerView.setVisibility(View.VISIBLE);
            }
            toolbarBackButton.setAlpha(1.0F);
        } else {
            if (backButton.getVisibility() == View.GONE) {
                backButton.setVisibility(View.VISIBLE);
            }
            if (headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
            }
            if (toolbarBackButton.getVisibility() == View.GONE) {
                toolbarBackButton.setVisibility(View.VISIBLE);
            }
            // Bounded to 0..1 because fadeEndOffset - fadeStartOffset equals toolbarHeight. In the
            // example above, offset 700 gives (700 - 600) / 200 = 0.5.
            float alpha = (float)(scrollOffset - fadeStartOffset) / toolbarHeight;
            setToolbarBackgroundAlpha(alpha);
            toolbarBackButton.setAlpha(alpha);
            titleView.setAlpha(alpha);
            setStatusBarAlpha(alpha);
            backButton.setAlpha(1.0F - alpha);
            descriptionRow.setAlpha(1.0F - alpha);
        }
    }

    private void setToolbarBackgroundAlpha(float alpha) {
        // Scales the alpha to 0..255 on opaque white, so 0.5 gives an alpha of 127.
        toolbar.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
    }

    /**
     * Adds the status bar height to the toolbar's existing top margin to make up for the
     * fullscreen layout flag.
     */
    private void applyStatusBarMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin += DisplayUtils.getStatusBarHeight(this);
    }

    /**
     * If the package extra is empty or no theme is found, the grid stays empty and the button
     * shows no state. If a theme is found but invalid, the screen closes.
     */
    private void loadTheme() {
        intent = getIntent();
        String from = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            Analytics.logEvent("Theme_Detail_Display", new String[]{"type", from});
        }
        returnToThemeNew = intent.getBooleanExtra("return_to_theme_new", false);
        String themePackage = intent.getStringExtra("theme_package");
        if (!TextUtils.isEmpty(themePackage)) {
            theme = PromotionConfig.getTheme(themePackage);
        }
        if (theme != null) {
            if (!theme.isValid()) {
                finish();
            } else {
                titleView.setText(theme.name);
                List<TaggedItem> items = new ArrayList<>();
                // The second arguments 1, 2, 0 and 3 tag the preview, header, related and trailing
                // items for the adapter.
                items.add(new TaggedItem(theme, 1));
                items.add(new TaggedItem(getResources().getString(R.string.ahp), 2));
                List<ThemeInfo> relatedThemes = PromotionConfig.getRelatedThemes(theme);
                // drop trailing themes so the three-column grid has no partial row
                int takeSize = relatedThemes.size();
                // With seven related themes, 7 % 3 = 1, so one is removed from the end, leaving
                // two full rows of three.
                int mod = takeSize % 3;
                for (int i = 0; i < mod; i++) {
                    relatedThemes.remove(relatedThemes.size() - 1);
                }
                for (ThemeInfo info : relatedThemes) {
                    items.add(new TaggedItem(info, 0));
                }
                items.add(new TaggedItem(0, 3));
                adapter.setItems(items);
            }
        }
    }

    private void scheduleButtonRefresh() {
        // Reads themeState as cached by updateApplyButton, so it must run after it. It queues
        // three flashes, 1.5 s apart, only while the theme still needs downloading.
        if (themeState == ThemeState.DOWNLOAD) {
            applyButton.postDelayed(() -> applyButton.flash(), 1500);
            applyButton.postDelayed(() -> applyButton.flash(), 3000);
            applyButton.postDelayed(() -> applyButton.flash(), 4500);
        }
    }

    /**
     * Dereferences theme, so callers check it for null first. The cached themeState also decides
     * what a button tap does.
     */
    private void updateApplyButton() {
        boolean enable;
        int resId;
        ThemeState state = getThemeState(theme.packageName);
        themeState = state;
        switch (state) {
            case DOWNLOAD:
                enable = true;
                resId = R.string.a2f;
                break;
            case DOWNLOADING:
                // A download in progress and the already-active theme both disable the button, so
                // taps do nothing.
                enable = false;
                resId = R.string.un;
                break;
            case APPLY:
                enable = true;
                resId = R.string.jj;
                break;
            case CURRENT:
                enable = false;
                resId = R.string.sn;
                break;
            default:
                // Any other state falls back to the enabled download label.
                enable = true;
                resId = R.string.a2f;
                break;
        }
        applyButton.setText(getString(resId));
        applyButton.setClickable(enable);
        applyButton.setSelected(enable);
    }

    /**
     * Listens for the two screen actions; onDestroy unregisters the receiver.
     */
    private void registerScreenReceiver() {
        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unordered_screen_on");
        intentFilter.addAction("unordered_screen_off");
        ReceiverRegistry.register(this, screenStateReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        // The apply button acts according to the cached state; either back button closes the
        // screen.
        switch (v.getId()) {
            case R.id.a31:
                if (theme != null) {
                    handleButtonAction(theme.packageName);
                }
                break;
            case R.id.a2y:
            case R.id.a2z:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only DOWNLOAD and APPLY do anything; other states are ignored, matching the disabled button.
     */
    public void handleButtonAction(String packageName) {
        switch (themeState) {
            case DOWNLOAD:
                installTheme(packageName);
                break;
            case APPLY:
                applyTheme(packageName);
                break;
            default:
                break;
        }
    }

    @Override
    public void applyTheme(String packageName) {
        if (service == null) {
            pendingApply = true;
            connectService();
        } else {
            pendingApply = false;
            Analytics.logEvent("Theme_Detail_BtnClicked", new String[]{"type", "Apply"});
            super.applyTheme(packageName);
        }
    }

    private void installTheme(String packageName) {
        // An empty package name starts no download and logs nothing.
        if (!TextUtils.isEmpty(packageName)) {
            ReportHelper.startDownload(packageName);
            Analytics.logEvent("Theme_Detail_BtnClicked", new String[]{"type", "Install now"});
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared bitmap cache that the full-screen preview also reads.
        BitmapCache.clear();
        ReceiverRegistry.unregister(this, screenStateReceiver);
    }

    @Override
    public void finish() {
        // Also runs when loadTheme closes on an invalid theme, because the flag is read before
        // that check.
        if (returnToThemeNew) {
            Intent intent = CustomizeActivity.createIntent(this, "From AppDrawerPic", 0);
            intent.putExtra("theme_tab", 0);
            startActivity(intent);
        }
        super.finish();
        PageTracker.trackClose("theme");
    }

    /**
     * Only screen-off acts, by re-arming the flash on the activity passed as the context;
     * screen-on is ignored.
     */
    static class ScreenStateReceiver implements BroadcastListener {

        private ScreenStateReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "unordered_screen_on":
                    break;
                case "unordered_screen_off":
                    if (context instanceof ThemeOnlineActivity) {
                        ((ThemeOnlineActivity) context).setAutoDownloadPending(true);
                    }
                    break;
            }
        }
    }
}
