/*
 * Data for one earn card: icon resource, title, coin reward, a body format string the adapter
 * fills with that reward, and the type string reported on click.
 */
package com.priledor.style.picscollage;

public class EarnItem {
    public int icon;
    public String title;
    public int coins;
    public String bodyFormat;
    public String type;

    public EarnItem(int icon, String title, int coins, String bodyFormat, String type) {
        this.icon = icon;
        this.title = title;
        this.coins = coins;
        this.bodyFormat = bodyFormat;
        this.type = type;
    }
}
