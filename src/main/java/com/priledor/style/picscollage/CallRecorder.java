package com.priledor.style.picscollage;

/**
 * Records a finished phone call for the minus-one contacts card's statistics: whether it came in
 * or went out, whether the call was started from the card, and its length, as one analytics event.
 */
public final class CallRecorder {

    private CallRecorder() {
    }

    /**
     * @param source 0 incoming, 1 outgoing, -1 unknown
     * @param duration milliseconds from pickup or dial to hang-up; 0 for a call never answered
     */
    public static void record(String number, long startTime, long duration, int source) {
        String type = source == 0 ? "incoming" : source == 1 ? "outgoing" : "unknown";
        boolean fromCard = PrefsStore.getInstance(AppContext.context).getBoolean("minus.one.page.contacts.phone", false);
        long seconds = duration / 1000L;
        String length = duration == 0 ? "0" : seconds < 30 ? "0~30s" : seconds < 180 ? "30s~3m" : "3m+";
        Analytics.logEvent("System_Call_Finished", new String[]{"type", type, "from", fromCard ? "b1screen" : "other",
                "duration", length});
    }
}
