package com.priledor.style.picscollage;

/**
 * Keeps the one panel (menu panel, settings, moment, custom content...) shown over the desktop.
 * The current state is null while only the desktop shows.
 */
public class StateManager {

    /** Told when a panel comes over the desktop (activated) and when the desktop is back. */
    public interface StateCallback {
        void onActivated();

        void onDeactivated();
    }

    private LauncherState currentState;
    private final java.util.ArrayList<StateCallback> callbacks = new java.util.ArrayList<>();

    public void addStateCallback(StateCallback callback) {
        callbacks.add(callback);
    }

    public LauncherState getCurrentState() {
        return currentState;
    }

    /**
     * Shows state over the desktop. A panel already shown is hidden first; asking for the
     * current state again does nothing.
     */
    public void goToState(boolean animated, LauncherState state) {
        if (state == null || state == currentState) {
            return;
        }
        if (currentState != null) {
            hide(animated, currentState);
        }
        currentState = state;
        state.activate();
        state.setShowing(animated);
        for (StateCallback callback : new java.util.ArrayList<>(callbacks)) {
            callback.onActivated();
        }
    }

    /** Hides state when it is the one shown; the desktop is then the current state. */
    public void hide(boolean animated, LauncherState state) {
        if (state == null || state != currentState) {
            return;
        }
        currentState = null;
        state.setEnabledState(animated);
        state.deactivate();
        for (StateCallback callback : new java.util.ArrayList<>(callbacks)) {
            callback.onDeactivated();
        }
    }

    /** Shows (active) or hides the panel at once. */
    public void setActive(boolean active, LauncherState state) {
        if (active) {
            goToState(false, state);
        } else {
            hide(false, state);
        }
    }

    /**
     * Back pressed: the shown panel is hidden unless it keeps itself (isEnabledState). Returns
     * whether a panel was shown.
     */
    public boolean onBackPressed() {
        LauncherState state = currentState;
        if (state == null) {
            return false;
        }
        if (!state.isEnabledState()) {
            hide(true, state);
        }
        return true;
    }
}
