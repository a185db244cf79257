/*
 * Writes debug log lines when a hot group sticker is clicked or applied and its name equals
 * getSpecialStickerName, which returns the literal NULL and logs it on every call.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import com.lantavel.colorcam.livesticker.LiveSticker;

public class LiveStickerSpecialLogger {
   public static String getSpecialStickerName() {
      String stickerName = "NULL";
      Logger.debug("LiveStickerSpecialConfigUtils", "special live sticker name: " + stickerName);
      return stickerName;
   }

   public static void logClickIfSpecial(LiveSticker sticker) {
      // The sticker must not be null here; only logApplyIfSpecial checks for null.
      if (TextUtils.equals("hot", sticker.getImagePath()) && TextUtils.equals(sticker.getName(), getSpecialStickerName())) {
         Logger.debug("LiveStickerSpecialConfigUtils", "logTopicEventLiveStickerClick");
      }

   }

   public static void logApplyIfSpecial(LiveSticker sticker) {
      if (sticker != null && TextUtils.equals("hot", sticker.getImagePath()) && TextUtils.equals(sticker.getName(), getSpecialStickerName())) {
         Logger.debug("LiveStickerSpecialConfigUtils", "logTopicEventLiveStickerApply");
      }

   }
}
