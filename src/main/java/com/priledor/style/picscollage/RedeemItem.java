/*
 * Data for one redeem card: icon resource, title, coin cost, and the type string, such as
 * AdFree_7days, passed to the click listener.
 */
package com.priledor.style.picscollage;

public class RedeemItem {
    public int icon;
    public String title;
    public int cost;
    public String type;

    public RedeemItem(int icon, String title, int cost, String type) {
        this.icon = icon;
        this.title = title;
        this.cost = cost;
        this.type = type;
    }
}
