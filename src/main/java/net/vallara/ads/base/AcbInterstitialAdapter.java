package net.vallara.ads.base;

import android.content.Context;
import android.os.SystemClock;

import com.priledor.style.picscollage.AdConfigReader;
import com.priledor.style.picscollage.AdContext;
import com.priledor.style.picscollage.RequestError;
import com.priledor.style.picscollage.AdErrorFactory;
import com.priledor.style.picscollage.BaseAd;
import com.priledor.style.picscollage.HandlerTimer;
import com.priledor.style.picscollage.AdLogger;
import com.priledor.style.picscollage.UnityAdRequest;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Base of the network adapters that load one network entry (AdContext) of a placement, bidding
 * first where the network bids: a bid request (onBidRequestStart, timed out after getBidTimeout)
 * in a bid session, then the load of the winning ad (markLoadStart ... notifyLoadSuccess /
 * notifyLoadFailed), whose result goes to the request's listener. The adapters are written in two
 * namings of some hooks: isInitialized/isSdkInitialized, applyLoadParams/setCacheConfig.
 */
public abstract class AcbInterstitialAdapter extends UnityAdRequest {

    /** One round of bidding, named by a request id the network reports wins and losses with. */
    public static class BidSession {
        private final String requestId = UUID.randomUUID().toString();

        public String getRequestId() {
            return requestId;
        }
    }

    protected final Context appContext;
    /** The entry that won the auction this adapter bid in, when known. */
    protected AdContext winnerAdContext;
    protected HandlerTimer expiryTimer;
    private BidSession bidSession = new BidSession();
    private long loadStartTime;

    public AcbInterstitialAdapter(Context context, AdContext adContext) {
        super(context, adContext);
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applyLoadParams();
    }

    // ---- bidding ----

    public BidSession getBidSession() {
        return bidSession;
    }

    /**
     * How long a bid may take, in ms ("adAdapter", network, "bidtimeout"; 5 s when not set).
     */
    public long getBidTimeout() {
        return AdConfigReader.getInt(5000, "adAdapter", adContext.getVendor().toString().toLowerCase(Locale.US), "bidtimeout");
    }

    protected void onBidRequestStart() {
        bidSession = new BidSession();
    }

    // ---- load ----

    protected void markLoadStart() {
        loadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Loads the winning ad; each network overrides this.
     */
    @Override
    protected void onLoad() {
        notifyLoadFailed(AdErrorFactory.create(9, "load not supported by " + adContext.getVendor()));
    }

    protected void notifyLoadSuccess(List<BaseAd> ads) {
        AdLogger.d("AcbInterstitialAdapter", adContext.getVendor() + " loaded " + ads.size() + " ad(s) in "
                + (SystemClock.elapsedRealtime() - loadStartTime) + " ms");
        notifyResult(ads, null);
    }

    protected void notifyLoadFailed(RequestError error) {
        AdLogger.d("AcbInterstitialAdapter", adContext.getVendor() + " load failed: " + error);
        notifyResult(null, error);
    }

    // ---- setup ----

    public boolean isInitialized() {
        return isSdkInitialized();
    }

    public boolean isSdkInitialized() {
        return false;
    }

    /**
     * Sets how long loaded ads stay valid, how many are cached and the load timeout.
     */
    public void applyLoadParams() {
        setCacheConfig();
    }

    public void setCacheConfig() {
    }

    // ---- release ----

    @Override
    public void release() {
        onRelease();
        super.release();
    }

    /**
     * Stops the bid and expiry timers.
     */
    public void onRelease() {
        if (expiryTimer != null) {
            expiryTimer.cancel();
            expiryTimer = null;
        }
    }
}
