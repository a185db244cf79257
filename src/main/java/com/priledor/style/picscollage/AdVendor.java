package com.priledor.style.picscollage;

/**
 * The ad network of one entry of a placement's config (for example "ADMOBINTERSTITIAL", "MOPUB",
 * "UNITY"), as its "vendor" value names it.
 */
public final class AdVendor {
    private final String name;

    AdVendor(String name) {
        this.name = name == null ? "" : name.toUpperCase(java.util.Locale.US);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdVendor && ((AdVendor) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
