package com.priledor.style.picscollage;

import java.util.List;

/**
 * Keeps ads of some placements loaded ahead of use. The camera library gives it its Config at start:
 * whether auto-fill is on (remote config) and which placements it covers.
 */
public class AdAutoFillManager {
    public interface Config {
        boolean isEnabled();

        List<String> getPlacements();
    }

    private static volatile AdAutoFillManager instance;
    private Config config;

    public static AdAutoFillManager getInstance() {
        if (instance == null) {
            synchronized (AdAutoFillManager.class) {
                if (instance == null) {
                    instance = new AdAutoFillManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setConfig(Config config) {
        this.config = config;
    }
}
