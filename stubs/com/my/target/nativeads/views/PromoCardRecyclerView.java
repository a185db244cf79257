/*
 * Stand-in for the myTarget SDK (mytarget-sdk 5.3.9, which no registry serves): only the members the
 * app calls. No ad is ever loaded here, so the listeners hear nothing but what the app itself does.
 */
package com.my.target.nativeads.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/** myTarget's carousel of promo cards. */
public class PromoCardRecyclerView extends RecyclerView {
    public PromoCardRecyclerView(Context context) {
        super(context);
    }
}
