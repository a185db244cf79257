package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Weather pictures and numbers of the minus-one weather card. */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /** A weather picture of the app's resources (the animated weather layers' art). */
    public static Bitmap load(int resId) {
        return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), resId);
    }

    public static boolean isNight(DayNightInput.Input input) {
        return input.weather != null && input.weather.isNight();
    }

    /** The white icon of the current condition (drawn over the card's tinted background). */
    public static int getIconResource(WeatherInfo info) {
        return WeatherUtils.getIconResId(info.getCurrent().getConditionCode(), true);
    }

    public static String formatTemperature(int degrees) {
        return WeatherUtils.formatTemperature(degrees);
    }
}
