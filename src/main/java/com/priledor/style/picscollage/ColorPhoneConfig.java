package com.priledor.style.picscollage;

/**
 * The call-flash config with the app's local-push keys. reload() rebuilds the current config
 * from the config map (Application > ColorPhone) through ColorPhoneManager's factory.
 */
public class ColorPhoneConfig extends BaseConfig {
    private String localPushIcon = "";
    private String localPushPreviewImage = "";
    private boolean localPushEnabled;
    private int downloadNum;

    public void setLocalPushIcon(String localPushIcon) {
        this.localPushIcon = localPushIcon;
    }

    public void setLocalPushPreviewImage(String localPushPreviewImage) {
        this.localPushPreviewImage = localPushPreviewImage;
    }

    public void setLocalPushEnabled(boolean localPushEnabled) {
        this.localPushEnabled = localPushEnabled;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public static void reload() {
        ColorPhoneManager manager = ColorPhoneManager.getInstance();
        if (manager != null) {
            manager.reloadConfig();
        }
    }
}
