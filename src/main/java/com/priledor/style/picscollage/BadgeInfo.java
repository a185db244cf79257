package com.priledor.style.picscollage;

/**
 * What an icon's badge shows: a count, a short text, or a drawable (0: none). An empty badge shows
 * nothing but still counts as set.
 */
public class BadgeInfo {

    public int number;
    public CharSequence text;
    public int drawableRes;

    public static BadgeInfo createEmpty() {
        return new BadgeInfo();
    }
}
