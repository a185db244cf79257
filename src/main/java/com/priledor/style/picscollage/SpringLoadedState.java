package com.priledor.style.picscollage;

import com.belbera.zodiac.launcher.desktop.Workspace;

import java.util.Map;

/**
 * The launcher state while an item dragged from a panel (app drawer, widgets) is carried over the
 * desktop: the panel is gone, the workspace is spring-loaded (it takes the drop) and the desktop
 * shows again when the state ends.
 */
public class SpringLoadedState implements LauncherState {

    protected final Launcher launcher;
    private boolean enabled;

    public SpringLoadedState(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void activate() {
        Workspace workspace = launcher.getWorkspace();
        workspace.setState(Workspace.State.SPRING_LOADED);
        launcher.setContentVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void deactivate() {
        Workspace workspace = launcher.getWorkspace();
        if (workspace.getState() == Workspace.State.SPRING_LOADED) {
            workspace.setState(Workspace.State.NORMAL);
        }
    }

    @Override
    public String getDescription() {
        return "SpringLoaded";
    }

    @Override
    public boolean equalsState(LauncherState state) {
        return state != null && getDescription().equals(state.getDescription());
    }

    /** The StateManager's hide: Back closes the state again the next time it shows. */
    @Override
    public void setEnabledState(boolean animated) {
        this.enabled = false;
    }

    @Override
    public boolean isEnabledState() {
        return enabled;
    }

    @Override
    public void setShowing(boolean showing) {
    }

    @Override
    public void setAnimated(boolean animated) {
    }

    @Override
    public void setParams(Map<String, Object> map) {
    }
}
