/*
 * Notifications a custom content panel receives: opening, opened, scroll progress, dismissing,
 * closing, workspace restored, reset and detached.
 */
package com.priledor.style.picscollage;

public interface CustomContentCallback {
    public void onCustomContentOpening();
    public void onCustomContentOpened();
    public void onCustomContentScroll(float progress);
    public void onCustomContentDismissing();
    public void onCustomContentClosing();
    public void onWorkspaceRestored();
    public void onCustomContentReset();
    public void onCustomContentDetached();
}
