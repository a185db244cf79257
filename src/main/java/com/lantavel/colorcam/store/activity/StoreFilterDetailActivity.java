/*
 * Shows a vertical list of the filters in one filter group taken from the intent and sends a
 * chosen filter to a camera, editor, sticker-edit or album screen, picked by the "entry_from"
 * extra. onCreate builds the list, attaches downloadListener to a download item made for every
 * filter, and registers the activity as a coin listener; onDestroy removes both. Download
 * callbacks find the matching filter by id in filterInfos and push a payload to that adapter item:
 * the float progress, -1 on failure, or 101 when a free filter finishes downloading or a paid one
 * finishes unzipping. Coin callbacks rewrite the balance text, sometimes after a fly animation.
 */
package com.lantavel.colorcam.store.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavel.colorcam.EditStickerDetailActivity;
import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.AdConfig;
import com.priledor.style.picscollage.CameraAnalytics;
import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.EditPhotoActivity;
import com.priledor.style.picscollage.FilterAdapter;
import com.priledor.style.picscollage.FilterManager;
import com.priledor.style.picscollage.ListenerHelper;
import com.priledor.style.picscollage.StickerResource;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.CoinCenterDialogs;
import com.priledor.style.picscollage.ResourceDownloadManager;
import com.priledor.style.picscollage.ResourceUtils;

import java.util.ArrayList;

public class StoreFilterDetailActivity extends BaseActivity implements AdConfig.CoinChangeListener {
  /**
   * Filter named by the "default_filter" extra; it sets the first scroll position and is what
   * getSelectedFilter returns for album entry.
   */
  private FilterInfo                    defaultFilter;
  /**
   * Filters of the group; an index here is turned into an adapter position with toAdapterPosition
   * before any item is notified.
   */
  private ArrayList<FilterInfo>         filterInfos;
  private FilterAdapter                 filterAdapter;
  private LinearLayout                  coinCenterLayout;
  private TextView                      costText;
  private ImageView                     costIcon;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(AppResources.Layouts.activity_store_filter_detail);

