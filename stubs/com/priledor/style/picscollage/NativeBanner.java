/*
 * Stand-in for myTarget's NativePromoBanner (the content of a native ad), used unqualified by the
 * code. myTarget is not served by any registry; its stand-in loads no ad, so no banner is made.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

public class NativeBanner {
    private String bundleId;
    private float rating;
    private int votes;
    private Object videoBanner;
    private String title;
    private String description;
    private String ctaText;
    private String advertiser;
    private String domain;
    private String disclaimer;
    private String category;
    private String subtitle;
    private String sponsoredLabel;
    private ImageData image;
    private ImageData icon;
    private final List<NativeCard> cards = new ArrayList<>();

    public String getBundleId() { return bundleId; }
    public float getRating() { return rating; }
    public int getVotes() { return votes; }
    public Object getVideoBanner() { return videoBanner; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getCtaText() { return ctaText; }
    public String getAdvertiser() { return advertiser; }
    public String getDomain() { return domain; }
    public String getDisclaimer() { return disclaimer; }
    public String getCategory() { return category; }
    public String getSubtitle() { return subtitle; }
    public String getSponsoredLabel() { return sponsoredLabel; }
    public ImageData getImage() { return image; }
    public ImageData getIcon() { return icon; }
    public List<NativeCard> getCards() { return cards; }
}
