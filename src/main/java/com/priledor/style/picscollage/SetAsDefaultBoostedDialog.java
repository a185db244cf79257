/*
 * Full-screen window shown after a boost to prompt setting this app as the default home. The
 * constructor fills its texts from a BoostResult built from the given timestamp and wires up the
 * buttons. onShow fades the window in and then flashes the main button three times, and dismiss
 * fades it out before the base dismiss runs. The main button asks the default launcher manager to
 * set the default when the context is a Launcher, and otherwise falls back to the default guide.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.dialog.FullScreenDialog;
import com.belbera.zodiac.launcher.view.RevealFlashButton;

@SuppressLint("ViewConstructor")
public class SetAsDefaultBoostedDialog extends FullScreenDialog {

    private static final int[] TEXT_IDS =
            {
                    R.string.aia,
                    R.string.aib,
                    R.string.aic
            };

    private RevealFlashButton flashButton;
    /**
     * Sent as the Type parameter of the show and click analytics events.
     */
    private String Type = "";
    private String TAG = "SetAsDefaultBoostedDialog";

    public SetAsDefaultBoostedDialog(final Context context, long defaultPrintTs) {
        super(context);

        // Only a Launcher context gets the direct set-default request; any other context leaves
        // this null, and the button then takes the guide path.
        Launcher launcher;
        if (context instanceof Launcher) {
            launcher = ((Launcher) context);
        } else {
            launcher = null;
        }


        View parent = findViewById(R.id.bhh);
        TextView title = findViewById(R.id.bhj);
        TextView subTitle = findViewById(R.id.bhk);
        TextView desc = findViewById(R.id.bhl);
        // Kept in a field because scheduleFlashes uses it later.
        flashButton = findViewById(R.id.bhm);
        flashButton.setBackground(RoundDrawables.create(0xff019bfc, DisplayUtils.dpToPx(25), true));
        flashButton.setVisibility(VISIBLE);
        View close = findViewById(R.id.bhn);

        // Title and subtitle both come from this result, which is built from the timestamp passed
        // in.
        BoostResult info = new BoostResult(defaultPrintTs);

        title.setText(info.title);
        subTitle.setText(info.subtitle);
        // The description is a format string whose argument is another string resource.
        desc.setText(context.getString(R.string.ai_, getResources().getString(R.string.d56)));
        flashButton.setText(getResources().getText(R.string.aie));
        Launcher finalLauncher = launcher;
        flashButton.setOnClickListener(v -> {
            Analytics.logEvent("SetAsHome_Alert_Boost_Click", new String[]{"Type", Type});
            EventLogger.log("Boost", "SetAsHome_Alert_Boost_Click");
            // dismiss only starts the fade-out, so the rest of this handler runs while the dialog
            // is still fading.
            dismiss();

            AppConfig.onSetAsDefaultClicked(getContext());
            if (finalLauncher != null) {
                DefaultLauncherManager.getInstance().requestSetDefault(new Launcher.SetDefaultCallback(finalLauncher, false),
                        DefaultLauncherManager.EntryPoint.BOOST_TIP);
                // After the request, if settings are available and the router mode is
                // SETTINGS_ONLY or SETTINGS_THEN_RESOLVER, the set-as-default guide tip is shown
                // 700 ms later through a handler on the clicking thread.
                if (DefaultLauncherManager.isSettingsAvailable() && (DefaultLauncherRouter
                        .getCurrentMode() == DefaultLauncherRouter.DefaultLauncherMode.SETTINGS_ONLY
                        || DefaultLauncherRouter
                        .getCurrentMode() ==
                        DefaultLauncherRouter.DefaultLauncherMode.SETTINGS_THEN_RESOLVER)) {

                    new Handler().postDelayed(() -> {
                        GuideManager.getInstance().showTip(context, GuideManager.GuideType.SET_AS_DEFAULT_GUIDE, false);

                    }, 700);
                }
            } else {
                // Without a Launcher context, only the default guide is shown.
                DefaultLauncherRouter.showDefaultGuide(getContext());
            }
        });

        close.setOnClickListener(v -> dismiss());

        // Bottom padding becomes 20 dp plus the status bar height. For example, at 3x density with
        // a 72 px status bar it is 60 + 72 = 132 px. The other sides keep their padding.
        if (DisplayUtils.getStatusBarHeight(context) > 0) {
            parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), DisplayUtils.dpToPx(20) + DisplayUtils.getStatusBarHeight(context));
        }
        // From Lollipop on, the window flags set in getLayoutParams let content draw under the
        // status bar, and this view is given exactly the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View statusBar = ViewUtils.find(rootView, R.id.acg);
            FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) statusBar.getLayoutParams();
            llp.height = DisplayUtils.getStatusBarHeight(context);
            statusBar.setLayoutParams(llp);
        }
    }

    private void scheduleFlashes() {
        // Flashes at 1.5 s, 3 s and 4.5 s after the fade-in ends, each posted through this view.
        postDelayed(() -> flashButton.flash(), 1500);
        postDelayed(() -> flashButton.flash(), 3000);
        postDelayed(() -> flashButton.flash(), 4500);
    }

    @Override
    public void onShow(DialogWindow dialogWindow) {
        Analytics.logEvent("SetAsHome_Alert_Boost_Show", new String[]{"Type", Type});
        EventLogger.log("Boost", "SetAsHome_Alert_Boost_Show");
        // Starts fully transparent so the fade-in is visible; the flashes are scheduled only once
        // the fade ends.
        setAlpha(0.0f);
        animate().alpha(1.0f).setListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleFlashes();
            }
        }).start();
    }

    @Override
    public void dismiss() {
        animate().alpha(0.0f).setListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden and handed to the base dismiss only after the fade-out ends.
                setVisibility(INVISIBLE);
                SetAsDefaultBoostedDialog.super.dismiss();
            }
        }).start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wq;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams wmLayoutParams = super.getLayoutParams();

        // From Lollipop on, the base flags are replaced, not extended: translucent bars, show over
        // the lock screen, full screen, no layout limits, keep screen on, and not focusable with
        // outside touches passed on. The window spans full width and screen height from the top.
        // On KitKat only the translucent flags are added, and older versions keep the base
        // parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                wmLayoutParams.height = DisplayUtils.getScreenHeight(getContext());
                wmLayoutParams.gravity = Gravity.TOP;
            } else {
                wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }
        }

        return wmLayoutParams;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
