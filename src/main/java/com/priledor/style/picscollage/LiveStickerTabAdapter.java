/*
 * Shows sticker groups as a horizontal strip of icon tabs in a RecyclerView and keeps one selected
 * position. The selected tab is drawn in color and the others in grayscale. Unselected groups that
 * AdConfig reports as new show a mark until they are selected. Changing the selection rebinds the
 * old and new tabs with a marker payload, which updates only colors and marks without reloading
 * icons. Clicks go to the TabClickListener, which is attached only after Glide has loaded a tab's
 * icon.
 */
package com.priledor.style.picscollage;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lantavel.colorcam.livesticker.LiveStickerGroup;
import com.lantavel.colorcam.widget.NewMarkImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiveStickerTabAdapter extends RecyclerView.Adapter {
   protected TabClickListener clickListener;
   /**
    * Compared by identity in bindTabWithPayloads to recognise a selection-only rebind.
    */
   protected Object newMarkPayload = new Object();
   protected int selectedPosition;
   protected List<LiveStickerGroup> groups;
   /**
    * Ids of groups selected while this adapter exists; they keep the new mark off in later full
    * binds.
    */
   Set<String> seenGroupNames;
   /**
    * Built in the constructor with zero saturation, so unselected tab icons turn gray.
    */
   private final ColorMatrixColorFilter grayscaleFilter;
   /**
    * The same drawable stands in while an icon loads and when loading fails.
    */
   private RequestOptions glideOptions = ((new RequestOptions()).placeholder(R.drawable.ic_webp_live_sticker_tab_place_holder))
      .error(R.drawable.ic_webp_live_sticker_tab_place_holder);

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindTab((TabViewHolder)holder, position);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      // RecyclerView calls this three-argument form, so overriding it sends every bind, including
      // plain ones with an empty payload list, to bindTabWithPayloads.
      this.bindTabWithPayloads((TabViewHolder)holder, position, payloads);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createTabHolder(parent, viewType);
   }

   public TabViewHolder createTabHolder(ViewGroup parent, int viewType) {
      // About six and a half tabs share the remaining width
      int standardTabWidth = (int)((ScreenUtils2.screenWidth - BaseApplication.getApplication().getResources().getDimension(R.dimen.sticker_tab_height)) / 6.5D);
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_sticker_tab_item, parent, false);
      TabViewHolder holder = new TabViewHolder(view);
      // Tabs fill the strip's height. For example, a 1080 screen width and a 150 dimension give
      // (1080 - 150) / 6.5 = 143 px per tab.
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(standardTabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
      holder.itemView.setLayoutParams(lp);
      return holder;
   }

   // All binding is done in bindTabWithPayloads
   public void bindTab(TabViewHolder holder, int position) {
   }

   public void bindTabWithPayloads(final TabViewHolder holder, final int position, List<Object> payloads) {
      final NewMarkImageView icon = holder.icon;
      LiveStickerGroup group = this.groups.get(position);
      boolean isSelected = this.selectedPosition == position;
      // An empty payload list means a full bind, which sets the new mark, colors, image and click
      // listener again.
      if (payloads.isEmpty()) {
         // Example: an unselected new group shows the mark until its id enters seenGroupNames,
         // which happens when it is selected.
         if (!isSelected && AdConfig.getInstance().isNewGroup(group) && !this.seenGroupNames.contains(group.getId())) {
            icon.setShowNewMark(true);
         } else {
            icon.setShowNewMark(false);
         }

         this.updateTabState(isSelected, icon, group);
         // Clears any listener left on a recycled holder, so the tab cannot report another
         // position before its own icon loads.
         icon.setOnClickListener(null);
         Glide.with(BaseApplication.getApplication()).load(group.getTabImagePath()).apply(this.glideOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
               // Tabs become clickable only once their icon has loaded
               icon.setOnClickListener(v -> {
                  LiveStickerTabAdapter.this.clickListener.onTabClick(position, holder.itemView);
               });
               // Returning false lets Glide still set the drawable into the icon.
               return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
               // Returning false lets Glide show the error drawable; no click listener is set, so
               // a tab whose icon failed stays unclickable.
               return false;
            }
         }).into(icon);
      } else if (payloads.contains(this.newMarkPayload)) {
         // Refreshes only colors and the new mark without reloading the image; any other payload
         // leaves the tab untouched.
         this.updateTabState(isSelected, icon, group);
      }

   }

   protected void updateTabState(boolean isSelected, NewMarkImageView icon, LiveStickerGroup group) {
      if (isSelected) {
         // Recording the id keeps the mark from coming back in later full binds of this adapter.
         this.seenGroupNames.add(group.getId());
         icon.setColorFilter(null);
         // AdConfig hears about a group only while its mark is showing, and the mark is cleared
         // right after.
         if (icon.isShowNewMark()) {
            icon.setShowNewMark(false);
            AdConfig.getInstance().markGroupSeen(group);
         }
      } else {
         icon.setColorFilter(this.grayscaleFilter);
      }

   }

   @Override
   public int getItemCount() {
      return this.groups.size();
   }

   public void setSelectedPosition(int selectedPosition) {
      // The old tab is notified before the field changes and the new tab after, so both rebind
      // with the payload; reselecting the same position notifies it twice.
      this.notifyItemChanged(this.selectedPosition, this.newMarkPayload);
      this.selectedPosition = selectedPosition;
      this.notifyItemChanged(this.selectedPosition, this.newMarkPayload);
      // selectedPosition must be a valid index into groups, or get throws.
      if ("my".equals(this.groups.get(selectedPosition).getId())) {
         TrackerEventLogger.log("temp_my_tab_show");
      }

   }

   public int getSelectedPosition() {
      return this.selectedPosition;
   }

   LiveStickerTabAdapter(int selectedPosition, List<LiveStickerGroup> groups, TabClickListener clickListener) {
      this.selectedPosition = selectedPosition;
      this.groups = groups;
      this.clickListener = clickListener;
      this.seenGroupNames = new HashSet();
      ColorMatrix saturationMatrix = new ColorMatrix();
      saturationMatrix.setSaturation(0.0F);
      this.grayscaleFilter = new ColorMatrixColorFilter(saturationMatrix);
   }

   public interface TabClickListener {
      void onTabClick(int position, View view);
   }

   class TabViewHolder extends RecyclerView.ViewHolder {
      NewMarkImageView icon;

      TabViewHolder(View itemView) {
         super(itemView);
         this.icon = (NewMarkImageView)itemView.findViewById(R.id.live_sticker_tab_icon);
      }
   }
}
