package com.priledor.style.picscollage;

/**
 * Implemented by the camera home activity. Its pages use it to switch pages (logEvent moves the
 * pager and logs where the switch came from) and to read or set the swipe flag.
 */
public interface HomeListener {
    void logEvent(int page, String from, Object item);

    void setEnabled(boolean enable);

    boolean isEnabled();

    void setPagingAllowed(boolean allowed);
}
