/*
 * Callback for a chosen makeup item or a chosen group name.
 */
package com.priledor.style.picscollage;

public interface OnStickerSelectListener {
    void onStickerSelected(MakeupItem item);

    void onGroupSelected(String groupName);
}
