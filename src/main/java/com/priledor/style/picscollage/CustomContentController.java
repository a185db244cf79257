/*
 * Tracks whether the custom content panel is shown and passes each transition to a single
 * CustomContentCallback. It switches the Launcher state where a transition needs it.
 * openCustomContent sets the CUSTOM_CONTENT state before marking the panel shown, whereas
 * showCustomContent marks it shown without changing state.
 */
package com.priledor.style.picscollage;

public final class CustomContentController {
    private boolean customContentShown = false;
    protected Launcher mLauncher;
    private CustomContentCallback mCallback;

    public CustomContentController(Launcher launcher, CustomContentCallback callback) {
        mLauncher = launcher;
        mCallback = callback;
    }

    /**
     * Sets the flag before onCustomContentOpened, so the callback already sees
     * isCustomContentShown return true.
     */
    private void markCustomContentShown() {
        customContentShown = true;
        mCallback.onCustomContentOpened();
    }

    public void openCustomContent() {
        mCallback.onCustomContentOpening();
        mLauncher.setState(Launcher.LauncherState.CUSTOM_CONTENT);
        markCustomContentShown();
    }

    public void showCustomContent() {
        mCallback.onCustomContentOpening();
        markCustomContentShown();
    }

    public void resetCustomContent() {
        customContentShown = false;
        mCallback.onCustomContentReset();
    }

    /**
     * Reports dismissing before the reset notification and leaves the launcher state unchanged.
     */
    public void hideCustomContent() {
        mCallback.onCustomContentDismissing();
        resetCustomContent();
    }

    /**
     * Order: WORKSPACE state, then onWorkspaceRestored, then the flag reset and
     * onCustomContentReset.
     */
    public void returnToWorkspace() {
        // 设定为WORKSPACE
        mLauncher.setState(Launcher.LauncherState.WORKSPACE);
        mCallback.onWorkspaceRestored();
        resetCustomContent();
    }

    public boolean isCustomContentShown() {
        return customContentShown;
    }



    /**
     * Updates the launcher's scroll progress only when AppConfig.enabled is true, but always
     * passes the progress to the callback.
     */
    public void scrollCustomContent(float progress) {
        if (AppConfig.enabled) {
            ActivityUtils.setScrollProgress(mLauncher, progress);
        }
        mCallback.onCustomContentScroll(progress);
    }

    public void detachCustomContent() {
        mCallback.onCustomContentDetached();
    }

}
