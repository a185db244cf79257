/*
 * Feeds a pager with cards: a placeholder page that always stays at position 0, and at most one
 * native ad page after it, added by updateNativeAd (later calls reload instead of adding). Ad
 * pages are inflated from a layout, get the ad view moved into them with view and click listeners
 * attached, and load the ad each time they are built. releaseNativeAd2 releases every ad and drops
 * its card, leaving the placeholder.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PanelAreaAdapter extends BasePagerAdapter {
    static class NativeAdCard implements Card {
        private ExpressAdView ad;

        NativeAdCard(ExpressAdView ad) {
            this.ad = ad;
        }

        ExpressAdView getAd() {
            return ad;
        }
    }

    static class PlaceholderCard implements Card {
        private PlaceholderCard() {
        }
    }

    interface Card {
    }

    /**
     * Index 0 holds the placeholder from the constructor and nothing here removes it, so an ad
     * card can only sit at index 1.
     */
    private List<Card> cards = new LinkedList<>();

    private Context context;
    /**
     * Created on the constructing thread's looper and used only to resume locking after an ad
     * click.
     */
    private Handler handler = new Handler();

    public PanelAreaAdapter(Context context) {
        this.context = context;
        Card placeholderCard = new PlaceholderCard();
        cards.add(0, placeholderCard);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is the pager's POSITION_NONE, so after notifyDataSetChanged every page is rebuilt
        // rather than kept.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView;
        Card card = cards.get(position);
        // The placeholder becomes a bare View with no content.
        if (card instanceof PlaceholderCard) {
            pageView = new View(context);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.mz, container, false);
            pageView = view;
            FrameLayout nativeAdContainer = (FrameLayout) view;
            ExpressAdView nativeAd = ((NativeAdCard) cards.get(position)).getAd();
            // The ad view may still sit in a page built earlier; a view can have only one parent,
            // so it is detached before being added here.
            ViewGroup parent = (ViewGroup) nativeAd.getParent();
            if (parent != null) {
                parent.removeView(nativeAd);
            }

            nativeAd.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
                @Override
                public void onAdViewed(ExpressAdView expressAdView) {
                    AdPrefs.setAdViewed(AdPlacement.APP_LOCK, true);
                    AdAnalytics.logEvent("Launcher_AdChance_Viewed_In_App", "AppLock", "true");
                }

                @Override
                public void onAdClicked(ExpressAdView expressAdView) {
                    Analytics.logEvent("AppLock_App_Unlock_Ad_Click", true);
                    // Locking is paused on the click and resumed 2000 ms later through the
                    // handler.
                    AppLockProvider.suspendLocking();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLockProvider.resumeLocking();
                        }
                    }, 2000);
                }
            });

            nativeAd.loadAd();
            nativeAdContainer.addView(nativeAd, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        view.setTag(null);
        container.removeView(view);
    }

    public void updateNativeAd(ExpressAdView expressAdView) {
        Logger.debug("HSLog.PanelAreaAdapter", "updateNativeAds()  expressAdView = " + expressAdView);

        // Size 1 or less means only the placeholder is present, so the ad card goes in as position
        // 1. Otherwise the existing ads are reloaded and the passed view is not used.
        if (cards.size() <= 1) {
            Card adCard = new NativeAdCard(expressAdView);
            cards.add(adCard);
            notifyDataSetChanged();
        } else {
            for (Card card : cards) {
                if (card instanceof NativeAdCard) {
                    ((NativeAdCard) card).getAd().loadAd();
                }
            }
        }
    }

    public boolean hasNativeAd() {
        for (Card card : cards) {
            if (card instanceof NativeAdCard) {
                return true;
            }
        }
        return false;
    }

    public boolean isNativeAdAt(int pos) {
        // Checks the bound first, so a position past the end gives false instead of an exception.
        return pos < cards.size() && cards.get(pos) instanceof NativeAdCard;
    }

    public void releaseNativeAd2() {
        Logger.debug("HSLog.PanelAreaAdapter", "releaseNativeAd() displayCards.size() = " + cards.size());
        // Ad cards are gathered first and removed after the loop, since removing while iterating
        // the list would throw ConcurrentModificationException.
        List<Card> toRemove = new ArrayList<>();
        for (Card card : cards) {
            if (card instanceof NativeAdCard) {
                ((NativeAdCard) card).getAd().release();
                Logger.debug("HSLog.PanelAreaAdapter", "releaseNativeAd() release ad");
                toRemove.add(card);
            }
        }
        cards.removeAll(toRemove);
        notifyDataSetChanged();
    }
}
