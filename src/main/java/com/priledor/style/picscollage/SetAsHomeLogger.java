/*
 * Sends set-as-default-launcher wizard analytics, logging each named event at most once until
 * reset clears the record. logWizardShow logs a view event for the entry point held by
 * DefaultLauncherManager and stores in wizardMode whether the first or second wizard was shown;
 * logWizardResult reads wizardMode to choose the success event's suffix. The OPENING entry point
 * gets the "Guide_Opening" names, any other entry point the "Resolver" names, and both methods log
 * nothing when no entry point is set. All state is static and shared by every caller.
 */
package com.priledor.style.picscollage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SetAsHomeLogger {
    /**
     * record which events have been logged, do NOT log duplicated item
     */
    private static Set<String> loggedEvents = new HashSet<>(6);

    private static int pendingCount;

    /**
     * 1 or 2 after a wizard shows; back to 0 on reset, on a failed result, or when no entry point
     * is set.
     */
    private static int wizardMode = 0;

    /**
     * clears logged events and counters
     */
    static void reset() {
        loggedEvents.clear();
        pendingCount = 0;
        wizardMode = 0;
    }

    static void logWizardShow(DefaultLauncherRouter.DefaultLauncherMode mode, boolean isSecond) {
        DefaultLauncherManager.EntryPoint entryPoint = DefaultLauncherManager.getInstance().getEntryPoint();
        if (entryPoint == null) {
            Logger.log(DefaultLauncherManager.TAG, "No set-as-default wizard source");
            return;
        }

        // Analytics
        if (entryPoint == DefaultLauncherManager.EntryPoint.OPENING) {
            logOnce("SetAsHome_Guide_Opening_Viewed_" + (isSecond ? "2" : "1"),
                    "type", getWizardTypeName(mode),
                    "from", getSourceName(entryPoint));
        } else {
            logOnce("SetAsHome_Resolver_Show_" + (isSecond ? "2" : "1"),
                    "type", getWizardTypeName(mode),
                    "from", getSourceName(entryPoint));
        }
        // Set after logging, so a repeated show still updates the mode even when its event was a
        // duplicate.
        wizardMode = (isSecond ? 2 : 1);

    }

    static void logWizardResult(boolean success) {
        // A failed wizard logs nothing and forgets the shown mode.
        if (!success) {
            wizardMode = 0;
            return;
        }

        DefaultLauncherManager.EntryPoint entryPoint = DefaultLauncherManager.getInstance().getEntryPoint();
        if (entryPoint == null) {
            Logger.log(DefaultLauncherManager.TAG, "No set-as-default wizard source");
            wizardMode = 0;
            return;
        }

        // Analytics
        if (entryPoint == DefaultLauncherManager.EntryPoint.OPENING) {
            // Suffix "1" only when the last show was the first wizard; for example,
            // logWizardShow(mode, true) then logWizardResult(true) from OPENING logs
            // SetAsHome_Guide_Opening_Succeed_2. The type comes from the router's current mode,
            // not from the mode passed to logWizardShow.
            logOnce("SetAsHome_Guide_Opening_Succeed_" + (wizardMode == 1?"1":"2"),
                    "type", getWizardTypeName(DefaultLauncherRouter.getCurrentMode()),
                    "from", getSourceName(entryPoint));

        } else {
            logOnce("SetAsHome_Resolver_Success_" + (wizardMode == 1?"1":"2"),
                    "type", getWizardTypeName(DefaultLauncherRouter.getCurrentMode()),
                    "from", getSourceName(entryPoint));

            if (entryPoint == DefaultLauncherManager.EntryPoint.MOMENT) {
                // Deduplicated through the same set as logOnce, but sent with the plain logEvent
                // overload and a fixed Succeed param.
                String momentSetSuccessId = "Hub_SetAsDefault_Card_Clicked";
                if (loggedEvents.contains(momentSetSuccessId)) {
                    Logger.log(DefaultLauncherManager.TAG, "Duplicated event log: " + momentSetSuccessId + ", param: type, Succeed");
                } else {
                    loggedEvents.add(momentSetSuccessId);
                    Analytics.logEvent(momentSetSuccessId, new String[]{"type", "Succeed"});
                }
            }
        }

        // EventLogger
        if (entryPoint == DefaultLauncherManager.EntryPoint.BOOST_TIP) {
            // Unlike the events above, these are not deduplicated and are sent on every successful
            // result from that entry point.
            Analytics.logEvent("SetAsHome_Alert_Boost_Success");
            EventLogger.log("Boost", "SetAsHome_Alert_Boost_Success");
        } else if (entryPoint == DefaultLauncherManager.EntryPoint.ALL_APPS_BANNER) {
            Analytics.logEvent("SetAsHome_AppDrawer_Success");
            EventLogger.log("AppDrawer", "SetAsHome_AppDrawer_Success");
        }
    }

    private static String getWizardTypeName(DefaultLauncherRouter.DefaultLauncherMode mode) {
        String wizardTypeName = "";
        // Modes not listed here give an empty type name.
        switch (mode) {
            case RESOLVER:
                wizardTypeName = WizardGuideView.getWizardTypeString();
                break;
            case SETTINGS_ONLY:
                wizardTypeName = "SettingsOnly";
                break;
            case SETTINGS_THEN_RESOLVER:
                wizardTypeName = "SettingsThenResolver";
                break;
        }
        return wizardTypeName;
    }

    private static String getSourceName(DefaultLauncherManager.EntryPoint entryPoint) {
        String sourceName = "";
        switch (entryPoint) {
            case OPENING:
                sourceName = "Opening";
                break;
            case SETTINGS:
                sourceName = "Launcher Settings";
                break;
            case AIR_TIP:
                sourceName = "SetAsHome_Air";
                break;
            case MOMENT:
                sourceName = "Hub";
                break;
            case BOOST_TIP:
                sourceName = "SetAsHome_Boost";
                break;
            case BALL_GUIDE:
                sourceName = "SetAsHome_Quit";
                break;
            case BACK_TO_DESKTOP:
                sourceName = "SetAsHome_Back";
                break;
            case ALL_APPS_BANNER:
                sourceName = "AppDrawer";
                break;
            // DEBUG, like any unlisted entry point, keeps the empty name.
            case DEBUG:
                break;
        }
        return sourceName;
    }

    private static void logOnce(String event, String... params) {
        // Duplicates go only to the local log along with their params, so they can be seen without
        // changing the analytics counts.
        if (loggedEvents.contains(event)) {
            Logger.log(DefaultLauncherManager.TAG, "Duplicated event log: " + event + ", param: " + Arrays.toString(params));
        } else {
            loggedEvents.add(event);
            Analytics.logEvent(event, true, params);
        }
    }

}
