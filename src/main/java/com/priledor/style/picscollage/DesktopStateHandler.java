/*
 * Tracks whether the home screen counts as shown by combining two flags: an active flag set by the
 * state manager's activate and deactivate callbacks, and a paused flag set by pause and resume.
 * Every change runs dispatchStateChange, which fires only on an edge. It sends Leave when either
 * flag becomes true while home is shown, and Back when both are false again. Listeners receive a
 * cause: activity for pause and resume, launcher view for the state callbacks. The constructor
 * registers with the state manager, so callbacks can arrive as soon as the object is built.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

public class DesktopStateHandler implements StateManager.StateCallback {
    private boolean isHomeShown = true;
    private boolean isActive;
    private boolean isPaused;

    private List<CauseListener> listeners = new ArrayList<>();

    public interface CauseListener {
        void onLeave(Launcher.LauncherCause cause);

        void onBack(Launcher.LauncherCause cause);
    }

    public DesktopStateHandler(final StateManager stateManager) {
        stateManager.addStateCallback(this);
    }

    @Override
    public void onDeactivated() {
        isActive = false;
        dispatchStateChange(false);
    }

    @Override
    public void onActivated() {
        isActive = true;
        dispatchStateChange(false);
    }

    public void pause() {
        isPaused = true;
        dispatchStateChange(true);
    }

    public void resume() {
        isPaused = false;
        dispatchStateChange(true);
    }

    private void dispatchStateChange(boolean isActivity) {
        // While the welcome screen is due and dispatch is not allowed, the flags still change but
        // nothing is sent, so isHomeShown can fall behind and the next allowed call sends a single
        // edge.
        if (Launcher.shouldShowWelcome() && !LauncherFlags.isStateDispatchAllowed()) {
            return;
        }

        // Leave fires when active or paused. Back fires only when inactive and not paused.
        // isHomeShown starts true, so the first qualifying call sends Leave.
        if (isActive || isPaused) {
            if (isHomeShown) {
                isHomeShown = false;
                notifyListeners(isHomeShown, isActivity);
            }
        } else if (!isActive && !isPaused && !isHomeShown) {
            isHomeShown = true;
            notifyListeners(isHomeShown, isActivity);
        }
    }

    /**
     * back is the new isHomeShown value: true sends onBack and false sends onLeave; with no
     * listeners registered nothing is logged either.
     */
    private void notifyListeners(boolean back, boolean isActivity) {
        if (listeners.size() > 0) {
            Launcher.LauncherCause cause = isActivity ? Launcher.LauncherCause.CAUSED_BY_ACTIVITY
                    : Launcher.LauncherCause.CAUSED_BY_LAUNCHER_VIEW;
            if (back) {
                Logger.d("DesktopStateManager", "Back");
                for (CauseListener listener : listeners) {
                    listener.onBack(cause);
                }
            } else {
                Logger.d("DesktopStateManager", "Leave");
                for (CauseListener listener : listeners) {
                    listener.onLeave(cause);
                }
            }
        }
    }

    public void addListener(CauseListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
