/*
 * Each sign lookup is a switch over the twelve listed ZodiacSign constants. getNormalIcon,
 * getSimpleIcon and getNotificationIcon return drawable ids, getZodiacDate returns a localized
 * string, and getZodiacName delegates to ZodiacHelper. The saved selection is stored as the sign's
 * index under one key and read back with ARIES's index as the default. ZodiacAdapter starts its
 * highlight from that value, and ZodiacNotificationScheduler takes its notification icons from
 * here.
 */
package com.priledor.style.picscollage;

/**
 * Static helpers that map a sign to its drawables, its date text and the saved choice. The
 * preferences are opened once when the class loads, so BaseApplication must already hold a context at
 * first use.
 */
public class ZodiacUtils {
    /**
     * This is a static initializer shared by every method. If it throws, the class fails to
     * initialize, and each later use of ZodiacUtils fails too.
     */
    private static PreferenceStore prefs = PreferenceStore.open(
            BaseApplication.getContext(), "camera_zodiac_preferences");

    public static void saveSelectedZodiac(ZodiacData.ZodiacSign sign) {
        // Stores getIndex(), not the constant's name. Reading it back relies on fromIndex mapping
        // the same index to the same sign.
        prefs.put("last_clicked_zodiac_index", sign.getIndex());
    }

    public static int getSavedZodiac() {
        // Before anything is saved, this returns ARIES's index, so the adapter starts with Aries
        // highlighted.
        return prefs.getInt("last_clicked_zodiac_index", ZodiacData.ZodiacSign.ARIES.getIndex());
    }

    public static int getNormalIcon(ZodiacData.ZodiacSign sign) {
        // Returns 0 for a sign the switch doesn't list, and 0 is never a valid Android resource
        // id. A null sign throws a NullPointerException, as with any switch on an enum.
        int resId = 0;
        switch (sign) {
            case ARIES:
                resId =  R.drawable.zodiac_normal_aries;
                break;
            case TAURUS:
                resId = R.drawable.zodiac_normal_taurus;
                break;
            case GEMINI:
                resId =  R.drawable.zodiac_normal_gemini;
                break;
            case CANCER:
                resId =  R.drawable.zodiac_normal_cancer;
                break;
            case LEO:
                resId =  R.drawable.zodiac_normal_leo;
                break;
            case VIRGO:
                resId =  R.drawable.zodiac_normal_virgo;
                break;
            case LIBRA:
                resId =  R.drawable.zodiac_normal_libra;
                break;
            case SCORPIO:
                resId =  R.drawable.zodiac_normal_scorpio;
                break;
            case SAGITTARIUS:
                resId =  R.drawable.zodiac_normal_sagittarius;
                break;
            case CAPRICORN:
                resId =  R.drawable.zodiac_normal_capricorn;
                break;
            case AQUARIUS:
                resId =  R.drawable.zodiac_normal_aquarius;
                break;
            case PISCES:
                resId =  R.drawable.zodiac_normal_pisces;
                break;
        }
        return resId;
    }

    public static int getSimpleIcon(ZodiacData.ZodiacSign sign) {
        // Uses the same mapping and the same 0 fallback as getNormalIcon, but over the simple
        // drawable set.
        int resId = 0;
        switch (sign) {
            case ARIES:
                resId =  R.drawable.zodiac_simple_aries;
                break;
            case TAURUS:
                resId = R.drawable.zodiac_simple_taurus;
                break;
            case GEMINI:
                resId =  R.drawable.zodiac_simple_gemini;
                break;
            case CANCER:
                resId =  R.drawable.zodiac_simple_cancer;
                break;
            case LEO:
                resId =  R.drawable.zodiac_simple_leo;
                break;
            case VIRGO:
                resId =  R.drawable.zodiac_simple_virgo;
                break;
            case LIBRA:
                resId =  R.drawable.zodiac_simple_libra;
                break;
            case SCORPIO:
                resId =  R.drawable.zodiac_simple_scorpio;
                break;
            case SAGITTARIUS:
                resId =  R.drawable.zodiac_simple_sagittarius;
                break;
            case CAPRICORN:
                resId =  R.drawable.zodiac_simple_capricorn;
                break;
            case AQUARIUS:
                resId =  R.drawable.zodiac_simple_aquarius;
                break;
            case PISCES:
                resId =  R.drawable.zodiac_simple_pisces;
                break;
        }
        return resId;
    }

    public static int getNotificationIcon(ZodiacData.ZodiacSign sign) {
        // Uses the same mapping over the notification drawables. The scheduler turns the returned
        // id into a drawable URL for the notification icon.
        int resId = 0;
        switch (sign) {
            case ARIES:
                resId =  R.drawable.zodiac_notification_aries;
                break;
            case TAURUS:
                resId = R.drawable.zodiac_notification_taurus;
                break;
            case GEMINI:
                resId =  R.drawable.zodiac_notification_gemini;
                break;
            case CANCER:
                resId =  R.drawable.zodiac_notification_cancer;
                break;
            case LEO:
                resId =  R.drawable.zodiac_notification_leo;
                break;
            case VIRGO:
                resId =  R.drawable.zodiac_notification_virgo;
                break;
            case LIBRA:
                resId =  R.drawable.zodiac_notification_libra;
                break;
            case SCORPIO:
                resId =  R.drawable.zodiac_notification_scorpio;
                break;
            case SAGITTARIUS:
                resId =  R.drawable.zodiac_notification_sagittarius;
                break;
            case CAPRICORN:
                resId =  R.drawable.zodiac_notification_capricorn;
                break;
            case AQUARIUS:
                resId =  R.drawable.zodiac_notification_aquarius;
                break;
            case PISCES:
                resId =  R.drawable.zodiac_notification_pisces;
                break;
        }
        return resId;
    }

    public static String getZodiacName(ZodiacData.ZodiacSign sign) {
        // This is the display name used by the adapter's rows. Notification text uses the enum
        // constant name instead.
        return ZodiacHelper.getName(sign);
    }

    public static String getZodiacDate(ZodiacData.ZodiacSign sign) {
        // "unknown" is returned unlocalized for a sign not listed below. Every listed case reads
        // its string through the application context, so the text follows the current locale.
        String date = "unknown";
        switch (sign) {
            case ARIES:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_aries);
                break;
            case TAURUS:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_taurus);
                break;
            case GEMINI:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_gemini);
                break;
            case CANCER:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_cancer);
                break;
            case LEO:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_leo);
                break;
            case VIRGO:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_virgo);
                break;
            case LIBRA:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_libra);
                break;
            case SCORPIO:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_scorpio);
                break;
            case SAGITTARIUS:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_sagittarius);
                break;
            case CAPRICORN:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_capricorn);
                break;
            case AQUARIUS:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_aquarius);
                break;
            case PISCES:
                date =  BaseApplication.getContext().getString(R.string.zodiac_date_pisces);
                break;
        }
        return date;
    }
}
