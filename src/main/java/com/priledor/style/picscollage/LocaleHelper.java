/*
 * Returns the saved language code from a preference store. When nothing is saved, or an empty
 * string is saved, it falls back to the default locale's language.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleHelper {
    public static String getSavedLanguage() {
        PreferenceStore preferences = PreferenceStore.open(BaseApplication.getAppContext(), "optimizer_setting_language");
        String saved = preferences.getString("PREF_KEY_LANGUAGE_LOCALE", "");
        return TextUtils.isEmpty(saved) ? Locale.getDefault().getLanguage() : saved;
    }
}
