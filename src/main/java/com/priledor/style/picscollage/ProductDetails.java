package com.priledor.style.picscollage;

/** A theme of the theme store, with the group it is listed under (one theme may be in several). */
public class ProductDetails {
    public ThemeInfo themeInfo;
    public String groupId;
}
