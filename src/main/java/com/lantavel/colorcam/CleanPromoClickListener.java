/*
 * Handles a tap on the "Clean" cross-promotion item. It logs a content-click event with that tag,
 * then asks the hosting SavePhotoActivity to open a fixed web link through a VIEW intent.
 */
package com.lantavel.colorcam;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priledor.style.picscollage.CoinCenterManager;
import com.priledor.style.picscollage.EventLogger;

import java.util.HashMap;
import java.util.Map;

class CleanPromoClickListener implements View.OnClickListener {
    private final SavePhotoActivity activity;

    CleanPromoClickListener(SavePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        params.put("content", "Clean");
        EventLogger.logMap("CrossPromote_ContentClicked", params);
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://links.example/promo/clean")));
        // This second event is logged only while ad-free mode is active, the same condition
        // showFallbackAd uses for its show event.
        if (CoinCenterManager.getInstance().isAdFreeActive()) {
            EventLogger.log("effects_recommend_clicked");
        }
    }
}
