package com.priledor.style.picscollage;

/**
 * Holds the sign the user chose for the fortune screen and the daily notification. The choice is
 * kept in the default preferences under "user_horoscope", the name the uninstall suggestion reads
 * (the select screen's last tapped sign is a separate key), and read once by prepare() or on first
 * use.
 */
public class ZodiacHelper {
    private static final String[] NAMES = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
            "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    private static final String KEY_SELECTED = "user_horoscope";

    private static boolean prepared;
    private static ZodiacData.ZodiacSign selected;

    private static PrefsStore prefs() {
        return PrefsStore.getInstance(AppContext.context);
    }

    /** Reads the stored choice; -1 means none was made yet. */
    public static synchronized void prepare() {
        if (!prepared) {
            int index = prefs().getInt(KEY_SELECTED, -1);
            selected = index < 0 ? null : ZodiacData.ZodiacSign.fromIndex(index);
            prepared = true;
        }
    }

    public static synchronized void setSelectedSign(ZodiacData.ZodiacSign sign) {
        prepared = true;
        selected = sign;
        prefs().putInt(KEY_SELECTED, sign.getIndex());
    }

    public static ZodiacData.ZodiacSign getSelectedSign() {
        prepare();
        return selected;
    }

    public static boolean hasSelectedSign() {
        return getSelectedSign() != null;
    }

    public static boolean hasSelected() {
        return hasSelectedSign();
    }

    public static boolean isSet() {
        return hasSelectedSign();
    }

    public static boolean isAvailable() {
        return hasSelectedSign();
    }

    /** The zodiac notification suits every user: it tells the chosen sign's day, or asks for a sign. */
    public static boolean isEnabled() {
        return true;
    }

    public static ZodiacData.ZodiacSign getSelected() {
        return getSelectedSign();
    }

    public static ZodiacData.ZodiacSign getCurrent() {
        return getSelectedSign();
    }

    public static ZodiacData.ZodiacSign getInstance() {
        return getSelectedSign();
    }

    public static String getName(ZodiacData.ZodiacSign sign) {
        return NAMES[sign.getIndex()];
    }
}
