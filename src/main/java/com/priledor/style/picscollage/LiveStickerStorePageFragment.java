/*
 * Shows one live-sticker group as a three-column grid, queues a download for every sticker, and
 * reflects download and reward events on the matching cells. newInstance stores the group and
 * selected position as arguments and onCreate reads them. onCreateView then builds the grid, and
 * setupRecyclerView subscribes rewardReceiver. Both listeners locate a cell by scanning
 * stickerGroup, so they need stickerGroup and adapter to be set first. When a sticker is ready, a
 * follow-us dialog appears, and its dismissal hands the sticker to ResourceUtils for unlocking.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.livesticker.LiveStickerGroup;
import com.lantavel.colorcam.widget.ProgressButton;

public class LiveStickerStorePageFragment
        extends StoreBaseFragment
        implements LiveStickerGiftCallback, StoreLiveStickerAdapter.LiveStickerClickListener {

    /**
     * Holds -1 when no position was supplied, in which case getSelectedSticker returns null.
     */
    private int selectPosition;
    private StoreLiveStickerAdapter adapter;
    private LiveStickerGroup stickerGroup;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the latest dialog from onStickerReady; onActivityResult closes it.
     */
    private FollowUsDialog giftDialog;

    private static final String KEY_STICKER_GROUPS = "live_sticker_group";
    private static final String KEY_SELECT_POSITION = "select_position";

    public static LiveStickerStorePageFragment newInstance(LiveStickerGroup stickerGroup, int selectPosition) {
        LiveStickerStorePageFragment fragment = new LiveStickerStorePageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_STICKER_GROUPS, stickerGroup);
        bundle.putInt(KEY_SELECT_POSITION, selectPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerGroup = getArguments().getParcelable(KEY_STICKER_GROUPS);
        selectPosition = getArguments().getInt(KEY_SELECT_POSITION, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(
                AppResources.LayoutRes.fragment_live_sticker_store, container, false);
        setupRecyclerView();
        // Every sticker is queued each time the view is created, all sharing downloadListener.
        for (LiveSticker sticker : stickerGroup.getStickers()) {
            ResourceDownloadManager.getInstance().download(
                    ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved()),
                    downloadListener);
        }
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops callbacks from reaching recyclerView and gridLayoutManager after
        // the view is gone.
        ResourceDownloadManager.getInstance().removeListener(downloadListener);
        EventBus.unregister(rewardReceiver);
        super.onDestroyView();
    }

    private void setupRecyclerView() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new StoreLiveStickerAdapter(getActivity(), this, stickerGroup.getStickers(), this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        scrollToSelected(selectPosition);

        // This registration is paired with the unregister in onDestroyView; onDestroy unregisters
        // again.
        EventBus.register("storeLiveStickerRewardSuccessNotification", rewardReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(rewardReceiver);
    }

    @Override
    public void onItemClick(LiveSticker sticker) {
        Intent intent = new Intent(getActivity(), ActivityClasses.getDefaultClass());
        intent.putExtra("apply_store_item", sticker);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches the startActivityForResult call in onOpenProfile. The dialog closes only
        // when more than 5000 ms have passed since its last click, so a return after 3 s leaves it
        // open.
        if (requestCode == 2 && giftDialog != null && System.currentTimeMillis() - giftDialog.getLastClickTime() > 5000) {
            giftDialog.setResultCode(2);
            giftDialog.dismiss();
        }
    }

    private void scrollToSelected(int selectPosition) {
        // Positions 0-5, the first two rows of three, need no scrolling. Later positions scroll to
        // one row earlier, for example 10 scrolls to 7.
        if (selectPosition < 2 * 3) {
            return;
        }
        recyclerView.scrollToPosition(selectPosition - 3);
    }

    public LiveSticker getSelectedSticker() {
        if (selectPosition < 0) {
            return null;
        }

        // A selectPosition past the list's end throws IndexOutOfBoundsException.
        return stickerGroup.getStickers().get(selectPosition);
    }


    @Override
    public void onStickerReady(final LiveSticker sticker, final Drawable preview, final ResourceUtils.DownloadCallback callback, final String flow) {
        // When the fragment is no longer attached, no dialog is shown.
        if (getActivity() == null) {
            return;
        }
        giftDialog = new FollowUsDialog(getActivity(),
                "livesticker",
                getString(AppResources.StringRes.follower_dialog_title_gift));
        giftDialog.show();
        giftDialog.setListener(new FollowUsDialog.FollowUsListener() {
            @Override
            public void onOpenProfile(Intent intent) {
                if (intent != null) {
                    startActivityForResult(intent, 2);
                }
            }

            @Override
            public void onDismissed() {
                // Unlocking proceeds only while the fragment is attached and both sticker and
                // callback are non-null.
                if (getActivity() != null && sticker != null && callback != null) {
                    StickerFile stickerFile = ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved());
                    StickerUnlockParams styleItem = new StickerUnlockParams(preview, sticker.getStorePreviewPath(), flow, false);
                    ResourceUtils.handleEffectClick(getActivity(), stickerFile, styleItem, callback);
                }
            }
        });
    }

    /**
     * Each method acts only on the first sticker whose name equals the item's name.
     */
    ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(StickerResource item) {
            ListenerHelper.registerListener(this, item);
        }

        @Override
        public void onDownloadProgress(StickerResource item, float progress) {
            for (int i = 0; i < stickerGroup.getStickers().size(); i++) {
                if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), item.getName())) {
                    // Only cells currently laid out have a view, so progress for an off-screen
                    // sticker is not shown.
                    View view = gridLayoutManager.findViewByPosition(i);
                    if (view != null) {
                        ProgressButton button = (ProgressButton) view.findViewById(AppResources.IdRes.live_sticker_download_button);
                        button.setProgress(progress);
                    }
                    break;
                }
            }
        }

        @Override
        public void onDownloadComplete(StickerResource item, long size) {
        }

        @Override
        public void onUnzipComplete(StickerResource item) {
            activateIfVisible();
        }

        @Override
        public void onDownloadFailed(StickerResource item) {
            for (int i = 0; i < stickerGroup.getStickers().size(); i++) {
                if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), item.getName())) {
                    // Failure and cancellation both send payload -1, while onFinished sends 101.
                    adapter.notifyItemChanged(i, -1);
                    break;
                }
            }
        }

        @Override
        public void onFinished(StickerResource item) {
            for (int i = 0; i < stickerGroup.getStickers().size(); i++) {
                if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), item.getName())) {
                    adapter.notifyItemChanged(i, 101);
                    break;
                }
            }
        }

        @Override
        public void onCancelled(StickerResource item) {
            for (int i = 0; i < stickerGroup.getStickers().size(); i++) {
                if (TextUtils.equals(stickerGroup.getStickers().get(i).getName(), item.getName())) {
                    adapter.notifyItemChanged(i, -1);
                    break;
                }
            }
        }

        @Override
        public void onListenerDetached(StickerResource item) {
            ListenerHelper.unregisterListener(this, item);
        }
    };

    /**
     * Reward events match on the cache key rather than the name, and the cell is rebound without a
     * payload.
     */
    private EventReceiver rewardReceiver = new EventReceiver() {
        @Override

        public void onReceive(String event, EventData params) {
            if (TextUtils.equals(event, "storeLiveStickerRewardSuccessNotification")) {
                String uniqueName = params.getString("liveStickerUniqueName");
                for (int i = 0; i < stickerGroup.getStickers().size(); i++) {
                    if (TextUtils.equals(stickerGroup.getStickers().get(i).getCacheKey(), uniqueName)) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    };
}
