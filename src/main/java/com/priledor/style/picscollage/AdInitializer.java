/*
 * Sets up ad loading for three entry points, main, customize and emoji, each wrapped in a trace
 * section that logs exceptions instead of rethrowing them. Every initializer follows the same
 * order. First it applies consent flags when GDPR consent is required but not accepted. Next it
 * initializes the consent manager and attaches an event listener, then preloads the placements
 * that entry needs. Last, initAdSdk runs the application flavor's initialize callback. Only the
 * main path also activates the consent manager and broadcasts a config-changed event.
 */
package com.priledor.style.picscollage;

import android.os.Bundle;

import com.belbera.zodiac.launcher.LauncherApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdInitializer {

    public static void initAds(LauncherApplication app) {
        // begin is paired with end in the finally block, so the trace section closes even when
        // initialization throws.
        TraceSection.begin("AdInitializer Main");
        try {
            initMain(app);
            // Sent only when initMain returns without throwing; a caught exception skips the
            // broadcast.
            EventBus.send("hs.commons.config.CONFIG_CHANGED");
        } catch (Exception e) {
            PackageUtils.logException(e);
        } finally {
            TraceSection.end();
        }
    }

    public static void initCustomizeAds(LauncherApplication app) {
        TraceSection.begin("AdInitializer Customize");
        try {
            initCustomize(app);
        } catch (Exception e) {
            PackageUtils.logException(e);
        } finally {
            TraceSection.end();
        }
    }

    public static void initEmojiAds(LauncherApplication app) {
        TraceSection.begin("AdInitializer Emoji");
        try {
            initEmoji(app);
        } catch (Exception e) {
            PackageUtils.logException(e);
        } finally {
            TraceSection.end();
        }
    }

    private static void initMain(LauncherApplication app) {
        // Applies only when consent is required and its state is anything other than ACCEPTED; the
        // same check opens each initializer.
        if (GdprConsent.isConsentRequired() && GdprConsent.getConsentState() != GdprManager.ConsentState.ACCEPTED) {
            ConsentManager.getInstance().setConsentFlags(4, 2);
        }

        registerAdEventLogging(app);
        // Called after registerAdEventLogging has run init(app); the customize and emoji paths
        // never activate.
        ConsentManager.getInstance().activate();
        InterstitialAdLoader.getInstance().preload(new String[]{AdPlacement.MAIN_INTERSTITIAL});
        AdLoaderFactory.getInstance().preload(AdPlacement.MAIN_NATIVE);
        ExpressAdLoaderFactory.getInstance().preload(new String[]{AdPlacement.EMOJI_EXPRESS});
        InterstitialAdLoader.getInstance().preload(new String[]{"Game"});
        VideoAdLoader.getInstance().preload(new String[]{AdPlacement.GAME_VIDEO});
        InterstitialAdLoader.getInstance().preload(new String[]{"Cash"});

        // The screen native preload needs both the stats switch and the master config flag on; the
        // emoji path preloads it with no such check.
        if (B1ScreenStats.isSwitchOn() && B1ScreenConfig.isMasterEnabled()) {
            AdLoaderFactory.getInstance().preload(new String[]{AdPlacement.SCREEN_NATIVE});
        }

        // Flavor initialization runs last, after every preload request for this entry point has
        // been issued.
        initAdSdk();
    }

    public static void initAdSdk() {
        // Gets the application from the global context rather than a parameter, so it can be
        // called on its own; the cast requires that application to be a LauncherApplication.
        LauncherApplication application = (LauncherApplication) BaseApplication.getContext()
                .getApplicationContext();
        application.getFlavorCallback().initialize();
    }

    // Intentionally empty.
    public static void noOpHookA() {

    }

    // Intentionally empty.
    public static void noOpHookB() {

    }

    private static void initCustomize(LauncherApplication app) {
        if (GdprConsent.isConsentRequired() && GdprConsent.getConsentState() != GdprManager.ConsentState.ACCEPTED) {
            ConsentManager.getInstance().setConsentFlags(4, 2);
        }

        registerAdEventLogging(app);
        // The customize path preloads only its single native placement.
        AdLoaderFactory.getInstance().preload(new String[]{AdPlacement.CUSTOMIZE_NATIVE});


        initAdSdk();
    }

    private static void initEmoji(LauncherApplication app) {
        if (GdprConsent.isConsentRequired() && GdprConsent.getConsentState() != GdprManager.ConsentState.ACCEPTED) {
            ConsentManager.getInstance().setConsentFlags(4, 2);
        }

        registerAdEventLogging(app);
        AdLoaderFactory.getInstance().preload(new String[]{AdPlacement.SCREEN_NATIVE});
        ExpressAdLoaderFactory.getInstance().preload(new String[]{AdPlacement.EMOJI_EXPRESS});
        initAdSdk();
    }

    private static void registerAdEventLogging(LauncherApplication app) {
        // Each initializer calls this, so running several entry points repeats init(app) and
        // setEventListener each time.
        ConsentManager.getInstance().init(app);

        ConsentManager.getInstance().setEventListener(new ConsentManager
                .ConsentEventListener() {
            @Override
            public void onEvent(String name, Bundle extras) {
                // Every event name goes to the debug log; attributes reach analytics only when ad
                // debug logging is enabled.
                AppLog.debug("AcbAd-Events", name);
                if (AdLogger.isDebugEnabled()) {
                    Set<String> set = extras.keySet();
                    Map<String, String> map = new HashMap<String, String>();
                    // Flattens the Bundle to strings and skips null values; for example, {count=3,
                    // tag=null} becomes {count="3"}.
                    for (String s : set) {
                        Object val = extras.get(s);
                        if (val != null) {
                            map.put(s, val.toString());
                        }
                    }

                    com.priledor.style.picscollage.Analytics.logEventWithAttributes(name, map);
                }
            }

        });
    }
}
