package com.priledor.style.picscollage;

/**
 * Addresses of the images shown around a camera shot (overlay, cover and icon), read from the
 * remote config (Application > Camera > CaptureAssets); empty when the config names none, and the
 * camera then preloads nothing.
 */
public final class CameraAssetConfig {

    private CameraAssetConfig() {
    }

    public static String getOverlayUrl() {
        return RemoteConfig.getConfigString("", "Application", "Camera", "CaptureAssets", "OverlayURL");
    }

    public static String getCoverUrl() {
        return RemoteConfig.getConfigString("", "Application", "Camera", "CaptureAssets", "CoverURL");
    }

    public static String getIconUrl() {
        return RemoteConfig.getConfigString("", "Application", "Camera", "CaptureAssets", "IconURL");
    }
}
