/*
 * Singleton that builds the sticker groups from the bundled asset config and keeps related state
 * in preferences. Construction loads the groups, reusing any saved hot order, and then builds the
 * similarity index, which reads allStickers. reload does the same with a fresh shuffle. The group
 * list starts with a hot group and a new group, built as copies of configured stickers, followed
 * by the configured groups. getGroups may return an overlay copy whose hot group starts with the
 * daily recommended sticker; reload and reshuffleHotIfStale clear it. The my list and the hot
 * order are stored as semicolon-joined names.
 */
package com.priledor.style.picscollage;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.livesticker.LiveStickerGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LiveStickerRepository {
   /**
    * Volatile so that the double-checked locking in getInstance publishes a fully constructed
    * instance to other threads.
    */
   private static volatile LiveStickerRepository instance;
   /**
    * Overlay copy of groups with the recommended sticker first in hot; when it is null, getGroups
    * falls back to groups.
    */
   private List<LiveStickerGroup> remoteGroups;
   private List<LiveSticker> allStickers = new ArrayList();
   private List<LiveStickerGroup> groups = new ArrayList();
   /**
    * Maps a category name to its stickers, in allStickers order; filled by buildSimilarIndex.
    */
   private HashMap<String, List<LiveSticker>> stickersByCategory = new HashMap();
   /**
    * Maps a sticker name to the groupName of every SpecificCategory entry whose similarList
    * contains it.
    */
   private HashMap<String, List<String>> groupsBySimilar = new HashMap();

   /**
    * The first call runs the whole config and preference load on the calling thread.
    */
   public static LiveStickerRepository getInstance() {
      if (instance == null) {
         synchronized(LiveStickerRepository.class) {
            if (instance == null) {
               instance = new LiveStickerRepository();
            }
         }
      }

      return instance;
   }

   private LiveStickerRepository() {
      // Must run before buildSimilarIndex, which walks allStickers; passing false reuses the saved
      // hot order instead of reshuffling.
      this.loadGroups(false);
      this.buildSimilarIndex();
      // Copying the built-in stickers runs on AsyncTask's background executor, so it may still be
      // running when the constructor returns.
      AsyncTask.execute(LiveSticker::copyBuiltInStickers);
   }

   /**
    * Clears groups and allStickers first, so a reload rebuilds them rather than appending
    * duplicates.
    */
   private void loadGroups(boolean shuffleHot) {
      List<Map<String, Object>> liveStickersJsonObj = AssetConfig.getList("Application", "LiveStickerGroupConfig", new String[]{"LiveStickerGroupList"});
      List<String> newDownloadableStickers = new ArrayList(AssetConfig.getList("Application", "LiveStickerGroupConfig", new String[]{"NewList"}));
      List<String> autoDownloadStickers = AssetConfig.getList("Application", "RewardVideo", new String[]{"rewardVideoConfig", "livesticker"});
      this.groups.clear();
      this.allStickers.clear();
      String language = Locale.getDefault().getLanguage();

      for (Map<String, Object> liveStickerJsonObj : liveStickersJsonObj) {
         String groupName = (String)liveStickerJsonObj.get("groupName");
         Map<String, String> groupShowNameJson = (Map)liveStickerJsonObj.get("groupShowName");
         // Null when the config has no show name for the device language.
         String groupShowName = groupShowNameJson.get(language);
         LiveStickerGroup group = new LiveStickerGroup(groupName);
         group.setTitle(groupShowName);
         List<Map<String, Object>> stickerListJson = (List)liveStickerJsonObj.get("LiveStickers");

         for (Map<String, Object> stickerJsonObj : stickerListJson) {
            String stickerName = (String)stickerJsonObj.get("name");
            String showName = (String)stickerJsonObj.get("showName");
            LiveSticker sticker = new LiveSticker(stickerName);
            sticker.setImagePath(groupName);
            sticker.setThumbnailUrl(showName);
            // The removed, downloaded and pending flags come from the autoDownload,
            // needNewVersionToUnlock and rateToUnlock keys, with false as the default.
            sticker.setRemoved(ConfigValues.toBoolean(stickerJsonObj.get("autoDownload"), false));
            sticker.setDownloaded(ConfigValues.toBoolean(stickerJsonObj.get("needNewVersionToUnlock"), false));
            sticker.setPending(ConfigValues.toBoolean(stickerJsonObj.get("rateToUnlock"), false));

            // Selected only for stickers named in the reward video config's livesticker list.
            if(autoDownloadStickers.contains(sticker.getName())){
               sticker.setSelected(true);
            }else{
               sticker.setSelected(false);
            }

            group.addSticker(sticker);
            this.allStickers.add(sticker);
         }

         this.groups.add(group);
         // On first run, the available stickers are put into "my" once
         boolean globalAddDone = PreferenceStore.getInstance().getBoolean("hasAddLocalLiveStickerToMy", false);
         if (!globalAddDone) {
            List<LiveSticker> groupStickers = group.getStickers();

            // Iterates backwards because addToMyStickers puts each name at the front. For stickers
            // a, b, c it adds c, b, a, leaving a;b;c ahead of names from earlier groups.
            for (int i = groupStickers.size() - 1; i >= 0; --i) {
               LiveSticker sticker = groupStickers.get(i);
               if (sticker.isAvailable()) {
                  this.addToMyStickers(sticker.getName());
               }
            }
         }
      }

      // With an empty config nothing was added, so the flag stays false and the next load tries
      // again.
      if (!this.groups.isEmpty()) {
         PreferenceStore.getInstance().putBoolean("hasAddLocalLiveStickerToMy", true);
      }

      List<String> hotListJson = new ArrayList(AssetConfig.getList("Application", "LiveStickerGroupConfig", new String[]{"HotList"}));
      List<String> topListRandom;
      if (!shuffleHot) {
         // Reuse the saved random order; names not in it follow in config order
         List<String> topStickerListRandom = this.loadHotOrder();
         if (topStickerListRandom.size() > 0) {
            topListRandom = new ArrayList();

            // Example: a saved order b;a;z and a config of a, b, c give b, a, then the leftover c.
            // z is dropped because it is not in the config.
            for (String topStickerName : topStickerListRandom) {
               // remove is allowed because hotListJson is a fresh ArrayList copy of the config
               // list.
               if (hotListJson.remove(topStickerName)) {
                  topListRandom.add(topStickerName);
               }
            }

            topListRandom.addAll(hotListJson);
         } else {
            topListRandom = hotListJson;
         }
      } else {
         // Only the first entries are shuffled, the rest keep their order
         int topStickerCount = 30;
         List<String> listNeedRandomSort;
         if (hotListJson.size() > topStickerCount) {
            // With 35 names, entries 0 to 29 are shuffled through this subList view and entries 30
            // to 34 follow in config order.
            listNeedRandomSort = hotListJson.subList(0, topStickerCount);
            topListRandom = new ArrayList(hotListJson.subList(topStickerCount, hotListJson.size()));
         } else {
            listNeedRandomSort = hotListJson;
            topListRandom = new ArrayList();
         }

         Collections.shuffle(listNeedRandomSort);
         topListRandom.addAll(0, listNeedRandomSort);
         // Saving also stores the current time, which reshuffleHotIfStale uses to tell when a day
         // has passed.
         this.saveHotOrder(this.joinNames(topListRandom));
      }

      LiveStickerGroup topGroup = new LiveStickerGroup("hot");
      topGroup.setTitle(BaseApplication.getApplication().getString(R.string.live_sticker_group_hot_name));

      // Each hot name is looked up in allStickers. Names with no loaded sticker are skipped, and
      // only the first sticker with a matching name is copied.
      for (String topStickerName : topListRandom) {
         for (LiveSticker s : this.allStickers) {
            if (TextUtils.equals(topStickerName, s.getName())) {
               String name = s.getName();
               String imgPath = s.getThumbnailUrl();
               // A separate LiveSticker with image path hot is created, so a hot entry can be told
               // apart from the same sticker in its own group.
               LiveSticker newSticker = new LiveSticker(name);
               newSticker.setImagePath("hot");
               newSticker.setThumbnailUrl(imgPath);
               newSticker.setRemoved(s.isRemoved());
               newSticker.setDownloaded(s.isDownloaded());
               newSticker.setPending(s.isPending());
               newSticker.setThumbnailUrl(s.getThumbnailUrl());
               topGroup.addSticker(newSticker);
               break;
            }
         }
      }

      LiveStickerGroup newStickerGroup = new LiveStickerGroup("new");
      newStickerGroup.setTitle(BaseApplication.getApplication().getString(R.string.live_sticker_group_new_name));

      // Built like the hot group, but in NewList order and with image path new.
      for (String newStickerName : newDownloadableStickers) {
         for (LiveSticker s : this.allStickers) {
            if (TextUtils.equals(newStickerName, s.getName())) {
               String name = s.getName();
               String imgPath = s.getThumbnailUrl();
               LiveSticker newSticker = new LiveSticker(name);
               newSticker.setImagePath("new");
               newSticker.setThumbnailUrl(imgPath);
               newSticker.setRemoved(s.isRemoved());
               newSticker.setDownloaded(s.isDownloaded());
               newSticker.setPending(s.isPending());
               newSticker.setThumbnailUrl(s.getThumbnailUrl());
               newStickerGroup.addSticker(newSticker);
               break;
            }
         }
      }

      // Inserting new and then hot at index 0 leaves the order hot, new, then the configured
      // groups.
      this.groups.add(0, newStickerGroup);
      this.groups.add(0, topGroup);
      Logger.debug("loadLiveStickerGroups liveStickerGroups size= " + this.groups.size() + " liveStickerList size= " + this.allStickers.size());
   }

   /**
    * Example: an entry with groupName x and similarList a, b first maps a and b to [x], then maps
    * x to the loaded stickers named a and b.
    */
   private void buildSimilarIndex() {
      this.stickersByCategory.clear();
      this.groupsBySimilar.clear();
      List<Map<String, Object>> specificCategory = AssetConfig.getList("Application", "LiveStickerGroupConfig", new String[]{"SpecificCategory"});

      for (Map<String, Object> item : specificCategory) {
         List<String> similarList = (List)item.get("similarList");
         String name = (String)item.get("groupName");

         for (String similar : similarList) {
            // A name listed by several entries collects all their group names, in config order.
            if (!this.groupsBySimilar.containsKey(similar)) {
               this.groupsBySimilar.put(similar, new ArrayList());
            }

            this.groupsBySimilar.get(similar).add(name);
         }
      }

      // A sticker is added to a category at most once, as judged by contains.
      for (LiveSticker sticker : this.allStickers) {
         String name = sticker.getName();
         if (this.groupsBySimilar.containsKey(name)) {
            for (String category : this.groupsBySimilar.get(name)) {
               if (!this.stickersByCategory.containsKey(category)) {
                  this.stickersByCategory.put(category, new ArrayList());
               }

               if (!this.stickersByCategory.get(category).contains(sticker)) {
                  this.stickersByCategory.get(category).add(sticker);
               }
            }
         }
      }
   }

   /**
    * Returns the live map rather than a copy, so a caller's changes would alter the index itself.
    */
   public HashMap<String, List<LiveSticker>> getStickersByCategory() {
      return this.stickersByCategory;
   }

   public HashMap<String, List<String>> getGroupsBySimilar() {
      return this.groupsBySimilar;
   }

   /**
    * A new list, but the sticker objects in it are shared.
    */
   public List<LiveSticker> getAllStickers() {
      return new ArrayList(this.allStickers);
   }

   /**
    * Returns a new list on each call, but the group objects are shared with this repository.
    */
   public List<LiveStickerGroup> getGroups() {
      this.refreshGroupsIfChanged();
      return this.remoteGroups != null ? new ArrayList(this.remoteGroups) : new ArrayList(this.groups);
   }

   /**
    * Removes only the first group whose id is my, if there is one.
    */
   public List<LiveStickerGroup> getGroupsExceptMy() {
      List<LiveStickerGroup> copyTabInfos = this.getGroups();
      Iterator iterator = copyTabInfos.iterator();

      LiveStickerGroup group;
      do {
         if (!iterator.hasNext()) {
            group = null;
            break;
         }

         group = (LiveStickerGroup)iterator.next();
      } while(!"my".equals(group.getId()));

      if (group != null) {
         copyTabInfos.remove(group);
      }

      return copyTabInfos;
   }

   /**
    * Linear search by name that returns the first match, or null.
    */
   public LiveSticker findSticker(String liveStickerName) {
      Iterator iterator = this.allStickers.iterator();

      LiveSticker sticker;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         sticker = (LiveSticker)iterator.next();
      } while(!TextUtils.equals(sticker.getName(), liveStickerName));

      return sticker;
   }

   /**
    * Example: stickers a and b give a;b, and null or empty input gives an empty string.
    */
   private String joinStickers(List<LiveSticker> stickerList) {
      StringBuilder sb = new StringBuilder();
      String result;
      if (stickerList != null && stickerList.size() > 0) {
         Iterator iterator = stickerList.iterator();

         while(iterator.hasNext()) {
            LiveSticker sticker = (LiveSticker)iterator.next();
            sb.append(sticker.getName() + ";");
         }

         result = sb.subSequence(0, sb.lastIndexOf(";")).toString();
      } else {
         result = sb.toString();
      }

      return result;
   }

   private String joinNames(List<String> names) {
      StringBuilder sb = new StringBuilder();
      String result;
      if (names != null && names.size() > 0) {
         Iterator iterator = names.iterator();

         while(iterator.hasNext()) {
            String name = (String)iterator.next();
            sb.append(name + ";");
         }

         result = sb.subSequence(0, sb.lastIndexOf(";")).toString();
      } else {
         result = sb.toString();
      }

      return result;
   }

   private void saveHotOrder(String value) {
      PreferenceStore.getInstance().putString("hotLiveStickerListRandomOrder", value);
      PreferenceStore.getInstance().putLong("lastRandomSortHotLiveStickerTime", System.currentTimeMillis());
   }

   /**
    * An empty stored value gives an empty list, and loadGroups then uses the config order.
    */
   private List<String> loadHotOrder() {
      String value = PreferenceStore.getInstance().getString("hotLiveStickerListRandomOrder", "");
      return !TextUtils.isEmpty(value) ? Arrays.asList(value.split(";")) : Collections.emptyList();
   }

   // Moves the sticker to the front of the saved "my" list
   void addToMyStickers(String selectedLiveSticker) {
      // An empty name is ignored.
      if (!TextUtils.isEmpty(selectedLiveSticker)) {
         String origLiveStickerNameList = PreferenceStore.getInstance().getString("myLiveStickerNameList", "");
         // With nothing stored, the name is saved alone. Otherwise any earlier occurrence is
         // removed and the name goes first; for example, stored b;a plus a gives a;b.
         if (!TextUtils.isEmpty(origLiveStickerNameList)) {
            String[] origLiveStickerNames = origLiveStickerNameList.split(";");
            List<String> list = new ArrayList(Arrays.asList(origLiveStickerNames));
            list.remove(selectedLiveSticker);
            list.add(0, selectedLiveSticker);
            StringBuilder sb = new StringBuilder();
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
               String item = (String)iterator.next();
               sb.append(item + ";");
            }

            // The parameter is reused to hold the joined list that is stored below.
            selectedLiveSticker = sb.subSequence(0, sb.lastIndexOf(";")).toString();
         }

         PreferenceStore.getInstance().putString("myLiveStickerNameList", selectedLiveSticker);
      }
   }

   private List<String> loadMyNames() {
      String value = PreferenceStore.getInstance().getString("myLiveStickerNameList", "");
      // Names split on semicolons, or an empty list when nothing is stored.
      return TextUtils.isEmpty(value) ? Collections.emptyList() : Arrays.asList(value.split(";"));
   }

   /**
    * Built fresh from preferences on each call and not part of groups; its stickers carry only a
    * name and the image path my.
    */
   public LiveStickerGroup getMyGroup() {
      List<String> names = new ArrayList();

      names.addAll(this.loadMyNames());

      LiveStickerGroup group = new LiveStickerGroup("my");
      group.setTitle(BaseApplication.getApplication().getString(R.string.live_sticker_group_my_name));
      Iterator listIterator = names.iterator();

      while(listIterator.hasNext()) {
         String name = (String)listIterator.next();
         LiveSticker sticker = new LiveSticker(name);
         sticker.setImagePath("my");
         group.addSticker(sticker);
      }
      return group;
   }

   /**
    * Unlike construction, this reshuffles the first hot names, and clearing the overlay makes the
    * next getGroups rebuild it from the new groups.
    */
   public void reload() {
      this.loadGroups(true);
      this.buildSimilarIndex();
      this.remoteGroups = null;
   }

   // Reshuffles the first hot stickers at most once a day
   public void reshuffleHotIfStale() {
      // Defaults to 0, so a hot order that was never saved counts as stale.
      long lastSortTime = PreferenceStore.getInstance().getLong("lastRandomSortHotLiveStickerTime", 0L);
      if (System.currentTimeMillis() - lastSortTime > TimeUnit.DAYS.toMillis(1L) && this.groups != null) {
         Iterator iterator = this.groups.iterator();

         LiveStickerGroup group;
         do {
            // Without a hot group, nothing is shuffled or saved.
            if (!iterator.hasNext()) {
               return;
            }

            group = (LiveStickerGroup)iterator.next();
         } while(!"hot".equals(group.getId()));

         List<LiveSticker> stickerList = group.getStickers();
         if (stickerList != null) {
            List<LiveSticker> copyList = new ArrayList(stickerList);
            List shuffleList;
            List<LiveSticker> continueList;
            // Uses the same split as loadGroups: the first 30 are shuffled and the rest keep their
            // order.
            if (copyList.size() > 30) {
               shuffleList = copyList.subList(0, 30);
               continueList = new ArrayList(copyList.subList(30, copyList.size()));
            } else {
               shuffleList = copyList;
               continueList = new ArrayList();
            }

            Collections.shuffle(shuffleList);
            continueList.addAll(0, shuffleList);
            String newStickerListStr = this.joinStickers(continueList);
            this.saveHotOrder(newStickerListStr);
            // Replaces the hot group's stickers in groups itself; clearing remoteGroups makes
            // getGroups rebuild the overlay from them.
            group.clearStickers();
            group.addStickers(continueList);
            this.remoteGroups = null;
         }
      }

   }

   /**
    * A shallow copy. addAll returns false for an empty input, so an empty list yields null and
    * getGroups then falls back to groups.
    */
   private List<LiveStickerGroup> copyGroups(List<LiveStickerGroup> groupsToCopy) {
      List<LiveStickerGroup> returnList = new ArrayList();
      boolean success = returnList.addAll(groupsToCopy);
      return success ? returnList : null;
   }

   // Puts the current recommended sticker at the top of a copy of the hot group
   private void refreshGroupsIfChanged() {
      // A cached overlay is reused unless the recommender is showing; without a current
      // recommended sticker, the overlay is dropped.
      RecommendItem item = DailyRecommender.getInstance().getCurrentItem();
      if (item != null && item.getSticker() != null) {
         if (this.remoteGroups == null || DailyRecommender.getInstance().isShowing()) {
            this.remoteGroups = this.copyGroups(this.groups);
            if (this.remoteGroups != null) {
               LiveSticker recommendSticker = item.getSticker();
               // Sets the hot image path on the recommender's own sticker object.
               recommendSticker.setImagePath("hot");
               Iterator iterator = this.remoteGroups.iterator();

               while(iterator.hasNext()) {
                  LiveStickerGroup group = (LiveStickerGroup)iterator.next();
                  if ("hot".equals(group.getId())) {
                     List<LiveSticker> stickers = group.getStickers();
                     LiveStickerGroup copyGroup = new LiveStickerGroup("hot");
                     copyGroup.addStickers(stickers);
                     List<LiveSticker> setList = copyGroup.getStickers();
                     // Removing the sticker before inserting it at 0 keeps it from appearing
                     // twice, as judged by equals.
                     if (setList.contains(recommendSticker)) {
                        setList.remove(recommendSticker);
                     }

                     setList.add(0, recommendSticker);
                     // set does not change the list's size, so the running iterator is not
                     // disturbed, and the entry in groups stays in place.
                     this.remoteGroups.set(this.remoteGroups.indexOf(group), copyGroup);
                  }
               }
            }
         }
      } else {
         this.remoteGroups = null;
      }
   }
}
