package com.priledor.style.picscollage;

/**
 * Events of the house-ad library for one promotion (cpid): shown, clicked, detail page shown...
 */
public class FeastEventLogger {
    private final int cpid;

    private FeastEventLogger(int cpid) {
        this.cpid = cpid;
    }

    public static FeastEventLogger forCpid(int cpid) {
        return new FeastEventLogger(cpid);
    }

    public void logEvent(String eventName) {
        Analytics.logEvent(eventName, "cpid", String.valueOf(cpid));
    }

    /**
     * @param materialId the promoted material; extra is an optional further value (may be null)
     */
    public void logEvent(String eventName, String materialId, String extra) {
        if (extra == null) {
            Analytics.logEvent(eventName, "cpid", String.valueOf(cpid), "material_id", materialId);
        } else {
            Analytics.logEvent(eventName, "cpid", String.valueOf(cpid), "material_id", materialId, "extra", extra);
        }
    }
}
