/*
 * Defines a callback interface for result pages: shown, with its page type, ads and tray cards;
 * cards updated; and closed.
 */
package com.priledor.style.picscollage;

import java.util.List;

public class ResultListeners {
    public ResultListeners() {
    }

    public interface Listener {
        void onResultShown(ResultController.PageType pageType, InterstitialAdBase interstitialAd, ExpressAdView expressAd, NativeAdBase trayAd, List<ResultCard> trayCards);

        void onCardsUpdated(List<ResultCard> cards, ExpressAdView expressAd);

        void onClosed();
    }
}
