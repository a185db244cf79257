/*
 * Binds one header card for home items of type 5, reading everything from a HotItem held in a
 * field rather than from the bound item. With an empty payload list, bindViewHolder does a full
 * bind: it loads the cover, sets the download, unlock, reward, card and apply clicks, and picks
 * which action view shows from the item's locked, premium, limited and new flags. A non-empty
 * payload list only switches those action views. Download and unlock clicks both go through
 * startDownload. Its cancel path, like the reward dialog, reports to the shared DismissListener,
 * and setInfo swaps the item used by later binds.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

class HotHeaderDelegate extends ItemDelegate<HomeItem> {

  private Activity activity;
  /**
   * Source of every value shown. bindViewHolder reads this field, not its homeItem argument, and
   * returns at once while it is null. It is replaced through setInfo.
   */
  private HotItem hotItem;
  private HomeAdapter.ParcelableListener applyListener;
  /**
   * Told when the reward dialog rewards or closes and when a started download is cancelled. Only
   * the cancel path checks it for null, so it must be set before the reward button is clicked.
   */
  private DismissListener rewardCallback;

  HotHeaderDelegate(Activity activity, HotItem hotItem, HomeAdapter.ParcelableListener applyListener, DismissListener rewardCallback) {
    this.hotItem = hotItem;
    this.activity = activity;
    this.applyListener = applyListener;
    this.rewardCallback = rewardCallback;
  }

  /**
   * Claims home items whose type is 5; getItemViewType reports 2 for the holders made here.
   */
  @Override protected boolean accepts(HomeItem item) {
    return item.getType() == 5;
  }

  /**
   * The holder is an empty anonymous subclass that caches nothing, so each bind looks its views up
   * again with findViewById on itemView.
   */
  @Override protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.home_hot_effect_header, parent, false);
    return new RecyclerView.ViewHolder(view) {
    };
  }

  @Override protected void bindViewHolder(HomeItem homeItem, RecyclerView.ViewHolder viewHolder, List<Object> payloads, boolean isLastItem, boolean isSingleItemList) {
    // While no HotItem is set, the holder keeps whatever an earlier bind left in it.
    if (hotItem == null) {
      return;
    }

    final ViewGroup root = (ViewGroup) viewHolder.itemView;
    View seeMore = root.findViewById(R.id.home_hot_effect_header_title_container);
    // Set on every bind, partial or full, so the see-more link always has a handler. It opens the
    // store on the sticker tab and logs three analytics events.
    seeMore.setOnClickListener(v -> {
      // See more click!
      Intent intent = new Intent(activity, StoreActivity.class);
      intent.putExtra("intent_key_default_tab", "tab_sticker");
      intent.putExtra("entry_from", 2);
      intent.putExtra("extra_show_interstitial_entry_ad", true);
      activity.startActivity(intent);
      CameraAnalytics.log("home_newnhot_more_clicked");
      CameraAnalytics.log("store_page_show", "form", "hot_effects");
      CameraAnalytics.log("home_icon_entry_click");
    });

    // An empty payload list means a full bind. Anything else is a partial update that only toggles
    // the action views in the else branch.
    if (payloads.isEmpty()) {
      final ImageView cover = (ImageView) root.findViewById(R.id.iv_bg);
      // Glide.with(activity) ties this load to the activity's lifecycle.
      Glide.with(activity).load(hotItem.getIconUrl()).into(cover);

      // The download icon's overlay ripple is built from half the home_download_icon_size
      // dimension, and the apply label gets a simple button background.
      root.findViewById(R.id.iv_hot_header_download).setBackgroundDrawable(
          RoundedBackgrounds
              .createOverlayRipple(AppContextHolder.getAppContext().getResources().getDimension(R.dimen.home_download_icon_size) / 2));
      root.findViewById(R.id.tv_apply).setBackgroundDrawable(
          RoundedBackgrounds.createSimpleButton(1000));
      final View downloadButton = root.findViewById(R.id.iv_hot_header_download);
      downloadButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The cover drawable is read at click time, so it is whatever Glide has loaded by then,
          // or null if nothing has loaded yet.
          startDownload(hotItem.getResource(), cover.getDrawable(), hotItem.getIconUrl());
        }
      });

      // Unlock makes the same startDownload call as download. Only the visibility choice further
      // down decides which of the two buttons the user sees.
      final View unlockButton = root.findViewById(R.id.iv_hot_header_unlock);
      unlockButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          startDownload(hotItem.getResource(), cover.getDrawable(), hotItem.getIconUrl());
        }
      });

      root.findViewById(R.id.reward_unlock_iv).setOnClickListener(v -> {
        // Maps the material type to the reward dialog's source. Filter becomes filter and
        // LiveSticker becomes livesticker, while Sticker and any other type leave it null.
        String from = null;
        if ("Filter".equals(hotItem.getMaterialType())) {
          from = "filter";
        } else if ("LiveSticker".equals(hotItem.getMaterialType())) {
          from = "livesticker";
        }

        // A reward and a plain close both call onComplete, so the listener cannot tell the two
        // outcomes apart.
        RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
          @Override public void onReward() {
            rewardCallback.onComplete();
          }

          @Override public void onClose() {
            rewardCallback.onComplete();
          }
        }, hotItem.getUniqueKey(), from, "home");
        CameraAnalytics.log("store_page_show", "form", "home_hot_effects");
        CameraAnalytics.log("home_icon_entry_click");
      });

      final TextView nameView = (TextView) root.findViewById(R.id.tv_name);
      nameView.setText(hotItem.getDisplayName());

      // A null material type makes this switch throw NullPointerException. Types other than the
      // three cases set no tag and leave the card and apply listeners from any earlier bind in
      // place.
      switch (hotItem.getMaterialType()) {
        case "Filter":
          // Uses the item's own FilterInfo when present. Otherwise it builds one from the item's
          // name and display name so the id can still be matched against the groups.
          FilterInfo filterInfo = null;
          if (hotItem.getFilterInfo() != null) {
            filterInfo = hotItem.getFilterInfo();
          } else {
            filterInfo = new FilterInfo(hotItem.getName(), hotItem.getDisplayName(), "", "lookup",
                "");
          }
          FilterGroup filterGroup = null;
          // Scans every group without breaking out, so if several groups hold a filter with the
          // same id, the last one wins. TextUtils.equals treats two null ids as equal.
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

          // Effectively final copies so the click lambdas below can capture them.
          final FilterGroup finalFilterGroup = filterGroup;
          final FilterInfo finalFilterInfo = filterInfo;

          root.findViewById(R.id.iv_tag)
              .setBackgroundResource(R.drawable.home_filter_tag);
          // The card opens the filter detail screen with the whole group and the id of the filter
          // to preselect.
          root.findViewById(R.id.card_view).setOnClickListener(v -> {
            Intent intent = new Intent(activity, StoreFilterDetailActivity.class);
            intent.putExtra("from", "home");
            intent.putExtra("filter_info_bundle", finalFilterGroup);
            intent.putExtra("default_filter",
                finalFilterInfo.getId());
            intent.putExtra("entry_from", 2);
            intent.putExtra("extra_show_interstitial_entry_ad", true);
            activity.startActivity(intent);
            CameraAnalytics.log("home_newnhot_card_clicked",hotItem.getName());
            CameraAnalytics.log("store_page_show", "form", "home_hot_effects");
            CameraAnalytics.log("home_icon_entry_click");
          });
          // Apply hands the FilterInfo to the listener. With no listener set, the click neither
          // applies nor logs.
          root.findViewById(R.id.tv_apply).setOnClickListener(v -> {
            if (applyListener != null) {
              applyListener.onParcelableChanged(finalFilterInfo);
              CameraAnalytics.log("home_icon_entry_click");
            }
          });
          break;
        case "Sticker":
          // The sticker card sends the group with autoDownload set to true.
          final StickerGroup stickerGroup = hotItem.getStickerGroup();
          root.findViewById(R.id.iv_tag)
              .setBackgroundResource(R.drawable.home_sticker_tag);
          root.findViewById(R.id.card_view).setOnClickListener(v -> {
            Intent intent = new Intent(activity, StoreStickerDetailActivity.class);
            intent.putExtra("sticker_group_bundle", stickerGroup);
            intent.putExtra("from", "home");
            intent.putExtra("entry_from", 2);
            intent.putExtra("extra_show_interstitial_entry_ad", true);
            intent.putExtra("autoDownload", true);
            activity.startActivity(intent);
            CameraAnalytics.log("home_newnhot_card_clicked",hotItem.getName());
            CameraAnalytics.log("store_page_show", "form", "home_hot_effects");
            CameraAnalytics.log("home_icon_entry_click");
          });
          root.findViewById(R.id.tv_apply).setOnClickListener(v -> {
            if (applyListener != null) {
              applyListener.onParcelableChanged(stickerGroup);
              CameraAnalytics.log("home_icon_entry_click");
            }
          });
          break;
        case "LiveSticker":
          // liveSticker.getName() runs only when the card is clicked, so a missing live sticker
          // surfaces at click time, not during binding.
          final LiveSticker liveSticker = hotItem.getLiveSticker();
          root.findViewById(R.id.iv_tag)
              .setBackgroundResource(R.drawable.home_live_sticker_tag);
          root.findViewById(R.id.card_view).setOnClickListener(v -> {
            Intent intent = new Intent(activity, StoreActivity.class);
            intent.putExtra("intent_key_default_tab", "tab_live_sticker");
            intent.putExtra("entry_from", 2);
            intent.putExtra("extra_show_interstitial_entry_ad", true);
            intent.putExtra("default_live_sticker",liveSticker.getName());
            activity.startActivity(intent);
            CameraAnalytics.log("home_newnhot_card_clicked",hotItem.getName());
            CameraAnalytics.log("store_page_show", "form", "home_hot_effects");
            CameraAnalytics.log("home_icon_entry_click");
          });
          root.findViewById(R.id.tv_apply).setOnClickListener(v -> {
            if (applyListener != null) {
              applyListener.onParcelableChanged(liveSticker);
              CameraAnalytics.log("home_icon_entry_click");
            }
          });
          break;
        default:
          break;
      }
      // The downloading spinner is hidden on every full bind; only the partial-update branch can
      // show it.
      root.findViewById(R.id.hot_header_downloading_image).setVisibility(View.GONE);
      // Picks one action view. Locked items show apply, premium items with ad unlock enabled or
      // limited items with reward unlock enabled show unlock, and all others show download.
      // Example: a premium, unlocked, non-limited item with ad unlock off falls through to
      // download.
      if (hotItem.isLocked()) {
        root.findViewById(R.id.iv_hot_header_download).setVisibility(View.GONE);
        root.findViewById(R.id.iv_hot_header_unlock).setVisibility(View.GONE);
        root.findViewById(R.id.tv_apply).setVisibility(View.VISIBLE);
      } else if ((hotItem.isPremium() && FeatureFlags.isAdUnlockEnabled()) || (hotItem
          .isLimited() && FeatureFlags.isRewardUnlockEnabled())) {
        root.findViewById(R.id.iv_hot_header_download).setVisibility(View.GONE);
        root.findViewById(R.id.iv_hot_header_unlock).setVisibility(View.VISIBLE);
        root.findViewById(R.id.tv_apply).setVisibility(View.GONE);
      } else {
        root.findViewById(R.id.iv_hot_header_download).setVisibility(View.VISIBLE);
        root.findViewById(R.id.iv_hot_header_unlock).setVisibility(View.GONE);
        root.findViewById(R.id.tv_apply).setVisibility(View.GONE);
      }

      // Runs after the choice above and overrides it. A new item that RewardManager reports
      // unlockable shows only the reward view, hiding download, unlock and apply whatever the
      // flags chose.
      if (hotItem.isNew() && RewardManager.isUnlockable(hotItem.getUniqueKey())) {
        root.findViewById(R.id.reward_unlock_iv).setVisibility(View.VISIBLE);

        root.findViewById(R.id.iv_hot_header_download).setVisibility(View.GONE);
        root.findViewById(R.id.iv_hot_header_unlock).setVisibility(View.GONE);
        root.findViewById(R.id.tv_apply).setVisibility(View.GONE);
      } else {
        root.findViewById(R.id.reward_unlock_iv).setVisibility(View.GONE);
      }
    } else {
      // Partial update driven by the payload state
      if (payloads.contains(101)) {
        // Reached when payloads contain 101. Since 101 is tested before -1, a list holding both
        // ends here, hiding the spinner, download and unlock and showing apply.
        root.findViewById(R.id.hot_header_downloading_image).setVisibility(View.GONE);
        root.findViewById(R.id.iv_hot_header_download).setVisibility(View.GONE);
        root.findViewById(R.id.iv_hot_header_unlock).setVisibility(View.GONE);
        root.findViewById(R.id.tv_apply).setVisibility(View.VISIBLE);
      } else if (payloads.contains(-1)) {
        // Payload -1 without 101 hides the spinner and puts the download button back.
        root.findViewById(R.id.hot_header_downloading_image).setVisibility(View.GONE);
        root.findViewById(R.id.iv_hot_header_download).setVisibility(View.VISIBLE);
        root.findViewById(R.id.iv_hot_header_unlock).setVisibility(View.GONE);
        root.findViewById(R.id.tv_apply).setVisibility(View.GONE);
      } else {
        // Any payload other than 101 or -1 shows the spinner in place of all three action views.
        root.findViewById(R.id.hot_header_downloading_image).setVisibility(View.VISIBLE);
        root.findViewById(R.id.iv_hot_header_download).setVisibility(View.GONE);
        root.findViewById(R.id.iv_hot_header_unlock).setVisibility(View.GONE);
        root.findViewById(R.id.tv_apply).setVisibility(View.GONE);

        // Only this branch rechecks the reward state, so a new unlockable item swaps the spinner
        // for the reward view. The 101 and -1 branches leave the reward view as it was.
        if (hotItem.isNew() && RewardManager.isUnlockable(hotItem.getUniqueKey())) {
          root.findViewById(R.id.reward_unlock_iv).setVisibility(View.VISIBLE);

          root.findViewById(R.id.hot_header_downloading_image).setVisibility(View.GONE);
          root.findViewById(R.id.iv_hot_header_download).setVisibility(View.GONE);
          root.findViewById(R.id.iv_hot_header_unlock).setVisibility(View.GONE);
          root.findViewById(R.id.tv_apply).setVisibility(View.GONE);
        } else {
          root.findViewById(R.id.reward_unlock_iv).setVisibility(View.GONE);
        }
      }
    }
  }

  @Override public int getItemViewType(HomeItem extra) {
    // Every header holder has view type 2, whatever the item.
    return 2;
  }

  /**
   * Wraps ResourceUtils.handleEffectClick with a callback whose show and finish hooks do nothing.
   * Cancel reports through rewardCallback when one is set, and apply passes the callback itself to
   * DownloadCallbacks.bindActionListener.
   */
  private void startDownload(StickerResource mr, Drawable mediaDrawable, String effectUrl){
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

    // Carries the cover drawable, the icon URL and the home source tag into the effect-click
    // handling.
    StickerUnlockParams unlockParams = new StickerUnlockParams(mediaDrawable,
            effectUrl, "home", false);
    ResourceUtils.handleEffectClick(activity, mr, unlockParams, downloadCallback);
  }

  /**
   * Only replaces the field; the view changes at the next bind, not now.
   */
  void setInfo(HotItem hotItem) {
    this.hotItem = hotItem;
  }

}
