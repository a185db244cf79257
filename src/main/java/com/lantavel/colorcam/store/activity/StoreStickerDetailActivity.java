/*
 * Shows one sticker group from the intent: preview image, title, sticker count, a four-column grid
 * of its stickers and one action button. refreshButtonState picks the button's role from the
 * group's state: reward unlock when isNewBadge holds and RewardManager reports it unlockable,
 * Apply once downloaded, else Download; one click listener serves both the button and the
 * coin-price layout. downloadListener is attached once the button is first laid out with a nonzero
 * size; it feeds progress to the button and refreshes the state when a download fails, is
 * cancelled or finishes. With "autoDownload", the unlock or download starts once Glide is done
 * with the preview, loaded or not. Apply routes by "entry_from" either to an editing screen or,
 * through storage permission, to the album.
 */
package com.lantavel.colorcam.store.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lantavel.colorcam.EditStickerDetailActivity;
import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.widget.ProgressButton;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.AdConfig;
import com.priledor.style.picscollage.CameraAnalytics;
import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.EditPhotoActivity;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.FeatureFlags;
import com.priledor.style.picscollage.StickerResource;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.CoinCenterDialogs;
import com.priledor.style.picscollage.RewardManager;
import com.priledor.style.picscollage.ResourceDownloadManager;
import com.priledor.style.picscollage.ListenerHelper;
import com.priledor.style.picscollage.ResourceUtils;
import com.priledor.style.picscollage.RoundedBackgrounds;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.StickerDetailAdapter;
import com.priledor.style.picscollage.StickerUnlockParams;

public class StoreStickerDetailActivity extends BaseActivity implements AdConfig.CoinChangeListener {

