/*
 * Applies a theme package while a progress dialog is shown, and reports completion through
 * ThemeLoadListener. Callers build a loader with create() and the chained setters, may call
 * start() to show the dialog early, and then call apply(). reloadTheme hands the package either to
 * ThemeManager, with -1 when animated and -2 otherwise, or to the remote ICustomizeService.
 * Completion arrives as a broadcast caught by a receiver that is registered when the dialog is
 * shown and unregisters itself. The listener runs after the dialog's tick animation closes it, or
 * at once if the dialog is already gone.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.R;
import com.themelab.launcher.ICustomizeService;

public class ThemeLoader {
    private static final String TAG = ThemeLoader.class.getSimpleName();

    private Context context;
    private ICustomizeService service;
    private String themePackage;
    private ThemeLoadListener listener;
    /**
     * Chooses the value passed to ThemeManager: -1 when true, -2 when false.
     */
    private boolean withAnimation = true;
    /**
     * Set only by start(). reloadTheme shows a dialog whenever this is still false, and the
     * RemoteException path clears it.
     */
    private boolean dialogShown;
    private TickProgressDialog loadingDialog;
    /**
     * Completion receiver registered together with the dialog in showLoadingDialog.
     */
    private BroadcastListener reloadReceiver;

    private int messageRes = R.string.amn;
    private int rateViewRes = R.string.amq;

    public static ThemeLoader create(Context context) {
        ThemeLoader loader = new ThemeLoader();
        loader.context = context;
        return loader;
    }

    {
        // The instance initialiser runs before create() assigns context, so a loader built with
        // new keeps the application context.
        context = BaseApplication.get();
    }

    public ThemeLoader setService(ICustomizeService service) {
        this.service = service;
        return this;
    }

    public ThemeLoader setMessage(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public ThemeLoader start() {
        if (!dialogShown) {
            dialogShown = true;
            showLoadingDialog();
        }
        return this;
    }

    public ThemeLoader setAnimated(boolean animated) {
        this.withAnimation = animated;
        return this;
    }

    public ThemeLoader setRateView(int rateViewRes) {
        this.rateViewRes = rateViewRes;
        return this;
    }

    public ThemeLoader setListener(ThemeLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public void apply(String themePackage) {
        // A null or empty package is logged and ignored, and no theme is applied.
        if (TextUtils.isEmpty(themePackage)) {
            Logger.w(TAG, "Empty theme package");
            return;
        }

        this.themePackage = themePackage;
        reloadTheme();
    }

    private void reloadTheme() {
        if (!dialogShown) {
            showLoadingDialog();
        }

        boolean animated = withAnimation;
        String theme = themePackage;
        int animOffset = animated ? -1 : -2;
        if (ThemeUtils.useThemeManager(context)) {
            ThemeManager.getInstance().applyTheme(theme, animOffset);
        } else {
            try {
                // service is needed only on this path. If it was never set, the
                // NullPointerException is caught below and the theme goes to ThemeManager instead.
                service.applyTheme(theme);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Undoes what showLoadingDialog set up, so a later apply() shows a new dialog and
                // registers a new receiver.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    ReceiverRegistry.unregister(context, reloadReceiver);
                    loadingDialog = null;
                    reloadReceiver = null;
                    dialogShown = false;
                }
                if (listener != null) {
                    // On failure the listener gets a null intent; on success it gets the broadcast
                    // intent.
                    listener.onThemeLoaded(theme, null);
                }
            } catch (NullPointerException npe) {
                ThemeManager themeManager = ThemeManager.getInstance();
                if (themeManager != null) {
                    themeManager.applyTheme(theme, animOffset);
                } else if (listener != null) {
                    listener.onThemeLoaded(theme, null);
                }
            }
        }
    }

    private void showLoadingDialog() {
        // An invalid Activity gets neither a dialog nor a receiver, so no completion broadcast
        // will reach the listener for this load.
        if (context instanceof Activity) {
            if (ActivityUtils.isActivityInvalid((Activity) context)) {
                return;
            }
        }
        final TickProgressDialog dialog = TickProgressDialog.create(context, context.getString(messageRes));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
        ReceiverRegistry.register(context, reloadReceiver = new BroadcastListener() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                Logger.d("ThemeReload", "Received THEME_RELOAD_FINISHED broadcast");
                // Unregisters itself first, so each registration handles only one broadcast.
                ReceiverRegistry.unregister(context, this);

                // The rate toast needs the package to have no online description and the
                // show_theme_rate_view preference to be set; that preference defaults to off.
                final boolean showRate = !DescriptionLookup.hasOnlineDescription(themePackage);
                if (dialog.isShowing()) {
                    // Holds back the toast and callback until the dialog closes;
                    // dismissAnimated(false) first plays the tick animation. This replaces any
                    // dismiss listener set earlier.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (showRate && PrefsStore.get().getBoolean("show_theme_rate_view", false)) {
                                ToastUtils.show(rateViewRes);
                            }
                            if (listener != null) {
                                listener.onThemeLoaded(themePackage, intent);
                            }
                        }
                    });
                    dialog.dismissAnimated(false);
                } else {
                    if (showRate && PrefsStore.get().getBoolean("show_theme_rate_view", false)) {
                        ToastUtils.show(rateViewRes);
                    }
                    if (listener != null) {
                        listener.onThemeLoaded(themePackage, intent);
                    }
                }
            }
        }, new IntentFilter("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED"));
    }

    public interface ThemeLoadListener {
        void onThemeLoaded(String pkg, Intent intent);
    }
}
