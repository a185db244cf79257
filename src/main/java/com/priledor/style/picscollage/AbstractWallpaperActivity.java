/*
 * Applies a wallpaper bitmap through a bound customize service while a progress dialog is shown,
 * then reports the outcome and finishes. onCreate binds the service and lets the window draw
 * behind the status bar, and onServiceConnected stores the proxy that applyBitmapWallpaper needs.
 * Subclasses supply the info and bitmap. applyWallpaper shows a non-cancelable dialog, posts
 * applyBitmapWallpaper to the main thread, waits a delay scaled to the bitmap size, then dismisses
 * the dialog; the dismiss listener calls onWallpaperDone. If the service has not connected by the
 * time the bitmap is applied, the attempt fails and a toast is shown.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.CustomizeService;
import com.belbera.zodiac.launcher.customize.DrawView;
import com.belbera.zodiac.launcher.customize.WallpaperInfo;
import com.themelab.launcher.ICustomizeService;

import java.io.IOException;

public abstract class AbstractWallpaperActivity extends BaseActivity implements ServiceConnection {
    private static final String TAG = AbstractWallpaperActivity.class.getSimpleName();

    /**
     * Proxy for the bound service. It is null until onServiceConnected runs and again after
     * onServiceDisconnected, and applyBitmapWallpaper returns false while it is null.
     */
    protected ICustomizeService customizeService = null;
    /**
     * Overwritten once in applyWallpaper and again after a successful set in applyBitmapWallpaper.
     */
    public WallpaperInfo wallpaperInfo;

    public TickProgressDialog progressDialog;

    /**
     * Private and only ever set to true, so once an apply begins, isSettingWallpaper reports true
     * for the rest of this activity instance.
     */
    private boolean settingStarted = false;

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        customizeService = ICustomizeService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        customizeService = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (customizeService == null) {
            Intent it = new Intent(this, CustomizeService.class);
            it.setAction(CustomizeService.class.getName());
            // Binding completes asynchronously; this activity is the ServiceConnection, so the
            // proxy arrives later through onServiceConnected.
            bindService(it, this, Context.BIND_AUTO_CREATE);
        }

        // From Lollipop the window draws its own system bar background with a fully transparent
        // status bar color; on KitKat the translucent status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(0x00000000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Layout stable plus layout fullscreen lets content extend under the status bar on both
        // paths.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds this connection, then dismisses a dialog that an apply still in progress may
        // have left showing.
        unbindService(this);
        if (progressDialog != null) {
            progressDialog.dismissAnimated(true);
        }
    }

    protected abstract void refresh();

    protected abstract WallpaperInfo getWallpaperInfo();

    protected abstract Bitmap getWallpaperBitmap();

    protected void bindDrawer(Activity activity, @IdRes int resId, final int width, final int height) {
        // A missing view makes the call do nothing.
        final DrawView drawView = (DrawView) ViewUtils.findViewById(activity, resId);
        if(drawView != null)
        drawView.post(new Runnable() {
            @Override
            public void run() {
                ShineOverlayAnimator drawer = new ShineOverlayAnimator(drawView, width, height);
                drawView.setDrawer(drawer);
                drawer.start();
                drawView.setVisibility(View.VISIBLE);
            }
        });
    }

    protected boolean isSettingWallpaper() {
        return settingStarted;
    }

    protected void setWallpaper(boolean success) {
        applyWallpaper(success, true);
    }

    protected void applyWallpaper(final boolean success, final boolean trackResult) {
        if (!ActivityUtils.isActivityInvalid(this)) {
            // Only a live activity starts the sequence; an invalid one returns without showing a
            // dialog or finishing.
            settingStarted = true;

            wallpaperInfo = getWallpaperInfo();

            if (trackResult && wallpaperInfo.getCategory() != null) {
                Logger.log("" + wallpaperInfo.getCategory().name);
            }

            // Created on the calling thread, whose looper later runs the delayed dismissal.
            final Handler handler = new Handler();
            progressDialog = TickProgressDialog.create(this, getString(R.string.ao1));
            progressDialog.show();
            // Non-cancelable so the user cannot close it before the result and navigation step
            // run.
            progressDialog.setCancelable(false);

            final Bitmap bitmap = getWallpaperBitmap();
            if (bitmap != null) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean applied = applyBitmapWallpaper(bitmap, trackResult);
                        // Larger bitmaps keep the dialog up longer, at most one second
                        int duration = bitmap.getWidth() * bitmap.getHeight() / 10000;
                        // For example, 1080 x 1920 gives 2,073,600 / 10000 = 207 ms, while 4000 x
                        // 3000 gives 1200, which is capped to 1000.
                        duration = duration > 1000 ? 1000 : duration;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is attached before dismissing so onWallpaperDone
                                // fires on both outcomes; it receives the caller's success flag,
                                // not the applied result.
                                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        onWallpaperDone(success);
                                    }
                                });
                                // Success dismisses with false; failure dismisses with true and
                                // shows the failure toast.
                                if (applied) {
                                    progressDialog.dismissAnimated(false);
                                } else {
                                    progressDialog.dismissAnimated(true);
                                    ToastUtils.show(R.string.ao5);
                                }
                            }
                        }, duration);
                    }
                });
            } else {
                // With no bitmap, the dialog is dismissed before any listener is attached, so
                // onWallpaperDone is not called and the activity just finishes.
                progressDialog.dismissAnimated(true);
                ToastUtils.show(R.string.ao5);
                finish();
            }
        }
    }

    private void onWallpaperDone(boolean success) {
        // Navigation is reported before the activity finishes.
        WallpaperNavigator.onWallpaperSet(this, success);
        finish();
    }

    /**
     * This returns true when bitmap and service are present and setting the wallpaper succeeded.
     * It returns false when setting the wallpaper threw.
     */
    private boolean applyBitmapWallpaper(Bitmap bitmap, boolean trackResult) {
        // Copied to a local so a disconnect between the null check and the calls cannot change the
        // reference mid-method.
        ICustomizeService service = customizeService;
        if (bitmap != null && service != null) {
            try {
                // The steps run in order: prepare the service, clear the recorded current
                // wallpaper, set the bitmap. An IOException or RemoteException at any step skips
                // the remaining steps and the recording below.
                service.prepareWallpaperChange();

                WallpaperRefresher.getInstance().clearCurrentWallpaper();

                WallpaperHelper wallpaperHelper = WallpaperHelper.getInstance();
                wallpaperHelper.setWallpaper(this, bitmap);
                if (trackResult) {
                    Analytics.logEvent("Wallpaper_SetAsWallpaper", new String[]{"type", "Success"});
                }
            } catch (IOException | RemoteException e) {
                if (trackResult) {
                    Analytics.logEvent("Wallpaper_SetAsWallpaper", new String[]{"type", "Failed"});
                }
                e.printStackTrace();
                return false;
            }

            // The info is read again here. The current wallpaper is recorded and the refresh
            // notification sent only after setWallpaper succeeded.
            wallpaperInfo = getWallpaperInfo();
            if (wallpaperInfo != null) {
                WallpaperRefresher.getInstance().setCurrentWallpaper(wallpaperInfo);
                EventBus.post("notification_refresh_local_wallpaper");
            }

            // Logged on every success, whatever trackResult is.
            Analytics.logEvent("Wallpaper_SetAsWallpaper", true, new String[]{"type", "Launcher"});
            return true;
        }

        return false;
    }
}
