package com.priledor.style.picscollage;

import com.lantavel.colorcam.widget.ReshaperContainerView;

/**
 * What a page with movable stickers does when one is dragged (its drawn copy follows, as for any
 * change of the sticker) or tapped (it becomes the one the page's controls adjust).
 */
public final class StickerTouchHandler {

    private StickerTouchHandler() {
    }

    public static void handleMoved(ReshaperContainerView.OnReshaperChangedListener page, ReshapeOverlay sticker) {
        page.onStickerChanged(sticker);
    }

    public static void onClick(ReshaperContainerView.ReshaperEventListener page, ReshapeOverlay sticker) {
        page.onStickerSelectionChanged(sticker, null);
    }
}
