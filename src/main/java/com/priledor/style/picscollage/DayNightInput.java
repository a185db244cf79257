package com.priledor.style.picscollage;

/** What decides between the day and night look of the weather. */
public final class DayNightInput {

    private DayNightInput() {
    }

    /** The weather now (its own night flag). */
    public static class Input {
        final CurrentWeather weather;

        public Input(CurrentWeather weather) {
            this.weather = weather;
        }
    }
}
