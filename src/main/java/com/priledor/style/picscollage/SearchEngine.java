/*
 * Contract for a search provider: icon resource, display name, search url and page element ids to
 * hide.
 */
package com.priledor.style.picscollage;

public interface SearchEngine {
    int getIconResId();

    String getName();

    String[] getHiddenDomIds();

    String getSearchUrl();
}
