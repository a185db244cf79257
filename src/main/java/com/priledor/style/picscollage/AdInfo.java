/*
 * Plain holder for an ad's placement, title, body, action and icon strings.
 */
package com.priledor.style.picscollage;

public class AdInfo {
    public String placement;
    public String title;
    public String body;
    public String action;
    public String icon;
}
