/*
 * Callback that receives one AlbumAdapter.AlbumItem as its result.
 */
package com.priledor.style.picscollage;

public interface ResultCallback {
    void onResult(AlbumAdapter.AlbumItem albumItem);
}
