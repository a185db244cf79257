/*
 * Static helpers that send coin-center tracking events through TrackerEventLogger. The three
 * redeem methods log a type-specific event for each known ad-free type. Each event carries two
 * buckets: days since install, and the coin balance read from CoinCenterManager. The other methods
 * send fixed event names with the given entry or effect details.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;
import android.text.format.DateUtils;

/**
 * Coin Center 埋点辅助类
 */
public class CoinCenterTracker {

    /**
     * 当用户点击redeem item 时log
     * @param type redeem item 类型
     */
    public static void logRedeemClick(String type) {
        // The generic click event goes out for every type, including ones the switch below
        // ignores.
        TrackerEventLogger.log("coin_center_redeem_click", "name", type);

        switch (type) {
            case "AdFree_7days":
                TrackerEventLogger.log("redeem_AdFree_7days_click", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            case "AdFree_1month":
                TrackerEventLogger.log("redeem_AdFree_1month_click", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            case "AdFree_forever":
                TrackerEventLogger.log("redeem_AdFree_forever_click", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            default:
                break;
        }
    }

    /**
     * 当用户在兑换提示弹框中点击get时log
     * @param type redeem item 类型
     */
    public static void logRedeemAlertGet(String type) {
        // Unlike the click and succeed methods, nothing at all is logged for an unknown type.
        switch (type) {
            case "AdFree_7days":
                TrackerEventLogger.log("redeem_AdFree_7days_alert_get", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            case "AdFree_1month":
                TrackerEventLogger.log("redeem_AdFree_1month_alert_get", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            case "AdFree_forever":
                TrackerEventLogger.log("redeem_AdFree_forever_alert_get", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            default:
                break;
        }
    }

    public static void logRedeemSucceed(String type) {
        // The generic succeed event is logged first, for every type.
        TrackerEventLogger.log("redeem_AdFree_succeed", "name", type);

        switch (type) {
            case "AdFree_7days":
                TrackerEventLogger.log("redeem_AdFree_7days_succeed", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            case "AdFree_1month":
                TrackerEventLogger.log("redeem_AdFree_1month_succeed", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            case "AdFree_forever":
                TrackerEventLogger.log("redeem_AdFree_forever_succeed", "days_count", getUserDaysBucket(), "balance", getCoinsBucket());
                break;
            default:
                break;
        }
    }

    public static void logRedeemEffectsClick() {
        TrackerEventLogger.log("redeem_effects_click");
    }

    public static void logRedeemEffectsAlertGet() {
        TrackerEventLogger.log("redeem_effects_alert_get");
    }

    public static void logRedeemEffectsAlertDownload() {
        TrackerEventLogger.log("redeem_effects_alert_download");
    }

    public static void logEffectsSucceed(String type, String collageType, String name) {
        // The makeup key is added only when collageType is non-empty; both null and "" take the
        // shorter event.
        if (!TextUtils.isEmpty(collageType)) {
            TrackerEventLogger.log("redeem_Effects_succeed", "type", type, "makeup", collageType, "name", name);
        } else {
            TrackerEventLogger.log("redeem_Effects_succeed", "type", type, "name", name);
        }
    }

    public static void logInsufficientCoinAlert(String entry) {
        TrackerEventLogger.log("insufficient_coin_alert", "type", entry);
    }

    public static void logInsufficientCoinAlertClick(String entry) {
        TrackerEventLogger.log("insufficient_coin_alert_click", "type", entry);
    }

    public static void logWatchMoreAdsAlert(String entry) {
        TrackerEventLogger.log("watch_more_ads_alert", "type", entry);
    }

    public static void logWatchMoreAdsAlertClick(String entry) {
        TrackerEventLogger.log("watch_more_ads_alert_click", "type", entry);
    }

    private static String getUserDaysBucket() {
        // Counts calendar days with the install day as day 1; the install time is floored to a UTC
        // day boundary first. For example, an install at 10:00 UTC read at 06:00 UTC three days
        // later gives 3 days 6 hours, so 3 + 1 = 4, which is "4~7".
        long installTime = PackageUtils.getInstallTime();
        long dayStart = installTime - installTime % DateUtils.DAY_IN_MILLIS;
        long days = (System.currentTimeMillis() - dayStart) / DateUtils.DAY_IN_MILLIS + 1;
        if (days <= 3) {
            return "<=3";
        } else if (days <= 7) {
            return "4~7";
        } else if (days <= 15) {
            return "8~15";
        } else if (days <= 30) {
            return "16~30";
        } else if (days <= 60) {
            return "31~60";
        } else {
            return ">60";
        }
    }

    private static String getCoinsBucket() {
        // Upper bounds are inclusive, e.g. 400 gives "381~400" and 401 gives "401~410"; negative
        // balances fall into "<=380".
        int coins = CoinCenterManager.getInstance().getAllCoins();
        if (coins <= 380) {
            return "<=380";
        } else if (coins <= 400) {
            return "381~400";
        } else if (coins <= 410) {
            return "401~410";
        } else if (coins <= 450) {
            return "411~450";
        } else if (coins <= 780) {
            return "451~780";
        } else if (coins <= 800) {
            return "781~800";
        } else if (coins <= 820) {
            return "801~820";
        } else if (coins <= 900) {
            return "821~900";
        } else if (coins <= 1000) {
            return "901~1000";
        } else if (coins <= 1100) {
            return "1001~1100";
        } else if (coins <= 1500) {
            return "1101~1500";
        } else if (coins <= 1900) {
            return "1501~1900";
        } else if (coins <= 2000) {
            return "1901~2000";
        } else {
            return ">2000";
        }
    }
}
