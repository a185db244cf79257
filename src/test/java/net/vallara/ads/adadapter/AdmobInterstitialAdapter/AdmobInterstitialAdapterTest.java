/*
 * Loads the AdMob interstitial adapter from a config map and records what its request listener
 * reports: either the simple class name of the first ad handed on, or the error message. An entry
 * with an ids list loads an ad; an entry without ids fails with "No placement id".
 */
package net.vallara.ads.adadapter.AdmobInterstitialAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.RequestError;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.BaseAd;
import com.priledor.style.picscollage.UnityAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ads-iap-15 / ads-iap-08: the AdMob interstitial adapter loads one interstitial for its entry and
 * hands it on wrapped (AdMobInterstitialAd); an entry without a placement id fails at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobInterstitialAdapterTest {

    private static String load(Map<String, Object> config) {
        // A one-slot array lets the anonymous listener write its result back to this method.
        final String[] result = {null};
        AdmobInterstitialAdapter adapter = new AdmobInterstitialAdapter(RuntimeEnvironment.getApplication(),
                AdContext.create(config, "interstitial", "interstitial_edit_exit"));
        adapter.setListener(new UnityAdRequest.RequestListener() {
            @Override
            public void onResult(UnityAdRequest request, List<BaseAd> ads, RequestError error) {
                // An error takes precedence; otherwise the result is the first ad's simple class
                // name, for example "AdMobInterstitialAd".
                result[0] = error != null ? error.getMessage() : ads.get(0).getClass().getSimpleName();
            }
        });
        adapter.load();
        // Idling the main looper delivers the listener call; if no call comes, the helper returns
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void loadHandsOnTheInterstitialAndMissingIdFailsAtOnce() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Map<String, Object> config = new HashMap<>();
        config.put("vendor", "AdmobInterstitial");
        // The list holds one placement id, which is what lets the load succeed.
        config.put("ids", Arrays.asList("ca-app-pub-1/2"));
        assertEquals("AdMobInterstitialAd", load(config));
        assertEquals("No placement id", load(Collections.<String, Object>singletonMap("vendor", "AdmobInterstitial")));
    }
}
