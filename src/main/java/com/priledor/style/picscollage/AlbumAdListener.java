/*
 * Connects an ad loading view to PrivateAlbumFragment. It registers with AdCallbackHelper when the
 * view is shown and unregisters when the view is removed. When loading finishes, it asks the
 * fragment to close its selection.
 */
package com.priledor.style.picscollage;

import com.tormerio.keyboardutils.adbuffer.AdLoadingView;

final class AlbumAdListener implements AdLoadingView.Listener {
    private final PrivateAlbumFragment fragment;


    AlbumAdListener(PrivateAlbumFragment albumFragment) {
        this.fragment = albumFragment;
    }


    @Override
    public final void onShown() {
        AdCallbackHelper.register(this);
    }

    @Override
    public final void onFinished(boolean slideUp, boolean isTopAdLoaded) {
        this.fragment.refreshTabState(slideUp, isTopAdLoaded);
    }

    @Override
    public final void onRemoved() {
        AdCallbackHelper.unregister(this);
    }

}
