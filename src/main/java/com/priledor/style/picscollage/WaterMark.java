/*
 * Immutable description of a watermark: a name, the drawable id shown in the picker, and the
 * drawable id decoded when the watermark is applied. Equality and hashing use only the name, so
 * two entries with the same name but different ids count as equal.
 */
package com.priledor.style.picscollage;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

public class WaterMark {
    private final String name;
    @DrawableRes private final int previewResId;
    @DrawableRes private final int applyResId;

    public WaterMark(final String name,
                     @DrawableRes int previewResId,
                     @DrawableRes int applyResId) {
        this.name = name;
        this.previewResId = previewResId;
        this.applyResId = applyResId;
    }

    @DrawableRes
    public int getApplyResId() {
        return applyResId;
    }

    @DrawableRes
    public int getPreviewResId() {
        return previewResId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Throws if name is null, while equals accepts null names through TextUtils.equals.
        return name.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) { return true; }
        if (!(obj instanceof WaterMark)) { return false; }
        WaterMark other = (WaterMark) obj;
        return TextUtils.equals(other.getName(), name);
    }
}
