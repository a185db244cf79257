/*
 * Supplies BeautyStickerEditor with StickerFilterGroup textures, either new or built from a given
 * one, which must be a StickerFilterGroup or the cast throws.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class BasicFilterPage extends BeautyStickerEditor {

    public BasicFilterPage(Activity activity, Bundle data) {
        super(activity, data);
    }

    @Override
    protected OverlayFilterBase createTexture() {
        return new StickerFilterGroup();
    }

    @Override
    protected OverlayFilterBase copyTexture(OverlayFilterBase texture) {
        return new StickerFilterGroup((StickerFilterGroup) texture);
    }
}