  private StickerGroup                stickerGroup;
  private ProgressButton              downloadButton;
  private ImageView                   previewImage;
  /**
   * The same object as stickerGroup, held as a StickerResource; it is the key for attaching and
   * detaching downloadListener.
   */
  private StickerResource                        stickerItem;
  private StickerDetailAdapter        stickerAdapter;
  private RecyclerView                itemsRecycler;
  private ImageView                   backButton;
  private TextView                    groupNameText;
  private TextView                    countText;
  private ImageView                   unlockIcon;    // 解鎖Icon
  private ImageView                   rewardUnlockIcon; // 激勵影片解鎖icon
  private LinearLayout                coinCenterLayout;// 多解鎖是否展示金幣
  private LinearLayout                coinEntryLayout;
  private TextView                    costText; // 多解鎖消耗金幣
  /**
   * Balance text and icon of the coin-center entry; costText, by contrast, shows the unlock price.
   */
  private TextView                    costEntryText;
  private ImageView                   costEntryIcon;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extra must be present, since the log call below dereferences stickerGroup.
    stickerGroup = getIntent().getParcelableExtra("sticker_group_bundle");
    stickerItem = stickerGroup;
    final boolean autoDownload = getIntent().getBooleanExtra("autoDownload", false);
    final String from = getIntent().getStringExtra("from");
    CameraAnalytics.log("sticker_detial_showed",
            "from", from,
            "name", stickerGroup.getGroupName());
    setContentView(AppResources.Layouts.activity_store_sticker_detail);
    previewImage = (ImageView) findViewById(AppResources.ViewIds.sticker_detail_preview_iv);
    // Returning false from both callbacks lets Glide still deliver the result to previewImage; the
    // auto start runs on failure too, so a bad preview URL does not block it.
    Glide.with(this).load(stickerGroup.getDetailUrl()).listener(new RequestListener() {
      @Override
      public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (autoDownload) {
          startDownloadOrUnlock(from);
        }
        return false;
      }

      @Override
      public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        if (autoDownload) {
          startDownloadOrUnlock(from);
        }
        return false;
      }
    }).into(previewImage);
    groupNameText = (TextView) findViewById(AppResources.ViewIds.sticker_group_name_tv);
    groupNameText.setText(stickerGroup.getTitle());
    // Titles over 11 characters lose 8 px of text size, e.g. 48 px becomes 40 px; getTextSize is
    // in pixels, so the size is set back with COMPLEX_UNIT_PX.
    int textLengthLimit = 11;
    if (groupNameText.length() > textLengthLimit) {
      int textSize = (int) groupNameText.getTextSize() - 8;
      groupNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    String countStr = stickerGroup.getStickerCount() + " Stickers";
    countText = (TextView) findViewById(AppResources.ViewIds.sticker_group_count_tv);
    countText.setText(countStr);

    downloadButton = (ProgressButton) findViewById(AppResources.ViewIds.store_sticker_download_btn);
    // Attaching waits until the button has a real width and height, and happens once because the
    // listener removes itself before attaching.
    downloadButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (downloadButton.getWidth() > 0 && downloadButton.getHeight() >0) {
          downloadButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          ResourceDownloadManager.getInstance().attachListener(stickerItem, downloadListener);
        }
      }
    });

    rewardUnlockIcon = (ImageView) findViewById(AppResources.ViewIds.reward_unlock_iv);
    coinCenterLayout = (LinearLayout) findViewById(AppResources.ViewIds.coin_center_ll);
    costText = (TextView) findViewById(AppResources.ViewIds.cost_tv);
    // Must follow the lookups of downloadButton, rewardUnlockIcon, coinCenterLayout and costText,
    // which refreshButtonState all touches.
    refreshButtonState();
    backButton = (ImageView) findViewById(AppResources.ViewIds.store_sticker_detail_back_btn);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StoreStickerDetailActivity.this.onBackPressed();
      }
    });
    unlockIcon = (ImageView) findViewById(AppResources.ViewIds.sticker_detail_unlock_iv);

    // && binds tighter than ||, so the icon shows when the group is locked with sticker unlock on,
    // or pinned with pinned unlock on.
    if (stickerGroup.isLocked() && FeatureFlags.isStickerUnlockEnabled() ||
            stickerGroup.isPinned() && FeatureFlags.isPinnedUnlockEnabled()) {
      unlockIcon.setVisibility(View.VISIBLE);
    } else {
      unlockIcon.setVisibility(View.GONE);
    }

    this.itemsRecycler = (RecyclerView) findViewById(AppResources.ViewIds.store_sticker_detail_rv);
    final int spanCount = 4;
    // The grid does not scroll by itself, so all four-column rows are laid out at full height.
    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getBaseContext(), spanCount) {
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    itemsRecycler.setLayoutManager(layoutManager);

    int spacing = getResources().getDimensionPixelSize(AppResources.Dimens.store_sticker_grid_item_spacing);
    itemsRecycler.addItemDecoration(new GridSpacingDecoration(spacing, spanCount));
    stickerAdapter = new StickerDetailAdapter(this, stickerGroup);
    itemsRecycler.setFocusable(false);
    itemsRecycler.setAdapter(stickerAdapter);
    // Any adapter change re-derives the button state.
    stickerAdapter.setOnChangeListener(() -> refreshButtonState());
    AdConfig.getInstance().addListener(this);
    coinEntryLayout = (LinearLayout) findViewById(AppResources.ViewIds.coin_center_entry_ll);
    costEntryText = (TextView) findViewById(AppResources.ViewIds.coin_center_entry_cost_tv);
    costEntryIcon = (ImageView) findViewById(AppResources.ViewIds.coin_center_entry_cost_iv);
    // The balance is filled in even when the coin center is off; only the entry's visibility
    // depends on it.
    costEntryText.setText(String.valueOf(AdConfig.getInstance().getAllCoins()));
    coinEntryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(StoreStickerDetailActivity.this, CoinCenterActivity.class);
        startActivity(intent);
        CameraAnalytics.log("coin_balance_clicked", "from", "sticker_detail_page");
      }
    });
    if(AdConfig.getInstance().isCoinCenterEnabled()) {
      coinEntryLayout.setVisibility(View.VISIBLE);
    } else {
      coinEntryLayout.setVisibility(View.GONE);
    }
  }

  /**
   * The reward check comes first and returns early; otherwise a download starts only if the group
   * is not yet downloaded, so an already downloaded group does nothing here.
   */
  private void startDownloadOrUnlock(String from) {
    if(stickerGroup.isNewBadge() && RewardManager.isUnlockable(stickerGroup.getDisplayName())) {
      RewardManager.showRewardDialog(StoreStickerDetailActivity.this, new RewardManager.RewardCallback() {
        @Override
        public void onReward() {
          refreshButtonState();
          EventData params = new EventData();
          params.put("groupUniqueName", stickerGroup.getDisplayName());
          EventBus.post("storeStickerRewardSuccessNotification", params);
        }

        @Override
        public void onClose() {
          refreshButtonState();
          EventData params = new EventData();
          params.put("groupUniqueName", stickerGroup.getDisplayName());
          EventBus.post("storeStickerRewardSuccessNotification", params);
        }
      }, stickerGroup.getDisplayName(), null, "store", stickerGroup.getStoreUrl());
      return;
    }
    if (!stickerGroup.isDownloaded()) {
      startDownload(from);
    }
  }

  /**
   * Sets the downloaded or not-downloaded look first; the reward branch then overwrites text,
   * color and background with the unlock look.
   */
  private void refreshButtonState() {
    int accentColor = getResources().getColor(AppResources.ColorRes.color_accent_primary);
    int dimen = getResources().getDimensionPixelSize(AppResources.Dimens.corner_radius);
    downloadButton.reset();
    if (stickerGroup.isDownloaded()) {
      downloadButton.setTextColor(Color.WHITE);
      downloadButton.setText(getString(AppResources.StringRes.apply));
      downloadButton.setBackgroundDrawable(RoundedBackgrounds
              .createRippleFill(accentColor, (float) dimen));
    } else {
      downloadButton.setTextColor(accentColor);
      downloadButton.setText(getString(AppResources.StringRes.download));
      downloadButton.setBackgroundDrawable(RoundedBackgrounds.createDefaultButton(accentColor, dimen));
    }
    if(stickerGroup.isNewBadge() && RewardManager.isUnlockable(stickerGroup.getDisplayName())) {
      // 激勵影片解鎖
      rewardUnlockIcon.setVisibility(View.VISIBLE);
      downloadButton.setTextColor(accentColor);
      downloadButton.setText(AppResources.StringRes.unlock);
      downloadButton.setBackgroundDrawable(RoundedBackgrounds.createDefaultButton(accentColor, dimen));
      // With the coin center on, the unlock price replaces the button: coinCenterLayout shows
      // getUnlockEffectsPrice and the button is hidden.
      if(AdConfig.getInstance().isCoinCenterEnabled()) {
        coinCenterLayout.setVisibility(View.VISIBLE);
        costText.setText(String.valueOf(AdConfig.getInstance().getUnlockEffectsPrice()));
        downloadButton.setVisibility(View.GONE);
      }
    } else {
      // Outside the reward case the price layout and reward icon are hidden and the button is
      // shown again.
      rewardUnlockIcon.setVisibility(View.GONE);
      coinCenterLayout.setVisibility(View.GONE);
      downloadButton.setVisibility(View.VISIBLE);
    }
    // The state is checked again at click time, not when the listener was built. Both reward
    // outcomes refresh the button and post the same event with the group's display name.
    View.OnClickListener listener = v -> {
      if(stickerGroup.isNewBadge() && RewardManager.isUnlockable(stickerGroup.getDisplayName())) {
        RewardManager.showRewardDialog(StoreStickerDetailActivity.this, new RewardManager.RewardCallback() {
          @Override
          public void onReward() {
            refreshButtonState();
            EventData params = new EventData();
            params.put("groupUniqueName", stickerGroup.getDisplayName());
            EventBus.post("storeStickerRewardSuccessNotification", params);
          }

          @Override
          public void onClose() {
            refreshButtonState();
            EventData params = new EventData();
            params.put("groupUniqueName", stickerGroup.getDisplayName());
            EventBus.post("storeStickerRewardSuccessNotification", params);
          }
        }, stickerGroup.getDisplayName(), null, "store", stickerGroup.getStoreUrl());
      } else if (stickerGroup.isDownloaded()) {
        onApplyClicked();
      } else {
        startDownload("store");
      }
    };
    downloadButton.setOnClickListener(listener);
    coinCenterLayout.setOnClickListener(listener);
  }

  private void startDownload(String from) {
    CameraAnalytics.log("Sticker_download", "name", stickerGroup.getGroupName(), "type", "group", "from", "detail_group");
    CameraAnalytics.log("store_effects_download");
    // The preview's current drawable goes into the unlock parameters, or null when previewImage is
    // null.
    ImageView logo = (previewImage != null) ? (ImageView) previewImage : null;
    StickerUnlockParams params = new StickerUnlockParams(logo != null ? logo.getDrawable() : null,
            stickerGroup.getStoreUrl(), from, true,
            true);
    ResourceUtils.handleEffectClick(this, stickerGroup, params, new ResourceUtils.DownloadCallback() {
      @Override
      public void onShow() {
      }

      @Override
      public void onFinish(boolean cancelled) {
      }

      // A cancelled download hides the unlock badge if it was showing.
      @Override
      public void onCancel() {
        if (unlockIcon != null && unlockIcon.getVisibility() == View.VISIBLE) {
          unlockIcon.setVisibility(View.GONE);
        }
      }

      @Override
      public void onApply() {
        onApplyClicked();
      }
    });
  }

  private void onApplyClicked() {
    // A missing extra counts as 0. Here 1 and 3 open an editing screen while 0 and 2 both go
    // through the album picker; other values only log.
    int entryFrom = getIntent().getIntExtra("entry_from", 0);
    CameraAnalytics.log("sticker_store_apply", "groupname", stickerGroup.getGroupName());
    if (entryFrom == 1 || entryFrom == 3) {
      launchEntryActivity(entryFrom);
    } else if (entryFrom == 2 || entryFrom == 0) {
      applyFromAlbum(stickerGroup);
    }
  }

  @Override
  public void onCoinsAdded(int earnCoinsEvent, int coinsAdded, boolean needAnimation) {
    // Same pattern as the filter screen, but animating the balance entry icon; with animation
    // asked for and no icon, nothing updates.
    if(needAnimation) {
      if(costEntryIcon != null) {
        CoinCenterDialogs.playCoinFlyAnimation(getWindowManager(), this, costEntryIcon, coinsAdded, false, () -> updateCostText());
      }
    } else {
      updateCostText();
    }
  }

  private void updateCostText() {
    if(costEntryText != null) {
      costEntryText.setText(String.valueOf(AdConfig.getInstance().getAllCoins()));
    }
  }

  @Override
  public void onCoinsSpent(int spentCoins) {
    updateCostText();
  }

  @Override
  public void onDestroy() {
    // Detaches the download listener from the same stickerItem it was attached to, removes the
    // coin listener and releases the adapter before the base teardown.
    ResourceDownloadManager.getInstance().detachListener(stickerItem, downloadListener);
    AdConfig.getInstance().removeListener(this);
    stickerAdapter.release();
    super.onDestroy();
  }
  private ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
    @Override
    public void onUnzipComplete(StickerResource script) {
    }

    @Override
    public void onDownloadProgress(StickerResource script, float progress) {
      // Progress goes straight into the button; completion is handled in onFinished, not in
      // onDownloadComplete or onUnzipComplete, which do nothing here.
      downloadButton.setProgress(progress);
    }

    @Override
    public void onDownloadComplete(StickerResource script, long resPrice) {
    }

    @Override
    public void onDownloadFailed(StickerResource script) {
      refreshButtonState();
    }

    @Override
    public void onFinished(StickerResource script) {
      // Refreshes the button to Apply and redraws the whole grid so every sticker shows its
      // downloaded state.
      refreshButtonState();
      stickerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelled(StickerResource script) {
      refreshButtonState();
    }

    @Override
    public void onListenerAttached(StickerResource script) {
      ListenerHelper.registerListener(this,script);
    }

    @Override
    public void onListenerDetached(StickerResource script) {
      ListenerHelper.unregisterListener(this,script);
    }
  };

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home button acts like back, and the item is still passed on to the base class.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Same routing as the filter screen, but the editor targets get the sticker menu name.
   */
  private void launchEntryActivity(int entryFrom) {
    Class<?> targetActivity = getTargetActivity(entryFrom);
    Intent intent = new Intent(this, targetActivity);
    intent.putExtra("apply_store_item", stickerGroup);

    if (targetActivity == ActivityClasses.getCameraActivity()) {
      intent.setAction("com.action.keyboard.colorcam.open.camera");
    } else {
      intent.putExtra("controller_name", "MENU_STICKER");
      intent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.EffectsApply);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  /**
   * Maps 0 to the camera, 1 to the editor, 3 to the sticker-edit screen, and any other value to
   * the camera.
   */
  private Class<?> getTargetActivity(int entryFrom) {
    if (entryFrom == 0) {
      return ActivityClasses.getCameraActivity();
    } else if (entryFrom == 1) {
      return ActivityClasses.getEditorActivity();
    } else if (entryFrom == 3) {
      return EditStickerDetailActivity.class;
    } else {
      return ActivityClasses.getCameraActivity();
    }
  }

  /**
   * The album opens only after storage permission is granted, carrying the group as the item to
   * apply; cancelling does nothing.
   */
  private void applyFromAlbum(final StickerGroup info) {
    PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
      @Override
      public void onGranted() {
        Intent intent = new Intent(StoreStickerDetailActivity.this, ActivityClasses.getAlbumActivity());
        intent.putExtra("apply_store_item", info);
        intent.putExtra("intent_extra_album_select_a_photo", true);
        intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
        intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
        intent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.EffectsApply);
        StoreStickerDetailActivity.this.startActivity(intent);
      }

      @Override
      public void onCanceled() {
      }

      @Override
      public void onFinished() {
      }
    }, "storeApply");
  }

  /**
   * Adds 4 dp on each side of every item, so neighbouring columns sit 8 dp apart, plus a top gap
   * on every row but the first.
   */
  class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int columns;
    private int edgeSpacing;

    GridSpacingDecoration(int itemSpacing, int spanCount) {
      spacing = itemSpacing;
      columns = spanCount;
      edgeSpacing = ScreenUtils2.dpToPx(4.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                                RecyclerView parent, RecyclerView.State state) {
      int position = parent.getChildLayoutPosition(view);
      // Integer division gives the row: with 4 columns, positions 0 to 3 are row 0 and get no top
      // gap, while position 5 gives 5 / 4 = 1 and gets spacing.
      if(position / columns == 0) {
        outRect.top = 0;
      } else {
        outRect.top = spacing;
      }
      outRect.left = edgeSpacing;
      outRect.right = edgeSpacing;
    }
  }
}
