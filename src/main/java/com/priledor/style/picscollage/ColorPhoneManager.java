package com.priledor.style.picscollage;

import java.util.Map;

/**
 * The call-flash (color phone) feature: set up once with the host app, then given the config
 * factory, the analytics event listener and the UI helper. The config is built from the config
 * map Application > ColorPhone.
 */
public class ColorPhoneManager {
    private static ColorPhoneManager instance;

    public interface ConfigFactory {
        BaseConfig create(Map<String, ?> map);
    }

    public interface EventListener {
        void onListThumbnailClicked();

        void onListSlide();

        void onListDownloadIconClicked();

        void onDetailContactIconClicked();

        void onContactSetIconClicked();

        void onUsedFromList();

        void onUsedFromDetail();

        void onViewShown(String type);

        void onSetSuccess(String type);
    }

    private final ColorPhoneHost host;
    private ConfigFactory configFactory;
    private EventListener eventListener;
    private ColorPhoneUiHelper uiHelper;
    private BaseConfig config;

    private ColorPhoneManager(ColorPhoneHost host) {
        this.host = host;
    }

    public static synchronized void init(ColorPhoneHost host) {
        if (instance == null) {
            instance = new ColorPhoneManager(host);
        }
    }

    public static synchronized ColorPhoneManager getInstance() {
        return instance;
    }

    public synchronized void setConfigFactory(ConfigFactory factory) {
        this.configFactory = factory;
        reloadConfig();
    }

    public synchronized void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public synchronized void setUiHelper(ColorPhoneUiHelper helper) {
        this.uiHelper = helper;
    }

    synchronized void reloadConfig() {
        if (configFactory != null) {
            Map<String, ?> map = AssetConfig.getMap("Application", "ColorPhone");
            config = configFactory.create(map != null ? map : new java.util.HashMap<String, Object>());
        }
    }

    synchronized BaseConfig getConfig() {
        return config;
    }

    /** A call-flash theme's media is downloaded: announced as "screen_flash_downloaded" (data "type": its type name). */
    public void onDownloaded(ContentItem item) {
        EventData data = new EventData();
        data.put("type", item.getTypeName());
        EventBus.post("screen_flash_downloaded", data);
    }
}
