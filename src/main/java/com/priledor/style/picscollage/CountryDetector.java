/*
 * A single shared instance answers country queries: getCountry asks the telephony service for the
 * SIM's code, then the network's, then falls back to the default locale, and getCountryCode
 * returns the same value.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country as an upper-case ISO code ("US"): the SIM's country, else the network's,
 * else the device locale's.
 */
public class CountryDetector {

    private static final CountryDetector INSTANCE = new CountryDetector();

    public static CountryDetector getInstance() {
        return INSTANCE;
    }

    public String getCountry() {
        String country = null;
        Context context = BaseApplication.getContext();
        // Without an application context there is no telephony service to ask, and the lookup goes
        // straight to the locale.
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = telephony.getNetworkCountryIso();
            }
        }
        // If the locale has no country either, the result is an empty string.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.ROOT keeps upper-casing independent of the device language; for example, "us"
        // from the SIM becomes "US".
        return country.toUpperCase(Locale.ROOT);
    }

    public String getCountryCode() {
        return getCountry();
    }
}
