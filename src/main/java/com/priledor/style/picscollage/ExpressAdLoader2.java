package com.priledor.style.picscollage;

/**
 * The native ads of express placements (the ads an ExpressAdView shows): preloaded, cached and
 * counted per placement like AdLoaderFactory's, in caches of their own.
 */
public class ExpressAdLoader2 extends AdLoaderFactory {
    private static final ExpressAdLoader2 INSTANCE = new ExpressAdLoader2();

    public static ExpressAdLoader2 getInstance() {
        return INSTANCE;
    }

    private ExpressAdLoader2() {
        super("ExpressAdLoader2", "express");
    }
}
