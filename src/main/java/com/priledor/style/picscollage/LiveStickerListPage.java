/*
 * Extends LiveStickerAdapter without adding behavior: its package-private constructor passes the
 * sticker list, both callbacks, activity, fragment, group position and category name unchanged to
 * the superclass.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lantavel.colorcam.livesticker.LiveSticker;

import java.util.List;

public class LiveStickerListPage extends LiveStickerAdapter {
   LiveStickerListPage(List<LiveSticker> stickerList, LiveStickerCallback listener, CancelCallback cancelListener, Activity activity, Fragment fragment, int groupPosition, String categoryName) {
      super(stickerList, listener, cancelListener, activity, fragment, groupPosition, categoryName);
   }
}
