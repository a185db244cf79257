package com.priledor.style.picscollage;

/**
 * A request of one ad network entry (its AdContext) that a shared network adapter serves.
 */
public abstract class AdRequestBase {
    protected final AdContext adContext;

    protected AdRequestBase(AdContext adContext) {
        this.adContext = adContext;
    }

    public AdContext getAdContext() {
        return adContext;
    }

    /**
     * Lets the request go when its ads are released; a request holds nothing by default.
     */
    public void release() {
    }
}
