package com.belbera.zodiac.launcher;

/**
 * Build constants (what the Android Gradle plugin generates): this APK is the "launcherJelly"
 * flavour, the one WelcomeFactory picks.
 */
public final class BuildConfig {
    public static final String FLAVOR = "launcherJelly";

    private BuildConfig() {
    }
}
