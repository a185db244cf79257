/*
 * Takes a snapshot of a native banner at construction time. Each text field is normalized so that
 * null or empty becomes null, while rating, votes, images and bundle id are copied unchanged.
 * Whether the banner has a video decides whether its cards become NativeAdChild entries; for a
 * video banner the child list stays empty. Every field is final and is set once in the private
 * constructor, which is reached through create.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeAdData
{
    private final String bundleId;
    private final String title;
    private final String description;
    private final String ctaText;
    private final String advertiser;
    private final String domain;
    private final float rating;
    private final int votes;
    private final String disclaimer;
    private final String category;
    private final String subtitle;
    private final String sponsoredLabel;
    /**
     * Filled only by loadChildren during construction; getChildren returns this same list, so any
     * changes a caller makes appear here too.
     */
    private final ArrayList<NativeAdChild> children;
    private final ImageData image;
    private final ImageData icon;
    /**
     * True when the banner returns a video banner object; this value decides whether children are
     * loaded.
     */
    private final boolean hasVideo;

    public static NativeAdData create(NativeBanner bannerData)
    {
        return new NativeAdData(bannerData);
    }

    private NativeAdData(NativeBanner bannerData)
    {
        this.children = new ArrayList<>();
        this.bundleId = bannerData.getBundleId();
        this.rating = bannerData.getRating();
        this.votes = bannerData.getVotes();
        // hasVideo must be set before loadChildren runs at the end of the constructor, because
        // that method reads it.
        this.hasVideo = bannerData.getVideoBanner() != null;
        String tempTitle = bannerData.getTitle();
        // Empty strings become null; for example, a title of "" and a missing title both read back
        // as null from getTitle.
        this.title = TextUtils.isEmpty(tempTitle) ? null : tempTitle;
        String tempDescription = bannerData.getDescription();
        this.description = TextUtils.isEmpty(tempDescription) ? null : tempDescription;
        String tempCtaText = bannerData.getCtaText();
        this.ctaText = TextUtils.isEmpty(tempCtaText) ? null : tempCtaText;
        String tempAdvertiser = bannerData.getAdvertiser();
        this.advertiser = TextUtils.isEmpty(tempAdvertiser) ? null : tempAdvertiser;
        String tempDomain = bannerData.getDomain();
        this.domain = TextUtils.isEmpty(tempDomain) ? null : tempDomain;
        String tempDisclaimer = bannerData.getDisclaimer();
        this.disclaimer = TextUtils.isEmpty(tempDisclaimer) ? null : tempDisclaimer;
        String tempCategory = bannerData.getCategory();
        this.category = TextUtils.isEmpty(tempCategory) ? null : tempCategory;
        String tempSubtitle = bannerData.getSubtitle();
        this.subtitle = TextUtils.isEmpty(tempSubtitle) ? null : tempSubtitle;
        String tempSponsoredLabel = bannerData.getSponsoredLabel();
        this.sponsoredLabel = TextUtils.isEmpty(tempSponsoredLabel) ? null : tempSponsoredLabel;
        this.image = bannerData.getImage();
        this.icon = bannerData.getIcon();
        // Runs last so that the children list, created first, already exists when it is filled.
        this.loadChildren(bannerData);
    }

    // Child cards are only collected for banners without video
    private void loadChildren(NativeBanner bannerData)
    {
        if (!this.hasVideo)
        {
            // The card list is used without a null check, so the banner must return a list, which
            // may be empty.
            List<NativeCard> imageBanners = bannerData.getCards();
            if (!imageBanners.isEmpty())
            {
                Iterator<NativeCard> iterator = imageBanners.iterator();

                // Each card becomes one child, in card order; with three cards, the list holds
                // three children.
                while (iterator.hasNext())
                {
                    NativeCard imageBanner = iterator.next();
                    this.children.add(NativeAdChild.create(imageBanner));
                }
            }
        }

    }

    public ImageData getIcon()
    {
        return this.icon;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getCtaText()
    {
        return this.ctaText;
    }

    public String getAdvertiser()
    {
        return this.advertiser;
    }

    public String getDomain()
    {
        return this.domain;
    }

    /**
     * Passed through as given, with no range check.
     */
    public float getRating()
    {
        return this.rating;
    }

    public int getVotes()
    {
        return this.votes;
    }

    public String getDisclaimer()
    {
        return this.disclaimer;
    }

    public String getCategory()
    {
        return this.category;
    }

    public String getSubtitle()
    {
        return this.subtitle;
    }

    public String getBundleId()
    {
        return this.bundleId;
    }

    public ImageData getImage()
    {
        return this.image;
    }

    public String getSponsoredLabel()
    {
        return this.sponsoredLabel;
    }

    public ArrayList<NativeAdChild> getChildren()
    {
        return this.children;
    }
}
