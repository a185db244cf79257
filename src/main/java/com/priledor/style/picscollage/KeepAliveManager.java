package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;

import com.tormerio.device.permanent.PermanentService;

/**
 * Keeps the process alive through PermanentService. init takes the keep-alive strategies the
 * app allows and its notification provider; startService starts the service (refused by the
 * system when the app may not start services in the background, then nothing happens).
 */
public class KeepAliveManager {
    private static boolean[] strategies = new boolean[0];
    private static Object extra;
    private static PermanentService.NotificationProvider notificationProvider;

    public static synchronized void init(boolean useService, boolean useJob, boolean useAlarm, boolean useAccountSync,
                                         boolean useScreenOnReceiver, boolean useOnePixelActivity, boolean useSilentMusic,
                                         boolean useDaemonProcess, Object options,
                                         PermanentService.NotificationProvider provider) {
        strategies = new boolean[]{useService, useJob, useAlarm, useAccountSync, useScreenOnReceiver,
                useOnePixelActivity, useSilentMusic, useDaemonProcess};
        extra = options;
        notificationProvider = provider;
    }

    public static synchronized PermanentService.NotificationProvider getNotificationProvider() {
        return notificationProvider;
    }

    public static void startService() {
        Context context = BaseApplication.getContext();
        try {
            context.startService(new Intent(context, PermanentService.class));
        } catch (IllegalStateException e) {
            Logger.debug("KeepAliveManager", "keep-alive service not started: " + e.getMessage());
        }
    }
}
