package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.ad.InterstitialGiftBroadcastReceiver;
import com.belbera.zodiac.launcher.customize.CustomizeService;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the theme screens (detail, category, campaign, upload terms). It binds the launcher's
 * CustomizeService while the screen lives, works out what a theme's button offers (download,
 * apply, current, or update this launcher first), applies a theme through ThemeLoader, keeps the
 * online theme list of the config, and asks for the gift interstitial when the screen closes.
 */
public class BaseThemeActivity extends BaseActivity implements ServiceConnection, CustomizeHost {

    /** What the button of a theme offers. */
    public enum ThemeState {
        DOWNLOAD,
        DOWNLOADING,
        APPLY,
        CURRENT,
        /** The installed theme needs a newer launcher than this one. */
        UPDATE_AIR_LAUNCHER
    }

    /** Integer resource of a theme package: the lowest launcher version code it runs on. */
    private static final String MIN_LAUNCHER_VERSION = "min_launcher_version";

    /** The launcher's customize service; null until bound. */
    protected ICustomizeService service;
    protected boolean serviceConnected;
    /** An apply was asked for before the service was bound: subclasses run it once it is. */
    protected boolean pendingApply;
    protected ThemeState themeState = ThemeState.DOWNLOAD;
    /** A package was installed, removed or a theme applied since the state was read. */
    protected boolean needsRefresh;

    private boolean bound;
    private List<ThemeInfo> themes;
    private boolean giftRequested;
    private boolean giftFromUser;
    private String giftSource;

    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needsRefresh = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectService();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
        if (bound) {
            bound = false;
            unbindService(this);
        }
        if (giftRequested) {
            InterstitialGiftBroadcastReceiver.send(this, giftFromUser, giftSource);
        }
    }

    /** Binds the launcher's CustomizeService unless it is bound already. */
    protected void connectService() {
        if (bound) {
            return;
        }
        Intent intent = new Intent(this, CustomizeService.class);
        intent.setAction(CustomizeService.class.getName());
        bound = bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ICustomizeService.Stub.asInterface(binder);
        serviceConnected = service != null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        serviceConnected = false;
    }

    /**
     * Applies the theme of that package with the progress dialog; once the launcher has reloaded
     * it, the screen's state is read again and the desktop shows the theme.
     */
    public void applyTheme(String packageName) {
        ThemeLoader.create(this)
                .setService(service)
                .setListener((pkg, intent) -> {
                    needsRefresh = true;
                    themeState = getThemeState(pkg);
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setPackage(getPackageName());
                    home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActivityLauncher.startActivitySafely(this, home);
                })
                .apply(packageName);
    }

    /**
     * DOWNLOAD when the theme is not installed, CURRENT when it is the one in use (as the launcher
     * reports it, else as this process last saw it), UPDATE_AIR_LAUNCHER when it needs a newer
     * launcher, else APPLY.
     */
    protected ThemeState getThemeState(String packageName) {
        needsRefresh = false;
        if (TextUtils.isEmpty(packageName)) {
            return ThemeState.DOWNLOAD;
        }
        boolean system = ThemeInfo.SYSTEM_PACKAGE.equals(packageName);
        if (!system && !PackageUtils.isInstalled(packageName)) {
            return ThemeState.DOWNLOAD;
        }
        if (packageName.equals(currentThemePackage())) {
            return ThemeState.CURRENT;
        }
        if (!system) {
            IconTheme theme = IconTheme.of(this, packageName);
            if (theme != null && theme.getInt(MIN_LAUNCHER_VERSION, 0) > launcherVersionCode()) {
                return ThemeState.UPDATE_AIR_LAUNCHER;
            }
        }
        return ThemeState.APPLY;
    }

    private String currentThemePackage() {
        if (service != null) {
            try {
                String current = service.getCurrentTheme();
                if (current != null) {
                    return current;
                }
            } catch (RemoteException e) {
                Logger.w("Themes", "Cannot read the current theme: " + e);
            }
        }
        return CurrentTheme.getPackageName();
    }

    private int launcherVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Asks for the gift interstitial of that placement; it is requested when this screen closes
     * and shows over the desktop.
     */
    protected void showGiftAd(boolean fromUser, String placement) {
        giftRequested = true;
        giftFromUser = fromUser;
        giftSource = placement;
    }

    @Override
    public ICustomizeService getCustomizeService() {
        return service;
    }

    /** All themes; the customize screen narrows its lists to a category. */
    @Override
    public String getCategory() {
        return null;
    }

    /** The online themes of the config, read once per screen. */
    public List<ThemeInfo> getThemes() {
        if (themes == null) {
            themes = new ArrayList<>(PromotionConfig.getThemes());
        }
        return themes;
    }

    /** No ads in the theme lists while the user's ad-free period runs. */
    public boolean isAdFree() {
        return AdManager.isAdFree(this);
    }

    protected void setActionBarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    protected ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    /**
     * Shows the layout's title bar (R.id.theme_title_bar) as the action bar with an up button:
     * the title, the bar colour and the title colour.
     */
    protected void setupTitleBar(String title, int backgroundColor, int titleColor) {
        Toolbar toolbar = findViewById(R.id.theme_title_bar);
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(titleColor);
        setActionBarToolbar(toolbar);
        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
