package com.priledor.style.picscollage;

import java.util.Locale;

/**
 * State shared by the clean flows and the result page: which junk tip led to a clean (the alert
 * shown, the click, the clean itself; logged as it happens), the kind of feedback the result page
 * shows ("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED" after a clean, "..._OPTIMAL" otherwise) and the
 * amount last cleaned.
 */
public final class CleanReporter {

    /** Records the tip that triggered each step of a clean. */
    public static final class Triggers {
        private String alertTrigger;
        private String clickTrigger;
        private String cleanTrigger;

        public void setAlertTrigger(String trigger) {
            alertTrigger = trigger;
            Analytics.logEvent("JunkClean_Tip_Alert", "type", trigger);
        }

        public void setClickTrigger(String trigger) {
            clickTrigger = trigger;
            Analytics.logEvent("JunkClean_Tip_Clicked", "type", trigger);
        }

        public void setCleanTrigger(String trigger) {
            cleanTrigger = trigger;
            Analytics.logEvent("JunkClean_Tip_Cleaned", "type", trigger);
        }

        public String getCleanTrigger() {
            return cleanTrigger;
        }
    }

    /** The same records under the names the junk-tip card uses. */
    public static final class JunkTip {
        private JunkTip() {
        }

        public static void logClick(String trigger) {
            triggers.setAlertTrigger(trigger);
        }

        public static void logAction(String trigger) {
            triggers.setClickTrigger(trigger);
        }

        public static void logResult(String trigger) {
            triggers.setCleanTrigger(trigger);
        }
    }

    public static final Triggers triggers = new Triggers();
    public static final CleanReporter instance = new CleanReporter();

    private static String displayType = "POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL";
    private static long cleanedBytes;

    private CleanReporter() {
    }

    public void reportShow(String trigger) {
        triggers.setAlertTrigger(trigger);
    }

    public void reportClick(String trigger) {
        triggers.setClickTrigger(trigger);
    }

    public void reportResult(String trigger) {
        triggers.setCleanTrigger(trigger);
    }

    public static synchronized void setDisplayType(String type) {
        displayType = type;
    }

    public static void setFeedbackDisplayType(String type) {
        setDisplayType(type);
    }

    public static void logFeedbackDisplayType(String type) {
        setDisplayType(type);
    }

    public static void reportFeedbackDisplayType(String type) {
        setDisplayType(type);
    }

    public static synchronized String getDisplayType() {
        return displayType;
    }

    /** Records the bytes freed by the last clean. */
    public static synchronized void setCleanedSize(long bytes) {
        cleanedBytes = Math.max(0, bytes);
    }

    /** Amount last cleaned, without its unit ("0" when nothing was cleaned), e.g. "12.5". */
    public static synchronized String getCleanedAmount() {
        if (cleanedBytes <= 0) {
            return "0";
        }
        double value = cleanedBytes;
        int unit = 0;
        while (value >= 1024 && unit < 3) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? String.valueOf(cleanedBytes) : String.format(Locale.US, "%.1f", value);
    }

    /** Unit and caption of the amount, e.g. "MB cleaned". */
    public static synchronized String getCleanedLabel() {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = cleanedBytes;
        int unit = 0;
        while (value >= 1024 && unit < 3) {
            value /= 1024;
            unit++;
        }
        return units[unit] + " cleaned";
    }
}
