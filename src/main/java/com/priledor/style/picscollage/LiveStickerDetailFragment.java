/*
 * Shows one group of live stickers as a five-column grid and tracks which sticker is selected and
 * how its download is going. The group and source tag come from the arguments in onCreate;
 * onCreateView builds the adapter and registers one download listener per sticker, which is
 * unregistered again in onDestroyView. A selection that arrives before the view exists is parked
 * in the arguments under "live_sticker_selected" and applied in markActive. Download callbacks
 * find the matching visible row by sticker name and update its holder directly or ask the adapter
 * to rebind it. Stickers that are not yet available are handed to ResourceUtils.handleEffectClick.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.livesticker.LiveStickerGroup;

/**
 * Implements LiveStickerGiftCallback so the adapter can call onStickerReady, which opens a dialog
 * and continues the unlock flow once the dialog is dismissed.
 */
public class LiveStickerDetailFragment extends VisibilityAwareFragment
    implements LiveStickerGiftCallback {
  /**
   * For the "my" group this is the repository's own group object; for any other group it is a new
   * group that copies the stickers passed in the arguments.
   */
  protected LiveStickerGroup stickerGroup;
  /**
   * Both listeners come from the parent fragment when it implements the interface, stay null
   * otherwise, and are cleared in onDestroy.
   */
  protected LiveStickerCallback stickerListener;
  protected CancelCallback parentListener;
  protected RecyclerView stickerRecyclerView;
  protected LiveStickerListPage adapter;
  protected LinearLayoutManager layoutManager;
  protected int groupPosition;
  private String fromSource;
  /**
   * Held so onActivityResult can dismiss the dialog opened in onStickerReady.
   */
  private FollowUsDialog giftDialog;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The "live_sticker_group" argument must be present, because its id is read on the next lines
    // without a null check.
    LiveStickerGroup group = getArguments().getParcelable("live_sticker_group");
    fromSource = getArguments().getString("key_from");
    if ("my".equals(group.getId())) {
      stickerGroup = LiveStickerRepository.getInstance().getMyGroup();
    } else {
      stickerGroup = new LiveStickerGroup(group.getId());
      stickerGroup.addStickers(group.getStickers());
    }
    if (getParentFragment() instanceof LiveStickerCallback) {
      stickerListener = (LiveStickerCallback) getParentFragment();
    }
    if (getParentFragment() instanceof CancelCallback) {
      parentListener = (CancelCallback) getParentFragment();
    }
    groupPosition = getArguments().getInt("group_position", 0);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_live_sticker, container, false);
    // Only the "edit" source changes the background; every other source keeps the layout's own
    // background.
    if (TextUtils.equals(fromSource, "edit")) {
      view.setBackgroundColor(Color.parseColor("#999999"));
    }
    stickerRecyclerView = (RecyclerView) view.findViewById(R.id.live_sticker_recycler_view);
    // The height is fixed before the layout manager is attached, so the grid shows a set number of
    // rows whatever the sticker count (see calculateItemHeight).
    stickerRecyclerView.getLayoutParams().height = calculateItemHeight();
    layoutManager = new GridLayoutManager(getContext(), 5);
    stickerRecyclerView.setLayoutManager(layoutManager);
    adapter = new LiveStickerListPage(stickerGroup.getStickers(), stickerListener, parentListener,
        getActivity(), this, groupPosition, fromSource);
    stickerRecyclerView.setAdapter(adapter);

    stickerRecyclerView.addItemDecoration(new SpaceItemDecoration(5));
    updateEmptyView(view);
    // Each sticker gets the same stickerDownloadCallback, so one callback serves every download in
    // this group, and a single unregister call in onDestroyView removes it.
    for (LiveSticker sticker : stickerGroup.getStickers()) {
      ResourceDownloadManager.getInstance()
          .registerListener(ResourceUtils.createDownloadItem(sticker.getName(),
              sticker.getImagePath(), sticker.isRemoved()), stickerDownloadCallback);
    }

    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView, so the adapter always exists at this point.
    adapter.setListener(this);
  }

  /**
   * Applies spacing to a grid cell based on its row: position 0 to 4 with a spanCount of 5 is row
   * 0 and gets no top gap, while position 5 is row 1 and gets spacing/2. Every cell gets spacing/2
   * below it and sideMargin on both sides.
   */
  class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int sideMargin;
    private int spacing;
    private int spanCount;

    SpaceItemDecoration(int spanCount) {
      this.sideMargin = BaseApplication.get()
          .getResources()
          .getDimensionPixelSize(R.dimen.sticker_store_sticker_item_margin);
      this.spacing = BaseApplication.get()
          .getResources()
          .getDimensionPixelSize(R.dimen.sticker_grid_item_spacing);
      this.spanCount = spanCount;
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
      if (parent.getChildLayoutPosition(view) / spanCount == 0) {
        outRect.top = 0;
      } else {
        outRect.top = spacing / 2;
      }
      outRect.bottom = spacing / 2;
      outRect.left = sideMargin;
      outRect.right = sideMargin;
    }
  }

  /**
   * Works out the height of two and a half grid cells plus the grid margin and two spacings. For
   * example, with width 1080, live_sticker_rv_margin 16, item margin 4 and spacing 8: (1080 - 32)
   * / 5 - 8 = 201.6, truncated to 201, times 2.5 = 502.5, plus 16 = 518.5, plus 2 * 8 = 534.5,
   * which is returned as 534.
   */
  protected int calculateItemHeight() {
    Resources res = BaseApplication.get().getResources();
    float livePreviewHeight =
        2.5f * (int) (((res.getDisplayMetrics().widthPixels - res.getDimension(R.dimen.live_sticker_rv_margin) * 2) / 5) - res.getDimension(
            R.dimen.sticker_store_sticker_item_margin) * 2) + res.getDimension(
            R.dimen.live_sticker_rv_margin);
    return (int) (livePreviewHeight + 2 * res.getDimension(R.dimen.sticker_grid_item_spacing));
  }

  private void updateEmptyView(View view) {
    // The view is null when this is called from markActive or markInactive after the view has been
    // destroyed.
    if (stickerGroup == null || view == null) return;

    // The empty state applies only to the "my" group; other groups leave the empty view and the
    // grid as they are.
    if (!"my".equals(stickerGroup.getId())) return;

    if (stickerGroup.getStickers().size() == 0) {
      // Integer math, so a screen width of 1080 and an item margin of 4 gives (1080 - 40) / 5 / 2
      // = 104 px of top margin.
      int themeMargin =
          (ScreenUtils2.screenWidth - BaseApplication.get()
              .getResources()
              .getDimensionPixelSize(R.dimen.sticker_store_sticker_item_margin) * 2 * 5) / 5 / 2;
      TextView emptyView = (TextView) view.findViewById(R.id.empty_view);
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
      params.topMargin = themeMargin;
      emptyView.setVisibility(View.VISIBLE);
      stickerRecyclerView.setVisibility(View.GONE);
    } else {
      view.findViewById(R.id.empty_view).setVisibility(View.GONE);
      stickerRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void markActive() {
    super.markActive();
    // Picks up a selection that setSelectedLiveSticker parked while the adapter did not exist,
    // then clears it so it is applied only once.
    LiveSticker parcelableSelected = getArguments().getParcelable("live_sticker_selected");
    if (parcelableSelected != null) {
      setSelectedLiveSticker(parcelableSelected);
      getArguments().putParcelable("live_sticker_selected", null);
    }
    // The "my" group can change while this page is inactive, so the adapter is given the
    // repository's current list again.
    if (adapter != null && stickerGroup != null && "my".equals(
        stickerGroup.getId())) {
      stickerGroup = LiveStickerRepository.getInstance().getMyGroup();
      adapter.setStickers(stickerGroup.getStickers());
      adapter.notifyDataSetChanged();
    }
    updateEmptyView(getView());
  }

  @Override public void markInactive() {
    super.markInactive();
    updateEmptyView(getView());
  }

  @Override public void onDestroyView() {
    ResourceDownloadManager.getInstance().unregisterListener(stickerDownloadCallback);
    super.onDestroyView();
  }

  @Override public void onDestroy() {
    stickerListener = null;
    parentListener = null;
    super.onDestroy();
  }

  /**
   * Builds a LiveStickerGroupPage, which is typed here as a LiveStickerDetailFragment, and passes
   * it the group, the page position and the source tag as arguments read back in onCreate.
   */
  public static LiveStickerDetailFragment newInstance(LiveStickerGroup stickerGroup, int position,
      String fromSource) {
    LiveStickerDetailFragment fragment = new LiveStickerGroupPage();
    Bundle args = new Bundle();
    args.putParcelable("live_sticker_group", stickerGroup);
    args.putInt("group_position", position);
    args.putString("key_from", fromSource);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * With no adapter yet, a non-null sticker is stored in the arguments for markActive, and a null
   * one is ignored. With an adapter, a null, available or already-downloading sticker is selected
   * and scrolled to, and any other sticker starts the unlock flow instead.
   */
  public void setSelectedLiveSticker(LiveSticker sticker) {
    if (adapter != null) {
      if (sticker == null
          || sticker.isAvailable()
          || ResourceUtils.hasPendingDownload(ResourceUtils.createDownloadItem(sticker.getName(),
          sticker.getImagePath(), sticker.isRemoved()))) {
        adapter.onSelectionChanged(sticker);
        if (stickerRecyclerView.getLayoutManager() != null) {
          // Integer math with a screen width of 1080 and an item margin of 4: (1080 - 40) / 5 =
          // 208, times 5 = 1040, divided by 2 = 520 px of scroll offset.
          int margin =
              (ScreenUtils2.screenWidth - BaseApplication.get()
                  .getResources()
                  .getDimensionPixelSize(R.dimen.sticker_store_sticker_item_margin) * 2 * 5) / 5 * 5
                  / 2;
          ((LinearLayoutManager) stickerRecyclerView.getLayoutManager()).scrollToPositionWithOffset(
              stickerGroup.getStickers().indexOf(sticker), margin);
        }
      } else {
        StickerFile item =
            ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(),
                sticker.isRemoved());
        StickerUnlockParams style = new StickerUnlockParams(null, sticker.getStorePreviewPath(), fromSource,
            false);
        // No callback is passed here, unlike the call in onStickerReady's dismiss handler.
        ResourceUtils.handleEffectClick(getActivity(), item, style,
            null);
      }
    } else {
      if (sticker != null) {
        getArguments().putParcelable("live_sticker_selected", sticker);
        Logger.log("LiveStickerDetailFragment", "setSelectedLiveSticker set liveSticker to parcelable");
      } else {
        Logger.log("LiveStickerDetailFragment", "setSelectedLiveSticker do nothing");
      }
    }
  }

  /**
   * Matches a resource to a row by comparing names, and only checks rows between the first and
   * last visible positions, because only those rows have holders to update.
   */
  protected ResourceDownloadManager.DownloadListener stickerDownloadCallback =
      new ResourceDownloadManager.DownloadListener() {

        @Override public void onDownloadStart(StickerResource resource) {
          int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
          int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
          // A negative first position means nothing is laid out yet, so there is no row to update.
          if (firstVisiblePosition < 0 || firstVisiblePosition > lastVisiblePosition) return;

          for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), resource.getName())) {
              RecyclerView.ViewHolder vh = stickerRecyclerView.findViewHolderForAdapterPosition(i);
              if (vh instanceof LiveStickerAdapter.StickerViewHolder) {
                LiveStickerAdapter.StickerViewHolder holder = (LiveStickerAdapter.StickerViewHolder) vh;
                // A download in progress clears the new mark, dims the mark view and swaps the
                // download and feature icons for the progress bar.
                if (holder.newMarkView.isShowNewMark()) {
                  holder.newMarkView.setShowNewMark(false);
                }
                holder.newMarkView.setAlpha(0.5f);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.featureIcon.setVisibility(View.INVISIBLE);
              }
              // Names are taken as unique within the group, so the search stops at the first
              // match.
              break;
            }
          }
        }

        @Override public void onDownloadComplete(StickerResource resource, long totalBytesReceived) {
        }

        @Override public void onDownloadProgress(StickerResource resource, float progress) {
          int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
          int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
          if (firstVisiblePosition < 0 || firstVisiblePosition > lastVisiblePosition) return;

          for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), resource.getName())) {
              RecyclerView.ViewHolder vh = stickerRecyclerView.findViewHolderForAdapterPosition(i);
              if (vh instanceof LiveStickerAdapter.StickerViewHolder) {
                LiveStickerAdapter.StickerViewHolder holder = (LiveStickerAdapter.StickerViewHolder) vh;
                if (holder.newMarkView.isShowNewMark()) {
                  holder.newMarkView.setShowNewMark(false);
                }
                holder.newMarkView.setAlpha(0.5f);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.featureIcon.setVisibility(View.INVISIBLE);
              }
              break;
            }
          }
        }

        @Override public void onDownloadFailed(StickerResource resource) {
          int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
          int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
          if (firstVisiblePosition < 0 || firstVisiblePosition > lastVisiblePosition) return;

          for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), resource.getName())) {
              RecyclerView.ViewHolder vh = stickerRecyclerView.findViewHolderForAdapterPosition(i);
              if (vh instanceof LiveStickerAdapter.StickerViewHolder) {
                // Rebinds only that row, passing -1 as the payload, instead of resetting its views
                // here.
                adapter.notifyItemChanged(i, -1);
              }
              break;
            }
          }
        }

        @Override public void onCancelled(StickerResource resource) {
          int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
          int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
          if (firstVisiblePosition < 0 || firstVisiblePosition > lastVisiblePosition) return;

          for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), resource.getName())) {
              RecyclerView.ViewHolder vh = stickerRecyclerView.findViewHolderForAdapterPosition(i);
              if (vh instanceof LiveStickerAdapter.StickerViewHolder) {
                adapter.notifyItemChanged(i, -1);
              }
              break;
            }
          }
        }

        @Override public void onListenerAttached(StickerResource resource) {
          // Attach and detach only forward to ListenerHelper with this listener and the resource.
          ListenerHelper.registerListener(this, resource);
        }

        @Override public void onFinished(StickerResource resource) {
          String stickerName = resource.getName();
          // The sticker is added to the "my" stickers even when the list below is not refreshed.
          LiveStickerRepository.getInstance().addToMyStickers(stickerName);
          // RecyclerView throws if it is notified of changes while it computes a layout, so the
          // rows are updated only when the list is idle. Otherwise the update is skipped.
          if (stickerRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
              && !stickerRecyclerView.isComputingLayout()
          ) {
            for (int i = 0; i < stickerGroup.getStickers().size(); i++) {
              if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), stickerName)) {
                // If the finished sticker is the one already selected, it is selected again and
                // reported to the parent as chosen; any other match just has its row rebound with
                // payload 101.
                if (TextUtils.equals(stickerName, adapter.getSelectedId())) {
                  adapter.onSelectionChanged(stickerGroup.getStickers().get(i));
                  if (stickerListener != null) {
                    stickerListener.onStickerSelected2(stickerGroup.getStickers().get(i));
                  }
                } else {
                  adapter.notifyItemChanged(i, 101);
                }
                break;
              }
            }
          }
        }

        @Override public void onListenerDetached(StickerResource resource) {
          ListenerHelper.unregisterListener(this, resource);
        }
      };

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 2 is the one used by startActivityForResult in onStickerReady's onOpenProfile.
    if (requestCode == 2) {
      // The dialog is dismissed only if more than 5000 ms have passed since its last click, and
      // its result code is set before dismissing.
      if (giftDialog != null && System.currentTimeMillis() - giftDialog.getLastClickTime() > 5000L) {
        giftDialog.setResultCode(2);
        giftDialog.dismiss();
      }
    }
  }

  @Override public void onStickerReady(final LiveSticker sticker, final Drawable drawable, final ResourceUtils.DownloadCallback callback, final String from) {
    // Without an attached activity no dialog is shown, and the unlock flow does not continue.
    if (getActivity() != null) {
      giftDialog = new FollowUsDialog(getActivity(), "livesticker",
          getString(R.string.follower_dialog_title_gift));
      giftDialog.show();
      giftDialog.setListener(new FollowUsDialog.FollowUsListener() {
        @Override public void onOpenProfile(Intent intent) {
          if (intent != null) {
            startActivityForResult(intent,
                2);
          }
        }

        @Override public void onDismissed() {
          // Dismissing the dialog continues the unlock with the ready drawable, the caller's
          // source and its callback; if the activity, sticker or callback is null, nothing
          // happens.
          if (getActivity() != null && sticker != null && callback != null) {
            StickerFile item =
                ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(),
                    sticker.isRemoved());
            StickerUnlockParams style = new StickerUnlockParams(drawable, sticker.getStorePreviewPath(), from,
                false);
            ResourceUtils.handleEffectClick(getActivity(), item, style,
                callback);
          }
        }
      });
    }
  }
}
