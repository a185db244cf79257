/*
 * Shows every sticker group from StickerManager as a two-column grid and queues each group's
 * download. A tap opens the detail screen, while an apply tap leads to the camera, the editor or
 * the album, depending on entry_from. downloadListener and rewardReceiver locate a cell by
 * scanning stickerGroups, so they need onCreate and onCreateView to have run. Both listeners are
 * detached in onDestroyView.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.EditStickerDetailActivity;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class StickerStoreFragment extends StoreBaseFragment implements StoreStickerGroupAdapter.StickerGroupListener {

    private StoreStickerGroupAdapter adapter;
    /**
     * This starts empty and is replaced in onCreate; the adapter holds the same reference.
     */
    private List<StickerGroup> stickerGroups = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override

    public void onItemClick(StickerGroup stickerGroup) {
        // Bundle.getInt returns 0 when entry_from is absent.
        int entryFrom = getArguments().getInt("entry_from");
        Intent intent = new Intent(getActivity(), StoreStickerDetailActivity.class);
        intent.putExtra("from", "store");
        intent.putExtra("sticker_group_bundle", stickerGroup);
        intent.putExtra("entry_from", entryFrom);
        startActivity(intent);
    }

    @Override

    public void onApplyClick(final StickerGroup stickerGroup) {
        int entryFrom = getArguments().getInt("entry_from");
        // Values 1 and 3 open an apply screen directly, 0 and 2 go through the album, and any
        // other value does nothing.
        if (entryFrom == 1 || entryFrom == 3) {
            startApplyActivity(entryFrom, stickerGroup);
        } else if (entryFrom == 2 || entryFrom == 0) {
            applyFromAlbum(stickerGroup);
        }
    }

    private void startApplyActivity(int entryFrom, StickerGroup stickerGroup) {
        Class activityClass = getActivityClass(entryFrom);
        Intent intent = new Intent(getActivity(), activityClass);
        TrackerEventLogger.log("sticker_store_apply", "groupname", stickerGroup.getGroupName());
        intent.putExtra("apply_store_item", stickerGroup);
        // The default class gets the camera action; any other target gets the sticker menu and the
        // effects-apply entry type.
        if (activityClass == ActivityClasses.getDefaultClass()) {
            intent.setAction("com.action.keyboard.colorcam.open.camera");
        } else {
            intent.putExtra("controller_name", "MENU_STICKER");
            intent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.EffectsApply);
        }
        // Combining SINGLE_TOP and CLEAR_TOP reuses an existing instance of the target instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Maps 1 to the alternate class, 3 to the sticker detail editor, and anything else to the
     * default class.
     */
    private Class getActivityClass(int entryFrom) {
        if (entryFrom == 0) {
            return ActivityClasses.getDefaultClass();
        } else if (entryFrom == 1) {
            return ActivityClasses.getAlternateClass();
        } else if (entryFrom == 3) {
            return EditStickerDetailActivity.class;
        } else return ActivityClasses.getDefaultClass();
    }

    private void applyFromAlbum(final StickerGroup stickerGroup) {
        // Only onGranted acts; the album is asked for one photo without returning data.
        PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onGranted() {
                TrackerEventLogger.log("sticker_store_apply", "groupname", stickerGroup.getGroupName());
                Intent intent = new Intent(getActivity(), ActivityClasses.getAlbumClass());
                intent.putExtra("apply_store_item", stickerGroup);
                intent.putExtra("intent_extra_album_select_a_photo", true);
                intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
                intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
                intent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.EffectsApply);
                startActivity(intent);
            }

            @Override
            public void onCanceled() {

            }

            @Override
            public void onFinished() {

            }
        }, "storeApply");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stickerGroups = StickerManager.getInstance().getStickerGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(AppResources.LayoutRes.fragment_sticker_store, container, false);
        setupRecyclerView();
        // Each group is queued every time the view is created, all sharing downloadListener.
        for (StickerGroup stickerGroup : stickerGroups) {
            ResourceDownloadManager.getInstance().download(stickerGroup, downloadListener);
        }
        return recyclerView;
    }

    private void setupRecyclerView() {
        adapter = new StoreStickerGroupAdapter(getActivity(), this, stickerGroups);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // This registration is paired with the unregister in onDestroyView; onDestroy unregisters
        // again.
        EventBus.register("storeStickerRewardSuccessNotification", rewardReceiver);
    }

    /**
     * Logs a page-shown event each time the page is marked active.
     */
    @Override
    public void markActive() {
        super.markActive();
        TrackerEventLogger.log("stickerStorePageShowed");
    }

    @Override
    public void onDestroyView() {
        ResourceDownloadManager.getInstance().removeListener(downloadListener);
        EventBus.unregister(rewardReceiver);
        super.onDestroyView();
    }

    /**
     * Groups match by group name against the item's name, and only the first match is updated.
     */
    ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(StickerResource item) {
            ListenerHelper.registerListener(this, item);
        }

        @Override
        public void onDownloadProgress(StickerResource item, float progress) {
            for (int i = 0; i < stickerGroups.size(); i++) {
                if (TextUtils.equals(stickerGroups.get(i).getGroupName(), item.getName())) {
                    // Progress is sent as the payload; -1 marks failure or cancellation and 101
                    // marks completion.
                    adapter.notifyItemChanged(i, progress);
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
        public void onDownloadFailed(final StickerResource item) {
            for (int i = 0; i < stickerGroups.size(); i++) {
                if (TextUtils.equals(stickerGroups.get(i).getGroupName(), item.getName())) {
                    adapter.notifyItemChanged(i, -1);
                    break;
                }
            }
        }

        @Override
        public void onFinished(StickerResource item) {
            for (int i = 0; i < stickerGroups.size(); i++) {
                if (TextUtils.equals(stickerGroups.get(i).getGroupName(), item.getName())) {
                    adapter.notifyItemChanged(i, 101);
                    break;
                }
            }
        }

        @Override
        public void onCancelled(StickerResource item) {
            for (int i = 0; i < stickerGroups.size(); i++) {
                if (TextUtils.equals(stickerGroups.get(i).getGroupName(), item.getName())) {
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
     * Matches display name against groupUniqueName and fully rebinds that cell.
     */
    private EventReceiver rewardReceiver = new EventReceiver() {
        @Override

        public void onReceive(String event, EventData params) {
            if (TextUtils.equals(event, "storeStickerRewardSuccessNotification")) {
                String uniqueName = params.getString("groupUniqueName");
                for (int i = 0; i < stickerGroups.size(); i++) {
                    if (TextUtils.equals(stickerGroups.get(i).getDisplayName(), uniqueName)) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(rewardReceiver);
    }
}
