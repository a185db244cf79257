package com.priledor.style.picscollage;

import android.os.Build;

import com.belbera.zodiac.launcher.R;

/**
 * Which instructions the set-as-home screens show: what the user will see after tapping (the
 * system chooser, a settings page, the vendor's home picker) depends on the phone and on whether
 * another home app is the default. reset/updateStyle work it out again; the other getters report
 * the last result.
 */
public class LayoutProvider {

    /** What the user has to do on the next screen. */
    public enum LayoutState {
        SELECT_LAUNCHER,
        SELECT_LAUNCHER_SETTINGS,
        SELECT_LAUNCHER_THEN_TAP_ALWAYS,
        TAP_ALWAYS,
        CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER,
        SELECT_LAUNCHER_THEN_TAP_CHANGE
    }

    /** The instruction layout (animation page) of each state. */
    public enum Style {
        SELECT_LAUNCHER(R.layout.p7),
        SELECT_LAUNCHER_SETTINGS(R.layout.p8),
        SELECT_LAUNCHER_THEN_TAP_ALWAYS(R.layout.p9),
        TAP_ALWAYS(R.layout.p5),
        CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER(R.layout.p6),
        SELECT_LAUNCHER_THEN_TAP_CHANGE(R.layout.p_);

        final int layoutRes;

        Style(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }

    private static LayoutState state;

    /** Works the state out again. */
    public static void reset() {
        state = detect();
    }

    /** Works the state out again (after the user came back without success). */
    public static void updateStyle() {
        reset();
    }

    public static LayoutState getState() {
        if (state == null) {
            reset();
        }
        return state;
    }

    public static Style getStyle() {
        return Style.valueOf(getState().name());
    }

    public static int getLayoutRes() {
        return getStyle().layoutRes;
    }

    /** The state's name for the analytics. */
    public static String getLayoutName() {
        return getState().name();
    }

    public static String getLayoutType() {
        return getLayoutName();
    }

    private static LayoutState detect() {
        int sdk = Build.VERSION.SDK_INT;
        // The same devices as DefaultLauncherRouter's routes: settings pages, settings then
        // chooser, the vivo bridge, else the system chooser.
        if ((DeviceInfo.isSamsung && sdk >= 18) || DeviceInfo.isXiaomi || (DeviceInfo.isMotorola && sdk == 22)
                || DeviceInfo.isOppo) {
            return LayoutState.SELECT_LAUNCHER_SETTINGS;
        }
        if ((DeviceInfo.isHtc && 19 <= sdk && sdk <= 21) || (DeviceInfo.isLg && sdk == 19)
                || (DeviceInfo.isHuawei && sdk == 23)) {
            return LayoutState.CHOOSE_DEFAULT_THEN_SELECT_LAUNCHER;
        }
        if (DeviceInfo.isVivo) {
            return LayoutState.SELECT_LAUNCHER_THEN_TAP_CHANGE;
        }
        // The chooser: with another home app as default it must be confirmed with "Always".
        if (DefaultLauncherRouter.isNotSystemHome(BaseApplication.getContext())) {
            return sdk >= Build.VERSION_CODES.LOLLIPOP ? LayoutState.SELECT_LAUNCHER_THEN_TAP_ALWAYS : LayoutState.TAP_ALWAYS;
        }
        return LayoutState.SELECT_LAUNCHER;
    }
}
