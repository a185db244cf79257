package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/**
 * The makeup sticker page as its sticker list sees it: the "more" item asks it to prepare its
 * adjust panel, the "none" item to take every sticker off, and an export hands it the sticker
 * pictures (with their folder and names) to share from the given view.
 */
public interface ShareCallback {
    void onShare(List<Bitmap> bitmaps, String category, List<String> names, View view);

    void onPrepare();

    void onFinish();
}
