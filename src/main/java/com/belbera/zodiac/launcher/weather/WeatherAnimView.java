package com.belbera.zodiac.launcher.weather;

import android.content.Context;
import android.view.View;

/**
 * The animated weather picture. Its layers (WeatherAnimLayer: the sunny background, the horizon
 * banner) take their context from it and ask it to redraw on every animation step.
 */
public class WeatherAnimView extends View {

    public WeatherAnimView(Context context) {
        super(context);
    }
}
