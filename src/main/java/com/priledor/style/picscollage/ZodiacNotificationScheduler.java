/*
 * Schedules a repeating daily broadcast to ZodiacNotificationBroadcastReceiver when the asset
 * config enables it, and separately builds and posts the zodiac notification.
 * postZodiacNotification builds a LocalNotificationBean from the ZodiacNotification config map and
 * passes it to LocalNotificationManager. The title, message and icon depend on whether a sign is
 * set. A set sign gets config format strings filled with the sign's constant name, plus that
 * sign's notification drawable. An unset sign gets fixed config strings that fall back to local
 * string and drawable resources.
 */
package com.priledor.style.picscollage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lantavel.colorcam.application.ZodiacNotificationBroadcastReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class ZodiacNotificationScheduler {
    public static void scheduleDaily() {
        if (isNotificationEnabled()) {
            Intent zodiacNotificationIntent = new Intent(BaseApplication.getContext(), ZodiacNotificationBroadcastReceiver.class);
            zodiacNotificationIntent.putExtra("EXTRA_SEND_NOTIFICATION_KEY", "SEND_ZODIAC_NOTIFICATION");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each call.
            // That makes setRepeating replace the earlier alarm rather than add a second one.
            PendingIntent zodiacNotificationPendingIntent = PendingIntent.getBroadcast(
                    BaseApplication.getContext(), 0, zodiacNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            AlarmManager alarmManager = (AlarmManager) BaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Repeats every day. The first firing is the next 07:00.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, getNextNotificationTime(), AlarmManager.INTERVAL_DAY, zodiacNotificationPendingIntent);
            }
        }
    }

    private static boolean isNotificationEnabled() {
        // Defaults to false, so when the key is missing no alarm is scheduled.
        return AssetConfig.getBoolean(false,
                "Application", "LocalNotifications", "ZodiacContent", "ZodiacNotificationEnable");
    }

    public static void postZodiacNotification() {
        LocalNotificationBean localNotificationBean = buildNotificationBean();
        if (localNotificationBean != null) {
            LocalNotificationManager.getInstance().schedule(localNotificationBean);
        } else {
            Logger.log("ZodiacNotificationManager notificationBean is null");
        }
    }

    private static LocalNotificationBean buildNotificationBean() {
        LocalNotificationBean localNotificationBean = null;
        Map<String, Object> commonConfigMap = AssetConfig.getMap(
                "Application", "LocalNotifications", "ZodiacContent", "ZodiacNotification");
        // An empty config map yields null, and the caller only logs it, so nothing is posted.
        if (commonConfigMap.isEmpty()) {
            Logger.log("ZodiacNotificationManager commonConfigMap is empty");
            return null;
        } else {
            localNotificationBean = new LocalNotificationBean(commonConfigMap);
            if (ZodiacHelper.isSet()) {
                localNotificationBean.setTitle(buildTitle(ZodiacHelper.getCurrent().name()));
                // The notification drawable id is turned into a string and wrapped as a drawable
                // URL by FileSources.
                localNotificationBean.setIcon(FileSources.Source.DRAWABLE.toUrl(String.valueOf(ZodiacUtils.getNotificationIcon(ZodiacHelper.getCurrent()))));
                List<String> messages = new ArrayList<>();
                messages.add(buildMessage(ZodiacHelper.getCurrent().name()));
                localNotificationBean.setMessages(messages);
            } else {
                // Each AssetConfig.getString takes the default as its first argument, so the local
                // resources are used when the ZodiacUnsetText keys are absent.
                localNotificationBean.setTitle(
                        AssetConfig.getString(BaseApplication.getContext().getString(R.string.zodiac_select_your_sign),
                                "Application", "LocalNotifications", "ZodiacContent", "ZodiacUnsetText", "Title"));
                List<String> messages = new ArrayList<>();
                messages.add(
                        AssetConfig.getString(
                                BaseApplication.getContext().getString(R.string.zodiac_go_detail),
                                "Application", "LocalNotifications", "ZodiacContent", "ZodiacUnsetText", "Message"));
                localNotificationBean.setMessages(messages);
                localNotificationBean.setIcon(
                        AssetConfig.getString(FileSources.Source.DRAWABLE.toUrl(String.valueOf(R.drawable.zodiac_notification_unset_icon)),
                                "Application", "LocalNotifications", "ZodiacContent", "ZodiacUnsetText", "IconUrl"));
            }
            return localNotificationBean;
        }
    }

    private static String buildTitle(String name) {
        // The config or resource string is a format template, and name is its argument. Callers
        // pass the enum constant name, such as ARIES, rather than the localized name from
        // getZodiacName.
        return String.format(AssetConfig.getString(
                BaseApplication.getContext().getResources().getString(R.string.zodiac_notification_default_title),
                "Application", "LocalNotifications", "ZodiacContent", "ZodiacSettledText", "Title"), name);
    }

    private static String buildMessage(String name) {
        return String.format(AssetConfig.getString(
                BaseApplication.getContext().getResources().getString(R.string.zodiac_notification_default_message),
                "Application", "LocalNotifications", "ZodiacContent", "ZodiacSettledText", "Message"), name);
    }

    /**
     * Example: at 06:30 this returns today at 07:00:00.000, and at 08:15 it returns tomorrow at
     * 07:00. At exactly 07:00:00.000, now is not later, so it keeps today. The boxed Long is
     * unboxed when passed to setRepeating.
     */
    private static Long getNextNotificationTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (now > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }
}
