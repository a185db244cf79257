package com.priledor.style.picscollage;

import android.content.Context;

import java.util.List;

/**
 * Request of one ad network entry served by a network adapter class. create() finds the adapter by
 * the entry's vendor name: vendor "MopubInterstitial" is served by
 * net.vallara.ads.adadapter.MopubInterstitialAdapter.MopubInterstitialAdapter, built with
 * (Context, AdContext); the networks without an adapter class of their own are served by
 * NetworkAdRequest; any other vendor gives null. The adapter reports the
 * ads it loaded, or an error, to the request's listener.
 */
public abstract class UnityAdRequest extends AdRequestBase {
    public interface RequestListener {
        void onResult(UnityAdRequest adapter, List<BaseAd> ads, RequestError error);
    }

    protected final Context context;
    private RequestListener listener;

    protected UnityAdRequest(Context context, AdContext adContext) {
        super(adContext);
        this.context = context;
    }

    public static UnityAdRequest create(Context context, AdContext adContext) {
        String vendor = adContext.getVendor().toString();
        for (String name : new String[]{"MopubInterstitialAdapter", "MopubBannerAdapter", "InmobiInterstitialAdapter",
                "AdmobInterstitialAdapter", "AdcaffeBannerAdapter", "AdcaffeInterstitialAdapter", "AdcaffeNativeAdapter"}) {
            if (name.equalsIgnoreCase(vendor + "Adapter")) {
                try {
                    Class<?> cls = Class.forName("net.vallara.ads.adadapter." + name + "." + name);
                    return (UnityAdRequest) cls.getConstructor(Context.class, AdContext.class).newInstance(context, adContext);
                } catch (Throwable t) {
                    AdLogger.w("UnityAdRequest", "adapter of " + vendor + " not created: " + t);
                    return null;
                }
            }
        }
        for (String name : NetworkAdRequest.VENDORS) {
            if (name.equalsIgnoreCase(vendor)) {
                return new NetworkAdRequest(context, adContext);
            }
        }
        return null;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Called before the adapter's load, for setup the network needs first.
     */
    public void prepare() {
    }

    /**
     * Starts loading; the result comes through notifyResult.
     */
    public void load() {
        onLoad();
    }

    protected abstract void onLoad();

    protected void notifyResult(List<BaseAd> ads, RequestError error) {
        RequestListener l = listener;
        if (l != null) {
            l.onResult(this, ads, error);
        }
    }

    @Override
    public void release() {
        listener = null;
    }
}
