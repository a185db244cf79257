/*
 * Builds view intents for the app's social pages and exposes feature checks. Each link first
 * targets the official app by package and falls back to a plain view intent when no activity on
 * the device resolves it.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.net.Uri;

import com.lantavel.colorcam.livesticker.LiveSticker;

public class SocialLinks {

    private static final Uri instagramUri = Uri.parse("https://www.instagram.com/exampleaccount");

    public static Intent getFacebookIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000/"));
        intent.setPackage("com.facebook.katana");
        // resolveActivity returns null when the Facebook app cannot handle the intent; the
        // fallback then uses a web page address instead of the fb scheme.
        if (intent.resolveActivity(AppContextHolder.getAppContext().getPackageManager()) == null) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/examplepage-000000000000000/"));
        }
        return intent;
    }

    public static Intent getInstagramIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, instagramUri);
        intent.setPackage("com.instagram.android");
        // The fallback keeps the same address but drops the package restriction, so any handler,
        // such as a browser, can open it.
        if (intent.resolveActivity(AppContextHolder.getAppContext().getPackageManager()) == null) {
            return new Intent(Intent.ACTION_VIEW, instagramUri);
        }
        return intent;
    }


    /**
     * Each of the four checks here returns false whatever its argument.
     */
    public static boolean isFeatureEnabled() {
        return false;
    }

    public static boolean isStickerEnabled(LiveSticker sticker) {
        return false;
    }

    public static boolean isStickerEnabled(String stickerId) {
        return false;
    }

    public static boolean isTextEnabled(String typeface) {
        return false;
    }

}
