/*
 * Reads typed settings from AssetConfig by key path, and converts loosely typed config values to
 * int or boolean, falling back to a caller-supplied default.
 */
package com.priledor.style.picscollage;

public class ConfigValues {

    public static String getRemoteDownloadUrl() {
        return AssetConfig.getString("", "Application", "Server", "RemoteContentDownloadURL");
    }

    public static int getAdPosition() {
        return AssetConfig.getInt(0, new String[]{"Application", "Home", "AdPosition"});
    }

    /**
     * Any Number is truncated by intValue, so 3.9 gives 3; a String such as "42" is parsed, while
     * "4.2" or other unparsable text falls back to defaultValue.
     */
    public static int toInt(Object object, int defaultValue) {
        if (object == null) {
            return defaultValue;
        } else if (object instanceof Integer) {
            return ((Integer) object).intValue();
        } else {
            if (object instanceof Number) {
                return ((Number) object).intValue();
            }
            if (object instanceof String) {
                try {
                    return Integer.parseInt((String) object);
                } catch (NumberFormatException e) {
                }
            }
            return defaultValue;
        }
    }

    /**
     * Only a real Boolean counts, so the string "true" yields defaultValue.
     */
    public static boolean toBoolean(Object object, boolean defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        return object instanceof Boolean ? ((Boolean) object).booleanValue() : defaultValue;
    }
}
