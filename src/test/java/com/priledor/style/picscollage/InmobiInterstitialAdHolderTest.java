/*
 * Shows an InMobi interstitial holder built from a placement config with one id. It then fires the
 * shared manager's placement events by id and checks which listener callbacks each event reaches.
 * The listener writes plain names to a list, so the assertions compare the list's text.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An InMobi interstitial being shown hears its placement's events through the shared manager and
 * passes each on to the screen under its own name.
 */
@RunWith(RobolectricTestRunner.class)
public class InmobiInterstitialAdHolderTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Sets the static context, wires the listener before show, and uses the given id as the
     * placement's only id.
     */
    private InmobiInterstitialAdHolder showAd(String placementId) {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Map<String, Object> config = new HashMap<>();
        config.put("vendor", "InmobiInterstitial");
        config.put("ids", Arrays.asList(placementId));
        InmobiInterstitialAdHolder ad = new InmobiInterstitialAdHolder(AdContext.create(config, "interstitial", "Game"));
        ad.setListener(new InterstitialAdBase.AdLoaderListener() {
            @Override
            public void onAdShown() {
                events.add("shown");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        ad.show(Robolectric.buildActivity(Activity.class).setup().get(), "game");
        return ad;
    }

    @Test
    public void aLoadOfTheSamePlacementIsNoClickAndATapIs() {
        // Each test uses its own placement id, since the manager is one shared instance across
        // tests.
        InmobiInterstitialAdHolder ad = showAd("101");
        InmobiInterstitialManager.getInstance().notifyLoaded("101");
        // A load event for the shown ad's placement reaches no callback.
        assertEquals("[]", events.toString());
        InmobiInterstitialManager.getInstance().notifyClicked("101");
        assertEquals("[clicked]", events.toString());
        ad.release();
    }

    @Test
    public void aDisplayIsShownAndACloseIsClosed() {
        InmobiInterstitialAdHolder ad = showAd("102");
        // Displayed maps to onAdShown and dismissed to onAdClosed, in that order.
        InmobiInterstitialManager.getInstance().notifyDisplayed("102");
        InmobiInterstitialManager.getInstance().notifyDismissed("102");
        assertEquals("[shown, closed]", events.toString());
        ad.release();
    }

    @Test
    public void aRewardIsNoClose() {
        InmobiInterstitialAdHolder ad = showAd("103");
        InmobiInterstitialManager.getInstance().notifyDisplayed("103");
        // A reward adds nothing; only the later dismiss yields closed.
        InmobiInterstitialManager.getInstance().notifyRewarded("103");
        assertEquals("[shown]", events.toString());
        InmobiInterstitialManager.getInstance().notifyDismissed("103");
        assertEquals("[shown, closed]", events.toString());
        ad.release();
    }
}
