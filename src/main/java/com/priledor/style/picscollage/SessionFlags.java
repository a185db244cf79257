/*
 * Keeps per-session shown and dismissed flags in a lazily created singleton; callers set them, and
 * both go back to false when the event bus delivers the session-end event.
 */
package com.priledor.style.picscollage;

public class SessionFlags {
    private static volatile SessionFlags instance;

    private boolean shown = false;
    private boolean dismissed = false;

    private SessionFlags() {
        // The subscription is made only in the private constructor, so the reset happens only
        // after getInstance has been called at least once.
        EventBus.subscribe("hs.app.session.SESSION_END", (name, data) -> {
            Logger.log("reset local variable when " + name);
            shown = false;
            dismissed = false;
        });
    }

    public static SessionFlags getInstance() {
        if (instance == null) {
            synchronized (SessionFlags.class) {
                if (instance == null) {
                    instance = new SessionFlags();
                }
            }
        }

        return instance;
    }

    public boolean isShown() {
        return shown;
    }

    public void markShown() {
        shown = true;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void markDismissed() {
        dismissed = true;
    }
}
