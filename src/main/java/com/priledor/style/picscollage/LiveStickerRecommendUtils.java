/*
 * Keeps the preference flag for the recommendation guide and picks stickers related to a given
 * sticker name. Related stickers are found through the repository's two similarity maps.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import com.lantavel.colorcam.livesticker.LiveSticker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LiveStickerRecommendUtils {
   public LiveStickerRecommendUtils() {
   }

   /**
    * Defaults to true, so the guide shows until false is stored through
    * setShouldShowRecommendGuide.
    */
   public static boolean shouldShowRecommendGuide() {
      return PreferenceStore.getInstance().getBoolean("PREF_KEY_SHOULD_SHOW_RECOMMEND_GUIDE", true);
   }

   public static void setShouldShowRecommendGuide(boolean show) {
      PreferenceStore.getInstance().putBoolean("PREF_KEY_SHOULD_SHOW_RECOMMEND_GUIDE", show);
   }

   // Up to four stickers of the same category, starting at the given one and wrapping around
   public static List<LiveSticker> getRecommendStickers(String stickerName) {
      HashMap<String, List<LiveSticker>> specificCategoryStickerList = LiveStickerRepository.getInstance().getStickersByCategory();
      HashMap<String, List<String>> specificCategoryGroup = LiveStickerRepository.getInstance().getGroupsBySimilar();
      List<LiveSticker> baseList = new ArrayList();
      List<LiveSticker> returnList = new ArrayList();
      // A name absent from the similarity map yields an empty list.
      if (specificCategoryGroup.containsKey(stickerName)) {
         List<String> categories = specificCategoryGroup.get(stickerName);
         Iterator categoryIterator = categories.iterator();

         while(categoryIterator.hasNext()) {
            String category = (String)categoryIterator.next();
            // Categories with a single sticker are skipped; if none has two or more, baseList
            // stays empty and so does the result.
            if (specificCategoryStickerList.containsKey(category) && specificCategoryStickerList.get(category).size() > 1) {
               baseList = specificCategoryStickerList.get(category);
               break;
            }
         }

         // Stays 0 when the name is not in the chosen category, so the list then starts at that
         // category's first sticker.
         int startIndex = 0;

         int m;
         for(m = 0; m < baseList.size(); ++m) {
            String name = baseList.get(m).getName();
            if (TextUtils.equals(stickerName, name)) {
               startIndex = m;
               break;
            }
         }

         // Example: with baseList a, b, c, d, e, f and the name e, startIndex is 4, this loop adds
         // e and f, and the wrap loop adds a and b.
         for(m = startIndex; m < baseList.size(); ++m) {
            returnList.add(baseList.get(m));
            if (returnList.size() == 4) {
               break;
            }
         }

         if (returnList.size() < 4) {
            // Stops before startIndex so no entry is added twice; a category of three stickers
            // returns just those three.
            for(m = 0; m < startIndex; ++m) {
               returnList.add(baseList.get(m));
               if (returnList.size() == 4) {
                  break;
               }
            }
         }
      }

      return returnList;
   }

   /**
    * Returns the first category name recorded for this sticker name, in config order, or null when
    * there is none.
    */
   public static String getFirstSimilarName(String name) {
      HashMap<String, List<String>> specificCategoryGroup = LiveStickerRepository.getInstance().getGroupsBySimilar();
      return specificCategoryGroup.containsKey(name) && specificCategoryGroup.get(name).size() > 0 ? specificCategoryGroup.get(name).get(0) : null;
   }
}
