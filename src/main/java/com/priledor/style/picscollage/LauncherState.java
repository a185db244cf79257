/*
 * The operations a launcher state offers: activation, a description, comparison, enabled and
 * showing flags, animation and a parameter map.
 */
package com.priledor.style.picscollage;

import java.util.Map;

public interface LauncherState {
    void activate();
    void deactivate();
    String getDescription();

    boolean equalsState(LauncherState state);

    void setEnabledState(boolean enabled);
    boolean isEnabledState();

    void setShowing(boolean showing);
    void setAnimated(boolean animated);
    void setParams(Map<String, Object> map);
}
