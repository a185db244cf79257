package net.vallara.ads.adadapter.InmobiInterstitialAdapter;

import android.content.Context;

import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.Logger2;
import com.priledor.style.picscollage.UnityAdRequest;

/**
 * The request of one InMobi interstitial entry. InMobi's interstitials are loaded and shown by the
 * shared InmobiInterstitialManager, which reads the entry (am_()) and tells the request when the
 * InMobi load starts.
 */
public class InmobiInterstitialAdapter extends UnityAdRequest {

    public InmobiInterstitialAdapter(Context context, AdContext adContext) {
        super(context, adContext);
    }

    /** The entry of this request. */
    public AdContext am_() {
        return getAdContext();
    }

    @Override
    protected void onLoad() {
        Logger2.d("InmobiInterstitialAdapter", "InMobi load of " + adContext.describe());
    }
}
