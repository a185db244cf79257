package net.vallara.ads.adadapter.InmobiInterstitialAdapter;

import android.content.Context;

import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.AdDisplayListener;
import com.priledor.style.picscollage.RequestError;
import com.priledor.style.picscollage.AdErrorFactory;
import com.priledor.style.picscollage.BaseAd;
import com.priledor.style.picscollage.InmobiInterstitialAdHolder;
import com.priledor.style.picscollage.InmobiInterstitialManager;
import com.priledor.style.picscollage.AdLogger;
import com.priledor.style.picscollage.UnityAdRequest;

import java.util.Collections;

/**
 * The request of one InMobi interstitial entry. InMobi's interstitials are loaded and shown by the
 * shared InmobiInterstitialManager, which reads the entry (getAdContext()); the manager's answer for the
 * entry's placement id (loaded, or InMobi's error) is this request's answer.
 */
public class InmobiInterstitialAdapter extends UnityAdRequest {
    private boolean started;

    public InmobiInterstitialAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    /**
     * The manager loads the entry's first placement id; its answer for that id is this request's.
     * The manager calls load again when the InMobi load starts: that call is the onLoad hook.
     */
    @Override
    public void load() {
        if (started) {
            onLoad();
            return;
        }
        started = true;
        if (adContext.getPlacementIds().length == 0) {
            notifyResult(null, AdErrorFactory.create(15));
            return;
        }
        final String id = adContext.getPlacementIds()[0];
        final InmobiInterstitialManager manager = InmobiInterstitialManager.getInstance();
        manager.registerListener(id, new AdDisplayListener() {
            @Override
            public void onAdLoaded() {
                manager.unregisterListener(id, this);
                notifyResult(Collections.<BaseAd>singletonList(new InmobiInterstitialAdHolder(adContext)), null);
            }

            @Override
            public void onAdError(RequestError error) {
                manager.unregisterListener(id, this);
                notifyResult(null, error);
            }
        });
        manager.load(id, this);
    }

    /** The manager tells the request that the InMobi load starts. */
    @Override
    protected void onLoad() {
        AdLogger.d("InmobiInterstitialAdapter", "InMobi load of " + adContext.describe());
    }
}