    // The group extra must be present: if it is missing, bundle is null and the getFilters call
    // below throws.
    FilterGroup bundle = getIntent().getParcelableExtra("filter_info_bundle");
    RecyclerView recyclerView = (RecyclerView) findViewById(AppResources.ViewIds.recycle_view);
    defaultFilter = FilterManager.findFilter(getIntent().getStringExtra("default_filter"));
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
            false));
    recyclerView.addItemDecoration(new
            FilterSpacingDecoration(getResources().getDimensionPixelSize(AppResources.Dimens.filter_store_recycler_divide_height)));
    filterAdapter = new FilterAdapter(StoreFilterDetailActivity.this, adapterListener);

    //attach listener
    filterInfos = bundle.getFilters();
    // The same downloadListener is attached once per filter, each time to a download item made
    // from that filter.
    for (FilterInfo filterInfo : filterInfos) {
      ResourceDownloadManager.getInstance().attachListener(ResourceUtils.createFilterItem(filterInfo), downloadListener);
    }
    filterAdapter.setFilterGroup(bundle);
    recyclerView.setAdapter(filterAdapter);
    // indexOf gives -1 when the default filter is null or not in the group; with pos > 1 the list
    // scrolls only when the default is third or later, so pos 5 scrolls while 0, 1 or -1 keep the
    // top.
    int pos = bundle.getFilters().indexOf(defaultFilter);
    if (pos > 1) {
      recyclerView.scrollToPosition(pos);
    }
    ImageView back = (ImageView) findViewById(AppResources.ViewIds.store_filter_detail_back_btn);
    back.setOnClickListener(v -> onBackPressed());
    CameraAnalytics.log("filter_detial_showed",
            "from", getIntent().getStringExtra("from"),
            "group", bundle.getId());

    coinCenterLayout = (LinearLayout) findViewById(AppResources.ViewIds.coin_center_ll);
    costText = (TextView) findViewById(AppResources.ViewIds.cost_tv);
    costIcon = (ImageView) findViewById(AppResources.ViewIds.cost_iv);

    // With the coin center on, the balance is shown and tapping it opens CoinCenterActivity;
    // otherwise the whole block is hidden.
    if(AdConfig.getInstance().isCoinCenterEnabled()) {
      coinCenterLayout.setVisibility(View.VISIBLE);
      costText.setText(String.valueOf(AdConfig.getInstance().getAllCoins()));
      coinCenterLayout.setOnClickListener(v -> {
        Intent intent = new Intent(this, CoinCenterActivity.class);
        StoreFilterDetailActivity.this.startActivity(intent);
        CameraAnalytics.log("coin_balance_clicked", "from", "filter_detail_page");
      });
    } else {
      coinCenterLayout.setVisibility(View.GONE);
    }
    // Registered after costText and costIcon are found, because the coin callbacks write to them;
    // onDestroy removes it.
    AdConfig.getInstance().addListener(this);
  }

  /**
   * Only onFilterUnselected acts, forwarding to onFilterClicked; onFilterSelected does nothing.
   */
  private FilterAdapter.FilterItemListener adapterListener = new FilterAdapter.FilterItemListener() {
    @Override
    public void onFilterSelected(FilterInfo filterInfo) {
    }

    @Override
    public void onFilterUnselected(FilterInfo filterInfo) {
      onFilterClicked(filterInfo);
    }

    @Override
    public int getViewType() {
      return 1;
    }
  };

  private void onFilterClicked(FilterInfo filterInfo) {
    CameraAnalytics.log("filter_click", "filterName", filterInfo.getId(), "from", "store");
    // A missing extra counts as 0 (camera). Values 0, 1 and 3 open an editing screen, 2 goes
    // through the album, and any other value only logs the click.
    int entryFrom = getIntent().getIntExtra("entry_from", 0);
    switch (entryFrom) {
      case 0:
      case 1:
      case 3:
        openTargetActivity(entryFrom, filterInfo);
        break;
      case 2:
        applyFromAlbum(filterInfo);
        break;
    }
  }

  @Override
  public void onCoinsAdded(int earnCoinsEvent, int coinsAdded, boolean needAnimation) {
    // When animation is asked for, the text updates in the animation's end callback; if costIcon
    // is null in that case, the text is left as it was.
    if(needAnimation) {
      if(costIcon != null) {
        CoinCenterDialogs.playCoinFlyAnimation(getWindowManager(), this, costIcon, coinsAdded, false, () -> updateCostText());
      }
    } else {
      updateCostText();
    }
  }

  private void updateCostText() {
    if(costText != null) {
      costText.setText(String.valueOf(AdConfig.getInstance().getAllCoins()));
    }
  }

  @Override
  public void onCoinsSpent(int spentCoins) {
    if(costText != null) {
      costText.setText(String.valueOf(AdConfig.getInstance().getAllCoins()));
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ResourceDownloadManager.getInstance().removeListener(downloadListener);
    AdConfig.getInstance().removeListener(this);
  }

  /**
   * Called for every filter this listener was attached to; each per-item callback matches by
   * comparing filter id with the resource name.
   */
  ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
    @Override
    public void onFinished(StickerResource script) {
      // Marks the result as OK so the screen that started this one can tell a download finished.
      setResult(RESULT_OK);
    }

    @Override
    public void onDownloadProgress(StickerResource script, float progress) {
      for (int i = 0; i < filterInfos.size(); ++i) {
        FilterInfo info = filterInfos.get(i);
        // Linear search that stops at the first filter whose id equals the resource name; no match
        // means no redraw.
        if (TextUtils.equals(info.getId(), script.getName())) {
          filterAdapter.notifyItemChanged(filterAdapter.toAdapterPosition(i), progress);
          break;
        }
      }
    }

    @Override
    public void onDownloadComplete(StickerResource script, long resPrice) {
      // Free filters are redrawn as soon as the download ends, while paid ones wait for
      // onUnzipComplete below.
      if(!script.isPaid()) {
        notifyDownloadStatus(script);
      }
    }

    @Override
    public void onDownloadFailed(StickerResource script) {
      for (int i = 0; i < filterInfos.size(); ++i) {
        FilterInfo info = filterInfos.get(i);
        if (TextUtils.equals(info.getId(), script.getName())) {
          filterAdapter.notifyItemChanged(filterAdapter.toAdapterPosition(i), -1);
          break;
        }
      }
    }

    @Override
    public void onUnzipComplete(StickerResource script) {
      if(script.isPaid()) {
        notifyDownloadStatus(script);
      }
    }

    @Override
    public void onCancelled(StickerResource script) {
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

  /**
   * The camera target gets the open-camera action; the editor and sticker-edit targets get the
   * filter menu name and the effects-apply entry type instead.
   */
  private void openTargetActivity(int entryFrom, FilterInfo filterInfo) {
    Class targetActivity = getTargetActivity(entryFrom);
    Intent intent = new Intent(this, targetActivity);
    intent.putExtra("apply_store_item", filterInfo);
    if (targetActivity == ActivityClasses.getCameraActivity()) {
      intent.setAction("com.action.keyboard.colorcam.open.camera");
    } else {
      intent.putExtra("controller_name", "MENU_FILTER");
      intent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.EffectsApply);
    }
    // With CLEAR_TOP plus SINGLE_TOP, if the target is already in the task, the activities above
    // it are closed and the existing instance receives this intent through onNewIntent rather than
    // a new one starting.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  /**
   * Maps 0 to the camera, 1 to the editor, 3 to the sticker-edit screen, and any other value to
   * the camera.
   */
  private Class getTargetActivity(int entryFrom) {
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
   * The album opens only after storage permission is granted, in single-photo mode that does not
   * return data; cancelling the request does nothing.
   */
  private void applyFromAlbum(final FilterInfo filterInfo) {
    PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
      @Override
      public void onGranted() {
        Intent intent = new Intent(StoreFilterDetailActivity.this, ActivityClasses.getAlbumActivity());
        intent.putExtra("apply_store_item", filterInfo);
        intent.putExtra("intent_extra_album_select_a_photo", true);
        intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
        intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
        intent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.EffectsApply);
        StoreFilterDetailActivity.this.startActivity(intent);
      }

      @Override
      public void onCanceled() {
      }

      @Override
      public void onFinished() {
      }
    }, "storeApply");
  }

  private void notifyDownloadStatus(StickerResource script) {
    // The 101 payload goes only to the first filter whose id matches the resource name.
    for (int i = 0; i < filterInfos.size(); ++i) {
      FilterInfo info = filterInfos.get(i);
      if (TextUtils.equals(info.getId(), script.getName())) {
        // payload 101 refreshes the item's download status
        filterAdapter.notifyItemChanged(filterAdapter.toAdapterPosition(i), 101);
        break;
      }
    }
  }

  public FilterInfo getSelectedFilter() {
    // Reads the extra with -1 as its default, so a missing extra returns null here, while
    // onFilterClicked treats a missing extra as 0.
    if (2 == getIntent().getIntExtra("entry_from", -1)) {
      return defaultFilter;
    }
    return null;
  }

  /**
   * Puts a bottom gap under every row except the last: with 5 items, positions 0 to 3 get spacing
   * and position 4 gets 0.
   */
  static class FilterSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    private FilterSpacingDecoration(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                                RecyclerView parent, RecyclerView.State state) {
      outRect.bottom = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition() ==
              parent.getAdapter().getItemCount() - 1 ? 0 : spacing;
    }
  }
}
