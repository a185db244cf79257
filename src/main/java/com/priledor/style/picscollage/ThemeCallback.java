package com.priledor.style.picscollage;

/** Told about the download of a call-flash theme's media (by theme id) and its on/off state. */
public interface ThemeCallback {
    int getType();

    void onProgress(int id, long compSize, long totalSize);

    void onStateChanged(boolean enabled);

    void onComplete(int id, long compSize, long totalSize);
}
