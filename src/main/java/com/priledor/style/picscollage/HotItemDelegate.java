/*
 * Binds one home-list card for items of type 11, taking the HotItem from each bound HomeItem's
 * extra and caching the card's views once in HotItemHolder. With an empty payload list it does a
 * full bind: cover, click handlers for download, unlock, reward, card and apply, then the visible
 * action view from the item's locked, premium, limited and new flags. A non-empty list only
 * toggles action views, and the reward check still runs after it. Download and unlock clicks go
 * through startDownload, whose cancel path, like the reward dialog, reports to the shared
 * DismissListener.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;

import java.util.List;

public class HotItemDelegate extends ItemDelegate<HomeItem> {

  private Activity activity;
  private HomeAdapter.ParcelableListener applyListener;
  /**
   * Told after the reward dialog rewards or closes and when a download is cancelled. Only the
   * cancel path checks it for null.
   */
  private DismissListener rewardCallback;

  public HotItemDelegate(Activity activity, DismissListener rewardCallback,HomeAdapter.ParcelableListener applyListener) {
    this.rewardCallback = rewardCallback;
    this.applyListener = applyListener;
    this.activity = activity;
  }

  @Override protected boolean accepts(HomeItem item) {
    // Claims items of type 11; the holders made here report view type 1.
    return item.getType() == 11;
  }

  @Override protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.home_hot_item, parent, false);
    // HotItemHolder finds every child view once, so later binds reuse the references instead of
    // searching the tree again.
    return new HotItemHolder(view);
  }

  @Override
  protected void bindViewHolder(HomeItem item, RecyclerView.ViewHolder vh, List<Object> payloads, boolean isLastItem, boolean isSingleItemList) {
    HotItemHolder holder = (HotItemHolder)vh;
    // Final so the listeners below capture this bind's item; the next full bind replaces them with
    // listeners for the new item.
    final HotItem hotItem = item.getExtra();

    if (payloads.isEmpty()) {
      // Loaded through the application context, so the request is not bound to the activity's
      // lifecycle.
      Glide.with(AppContextHolder.getAppContext()).load(hotItem.getIconUrl())
              .into(holder.coverView);

      // Same half-dimension ripple as the header card; the apply button here passes 100 rather
      // than the header's 1000.
      holder.downloadButton.setBackground(
              RoundedBackgrounds.createOverlayRipple(AppContextHolder.getAppContext().getResources().getDimension(R.dimen.home_download_icon_size) / 2));
      holder.applyView.setBackground(
              RoundedBackgrounds.createSimpleButton(100));

      holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override public void onClick(View v) {
                                                     // The cover drawable is read when clicked, so it is
                                                     // null if Glide has not loaded the image yet.
                                                     startDownload(activity, hotItem.getResource(), holder.coverView.getDrawable(), hotItem.getIconUrl());
                                                   }
                                                 });
      // Unlock makes exactly the same startDownload call as download; only the visibility rules
      // below tell them apart.
      holder.unlockView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          startDownload(activity, hotItem.getResource(), holder.coverView.getDrawable(), hotItem.getIconUrl());
        }
      });

      holder.rewardUnlockView.setOnClickListener(v ->{
        // Filter becomes filter and LiveSticker becomes livesticker. Sticker and any other type
        // pass a null source to the dialog.
        String from = null;
        if ("Filter".equals(hotItem.getMaterialType())) {
          from = "filter";
        } else if ("LiveSticker".equals(hotItem.getMaterialType())) {
          from = "livesticker";
        }

        // Reward and close both just call onComplete, with no null check on rewardCallback.
        RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
          @Override public void onReward() {
            rewardCallback.onComplete();
          }

          @Override public void onClose() {
            rewardCallback.onComplete();
          }
        }, hotItem.getUniqueKey(),from,"home");
        CameraAnalytics.log("home_icon_entry_click");
      });

      holder.nameView.setText(hotItem.getDisplayName());
      // Switching on a null material type throws NullPointerException. Unknown types clear the
      // tag and the card and apply listeners left by a recycled holder's previous item.
      switch (hotItem.getMaterialType()) {
        case "Filter":
          // Falls back to a FilterInfo built from the item's name and display name when the item
          // carries none, so the id lookup below still has a value.
          FilterInfo filterInfo = null;
          if (hotItem.getFilterInfo() != null) {
            filterInfo = hotItem.getFilterInfo();
          } else {
            filterInfo = new FilterInfo(hotItem.getName(), hotItem.getDisplayName(), "", "lookup",
                    "");
          }
          FilterGroup filterGroup = null;
          // No break, so when several groups hold a matching id the last one is kept.
          // TextUtils.equals also matches two null ids.
          for (FilterGroup fg : FilterManager.getFilterGroups()) {
            for (FilterInfo fi : fg.getFilters()) {
              if (TextUtils.equals(fi.getId(), filterInfo.getId())) {
                filterGroup = fg;
              }
            }
          }

          if (filterGroup == null) {
            // No group contains this filter: fall back to the first group
            filterGroup = FilterManager.getFilterGroups().get(0);
          }

          // Effectively final copies for capture by the lambdas.
          FilterGroup finalFilterGroup = filterGroup;

          FilterInfo finalFilterInfo = filterInfo;

          holder.tagView.setBackgroundResource(R.drawable.home_filter_tag);
          // Uses the clicked view's context. Unlike the header, this filter card also sets the
          // filter tab, adds no interstitial extra and logs no card-click event.
          holder.cardView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, StoreFilterDetailActivity.class);
            intent.putExtra("from", "home");
            intent.putExtra("intent_key_default_tab", "tab_filter");
            intent.putExtra("filter_info_bundle", finalFilterGroup);
            intent.putExtra("default_filter", finalFilterInfo.getId());
            intent.putExtra("entry_from", 2);
            context.startActivity(intent);
            CameraAnalytics.log("store_page_show", "form", "home_hot_effects");
            CameraAnalytics.log("home_icon_entry_click");
          });
          // Apply acts and logs only when a listener was given.
          holder.applyView.setOnClickListener(v -> {
            if (applyListener != null) {
              applyListener.onParcelableChanged(finalFilterInfo);
              CameraAnalytics.log("home_icon_entry_click");
            }
          });
          break;
        case "Sticker":
          StickerGroup stickerGroup = hotItem.getStickerGroup();
          holder.tagView.setBackgroundResource(R.drawable.home_sticker_tag);
          // This card-click event logs the item name under a name key, while the LiveSticker case
          // below passes the name alone.
          holder.cardView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, StoreStickerDetailActivity.class);
            intent.putExtra("sticker_group_bundle", stickerGroup);
            intent.putExtra("from", "home");
            intent.putExtra("entry_from", 2);
            intent.putExtra("autoDownload", true);
            context.startActivity(intent);
            CameraAnalytics.log("home_newnhot_card_clicked","name",hotItem.getName());
            CameraAnalytics.log("store_page_show", "form", "home_hot_effects");
            CameraAnalytics.log("home_icon_entry_click");
          });
          holder.applyView.setOnClickListener(v -> {
            if (applyListener != null) {
              applyListener.onParcelableChanged(stickerGroup);
              CameraAnalytics.log("home_icon_entry_click");
            }
          });
          break;
        case "LiveSticker":
          LiveSticker liveSticker = hotItem.getLiveSticker();
          holder.tagView.setBackgroundResource(R.drawable.home_live_sticker_tag);
          // liveSticker.getName() runs at click time, not during binding.
          holder.cardView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, StoreActivity.class);
            intent.putExtra("intent_key_default_tab", "tab_live_sticker");
            intent.putExtra("entry_from", 2);
            intent.putExtra("extra_show_interstitial_entry_ad", true);
            intent.putExtra("default_live_sticker",liveSticker.getName());
            context.startActivity(intent);
            CameraAnalytics.log("home_newnhot_card_clicked",hotItem.getName());
            CameraAnalytics.log("store_page_show", "form", "home_hot_effects");
            CameraAnalytics.log("home_icon_entry_click");
          });
          holder.applyView.setOnClickListener(v -> {
            if (applyListener != null) {
              applyListener.onParcelableChanged(liveSticker);
              CameraAnalytics.log("home_icon_entry_click");
            }
          });
          break;
        default:
          holder.tagView.setBackground(null);
          holder.cardView.setOnClickListener(null);
          holder.applyView.setOnClickListener(null);
          break;
      }
      // Spinner hidden on full bind. Locked items show apply, premium items with ad unlock or
      // limited items with reward unlock show unlock, and the rest show download. Example: a
      // limited item, not locked, with reward unlock enabled shows unlock.
      holder.downloadingView.setVisibility(View.GONE);
      if (hotItem.isLocked()) {
        holder.downloadButton.setVisibility(View.GONE);
        holder.unlockView.setVisibility(View.GONE);
        holder.applyView.setVisibility(View.VISIBLE);
      } else if ((hotItem.isPremium() && FeatureFlags.isAdUnlockEnabled()) || (hotItem
              .isLimited() && FeatureFlags.isRewardUnlockEnabled())) {
        holder.downloadButton.setVisibility(View.GONE);
        holder.unlockView.setVisibility(View.VISIBLE);
        holder.applyView.setVisibility(View.GONE);
      } else {
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.unlockView.setVisibility(View.GONE);
        holder.applyView.setVisibility(View.GONE);
      }

      // Overrides the choice above: a new item RewardManager reports unlockable shows only the
      // reward view.
      if (hotItem.isNew() && RewardManager.isUnlockable(hotItem.getUniqueKey())) {
        holder.rewardUnlockView.setVisibility(View.VISIBLE);

        holder.downloadButton.setVisibility(View.GONE);
        holder.unlockView.setVisibility(View.GONE);
        holder.applyView.setVisibility(View.GONE);
      } else {
        holder.rewardUnlockView.setVisibility(View.GONE);
      }
    } else {
      // Partial update driven by the payload state
      if (payloads.contains(101)) {
        // 101 is tested before -1, so it wins when both are present. A payload holding neither
        // leaves these four views unchanged.
        holder.downloadingView.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.unlockView.setVisibility(View.GONE);
        holder.applyView.setVisibility(View.VISIBLE);
      } else if (payloads.contains(-1)) {
        // -1 hides the spinner and restores the download button.
        holder.downloadingView.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.unlockView.setVisibility(View.GONE);
        holder.applyView.setVisibility(View.GONE);
      }

      // Unlike the header, this check runs after every partial update, so a new unlockable item
      // shows only the reward view whichever payload arrived.
      if (hotItem.isNew() && RewardManager.isUnlockable(hotItem.getUniqueKey())) {
        holder.rewardUnlockView.setVisibility(View.VISIBLE);

        holder.downloadingView.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.unlockView.setVisibility(View.GONE);
        holder.applyView.setVisibility(View.GONE);
      } else {
        holder.rewardUnlockView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Callback hooks: show and finish do nothing, cancel calls rewardCallback when non-null, and
   * apply passes the callback itself to DownloadCallbacks.bindActionListener.
   */
  private void startDownload(Activity activity, StickerResource mr,Drawable mediaDrawable, String effectUrl){
    ResourceUtils.DownloadCallback downloadCallback = new ResourceUtils.DownloadCallback() {
      @Override public void onShow() {

      }

      @Override public void onFinish(boolean hasUpdate) {

      }

      @Override public void onCancel() {
        if (rewardCallback != null) {
          rewardCallback.onComplete();
        }
      }

      @Override public void onApply() {
        DownloadCallbacks.bindActionListener(this);
      }
    };

    // Bundles the cover drawable, the icon URL and the home source tag for handleEffectClick.
    StickerUnlockParams unlockParams = new StickerUnlockParams(mediaDrawable, effectUrl, "home", false);
    ResourceUtils.handleEffectClick(activity,mr,unlockParams, downloadCallback);
  }

  @Override public int getItemViewType(HomeItem extra) {
    // All holders from this delegate share view type 1.
    return 1;
  }

  /**
   * Holds the card's child views, found by id once when the holder is created and reused on every
   * bind.
   */
  public class HotItemHolder extends RecyclerView.ViewHolder {
    ImageView downloadButton;
    ImageView unlockView;
    ImageView tagView;
    ImageView rewardUnlockView;
    TextView nameView;
    ViewGroup rootView;
    ImageView coverView;
    CardView cardView;
    TextView applyView;
    ProgressBar downloadingView;

    HotItemHolder(View itemView) {
      super(itemView);
      downloadButton = (ImageView) itemView.findViewById(R.id.iv_hot_item_download);
      tagView = (ImageView)itemView.findViewById(R.id.iv_tag);
      nameView = (TextView)itemView.findViewById(R.id.tv_name);
      rootView = (ViewGroup) itemView.findViewById(R.id.root_view);
      coverView = (ImageView) itemView.findViewById(R.id.iv_bg);
      cardView = (CardView) itemView.findViewById(R.id.card_view);
      applyView = (TextView) itemView.findViewById(R.id.tv_apply);
      // The progress bar id here is hot_new_downloading_image, not the header layout's
      // hot_header_downloading_image.
      downloadingView = (ProgressBar) itemView.findViewById(R.id.hot_new_downloading_image);
      unlockView = (ImageView) itemView.findViewById(R.id.iv_hot_item_unlock);
      rewardUnlockView = (ImageView) itemView.findViewById(R.id.reward_unlock_iv);
    }
  }
}
