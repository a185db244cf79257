/*
 * Supplies one fragment per sticker group to a ViewPager and remembers which page is primary.
 * Without a category name, each page is a LiveStickerStorePageFragment, and only the page at
 * selectedGroup receives selectedSticker. With a category name, each page is a
 * LiveStickerDetailFragment that gets its position and that name. setSelectedSticker only takes
 * effect for pages not yet created, because FragmentPagerAdapter calls getItem only when it finds
 * no existing fragment for a position.
 */
package com.priledor.style.picscollage;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.lantavel.colorcam.livesticker.LiveStickerGroup;

import java.util.List;

public class LiveStickerPagerAdapter extends FragmentPagerAdapter {
   /**
    * Held by reference, not copied, so getCount and getItem follow later changes to the caller's
    * list.
    */
   private List<LiveStickerGroup> groups;
   /**
    * Null until the pager first reports a primary page through setPrimaryItem.
    */
   private Fragment currentFragment;
   private String categoryName;

   /**
    * Both start at -1, meaning nothing is preselected, so every store page then gets -1.
    */
   private int selectedGroup = -1;
   private int selectedSticker = -1;

   /**
    * A null category name makes getItem build store pages; a non-null one makes it build detail
    * pages.
    */
   LiveStickerPagerAdapter(FragmentManager fm, List<LiveStickerGroup> groups, String categoryName) {
      super(fm);
      this.groups = groups;
      this.categoryName = categoryName;
   }

   /** The store's pager: one grid page (LiveStickerStorePageFragment) per group. */
   LiveStickerPagerAdapter(FragmentManager fm, List<LiveStickerGroup> groups) {
      this(fm, groups, null);
   }

   /** The store's pager opens the given group's page with that sticker selected. */
   public void setSelectedSticker(int groupPosition, int stickerPosition) {
      this.selectedGroup = groupPosition;
      this.selectedSticker = stickerPosition;
   }

   @Override
   public Fragment getItem(int position) {
      // Example: after setSelectedSticker(2, 5), store page 2 is created with 5 and every other
      // page with -1.
      if (categoryName == null) {
         return LiveStickerStorePageFragment.newInstance(this.groups.get(position), position == selectedGroup ? selectedSticker : -1);
      }
      return LiveStickerDetailFragment.newInstance(this.groups.get(position), position, this.categoryName);
   }

   @Override
   public int getCount() {
      return this.groups.size();
   }

   @Override
   public void setPrimaryItem(ViewGroup container, int position, Object object) {
      // The object is what instantiateItem returned for this position, which FragmentPagerAdapter
      // makes a Fragment.
      this.currentFragment = (Fragment)object;
      super.setPrimaryItem(container, position, object);
   }

   /**
    * Returns the fragment last marked primary, or null before any page has been shown.
    */
   public Fragment getCurrentFragment() {
      return this.currentFragment;
   }
}
