/*
 * Shows one album's media in a four-column RecyclerView grid and supports three ways of picking
 * from it: plain browsing that opens a photo, collage picking capped at nine photos kept in the
 * hosting AlbumActivity, and a selection mode entered by long press or activateIfVisible and
 * widened by dragging. onAttach reads the album id, extra paths and host callbacks from the
 * arguments and context before onCreateView builds the grid through setupRecyclerView. The adapter
 * is created once and reused when the view is rebuilt. Registration with AlbumManager lasts from
 * onViewCreated to onDestroyView. Selection changes are pushed to selectionListener and to the
 * bottom bar through PositionCallback.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormerio.keyboardutils.adbuffer.AdLoadingView;

import java.util.ArrayList;
import java.util.List;

public class BasePhotoPickerFragment extends AlbumTabFragment implements OnItemClickListener,
        OnItemLongClickListener, AlbumManager.AlbumChangeListener {
    /**
     * Gap in pixels between grid columns, read once from resources when the class loads; both
     * itemWidth and GridSpacingDecoration derive from it.
     */
    private static final int itemSpacing = (int) BaseApplication.getInstance().getResources().getDimension
            (AppResources2.DimenRes.album_grid_item_spacing);
    /**
     * Width of one of four cells once three gaps are removed, e.g. a 1080 px screen with 12 px
     * spacing gives (1080 - 36) / 4 = 261.
     */
    public static final int itemWidth = (ScreenUtils2.screenWidth - itemSpacing * 3) / 4;

    protected RecyclerView recyclerView;
    protected PhotoGridAdapter adapter;

    private GridLayoutManager layoutManager;
    private DragSelectTouchListener touchListener;
    private PositionCallback bottomBarListener;
    /**
     * True while items can be checked; it starts from the inherited inSelectPhotosMode, in which
     * exitSelectionMode clears checks but leaves this flag set.
     */
    protected boolean inSelectionMode;
    /**
     * Extra paths handed to the adapter; replaced by the "urls" argument when present, otherwise
     * left empty.
     */
    protected ArrayList<String> urls = new ArrayList<>();
    protected Refreshable pickerCallback;
    private String albumId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires an argument bundle, since getArguments() is dereferenced without a null check.
        albumId = getArguments().getString("album_id");
        inSelectionMode = inSelectPhotosMode;
        if (getArguments().containsKey("urls")) {
            urls = getArguments().getStringArrayList("urls");
        }
        // Host callbacks are optional and kept only when the activity implements them;
        // bottomBarListener is checked for null wherever it is used.
        if (context instanceof PositionCallback) {
            this.bottomBarListener = (PositionCallback) context;
        }
        if (context instanceof Refreshable) {
            pickerCallback = (Refreshable) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so media change callbacks only arrive
        // while a view exists.
        AlbumManager.getInstance().addListener(this);

        getArguments().getInt("intent_extra_show_third_app_album_guide", 0);
    }

    @Override
    public void onMediaChanged(List<String> changedAlbum) {
        if (adapter != null) {
            // Only reacts when the changed list names this fragment's album; clearAll empties the
            // adapter before the full redraw.
            if (changedAlbum.contains(getAlbumId())) {
                adapter.clearAll();
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected String getAlbumId() {
        return albumId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources2.LayoutRes.album_fragment_photo_picker, container, false);
        setupRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AlbumManager.getInstance().removeListener(this);
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    protected StaggeredGridLayoutManager createCustomLayoutManager() {
        // Subclasses may return their own layout manager; null keeps the four-span
        // GridLayoutManager built in setupRecyclerView.
        return null;
    }

    protected void setupRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(AppResources2.IdRes.recyclerView);

        layoutManager = new GridLayoutManager(getContext(), 4);
        // Each item's span count is the adapter's getDelegateViewType value, so an item reporting
        // 4 fills a whole row; GridSpacingDecoration reads this same lookup.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getDelegateViewType(position);
            }
        });

        // Built only once; when the view is recreated the existing adapter is kept with the
        // settings made here, and only the data binding below is redone.
        if (adapter == null) {
            adapter = new PhotoGridAdapter(4, null, isCollagePhotosMode(), supportsMultiSelect());
            adapter.setHasStableIds(true);
            adapter.setSelectionEnabled(inSelectPhotosMode);
            adapter.setSingleSelectMode(selectOnePhotoMode);
            adapter.setItemClickListener(this);
            adapter.setItemLongClickListener(this);
        }
        // Binds the album and the activity's shared selected-photo list on every setup; the host
        // activity must be an AlbumActivity or the cast fails.
        adapter.setSectionData(getAlbumId(), ((AlbumActivity) getActivity()).getSelectedPhotos());
        adapter.setExtraPaths(urls);

        if (createCustomLayoutManager() == null) {
            recyclerView.setLayoutManager(layoutManager);
        } else {
            recyclerView.setLayoutManager(createCustomLayoutManager());
        }

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(createItemDecoration());
        // With no item animator, the many notifyItemChanged and notifyDataSetChanged calls redraw
        // cells in place without change animations.
        recyclerView.setItemAnimator(null);

        touchListener = new DragSelectTouchListener();
        recyclerView.addOnItemTouchListener(touchListener);
        // Drag selection reports a start, an end and a state; the adapter applies it to the whole
        // range, then listeners receive the new selection.
        touchListener.setSelectionListener((start, end, isSelected) -> {
            adapter.selectRange(start, end, isSelected);
            notifySelectionChanged();
        });
    }

    protected void showEmptyView(View rootView) {
        View emptyView = rootView.findViewById(AppResources2.IdRes.empty_view);
        if (emptyView == null) {
            // The empty view is inflated from its stub the first time it is needed, when it is not
            // yet in the hierarchy.
            ViewStub emptyViewStub = (ViewStub) rootView.findViewById(AppResources2.IdRes.empty_view_stub);
            assert emptyViewStub != null;
            emptyView = emptyViewStub.inflate();
        }

        emptyView.setVisibility(View.VISIBLE);
        ImageView cameraBtn = (ImageView) rootView.findViewById(AppResources2.IdRes.camera_btn);
        cameraBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ActivityClasses.getCameraActivity());
            // CLEAR_TOP removes activities above an existing camera instance instead of stacking a
            // new one; the extra marks the launch as coming from inside the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("intent_extra_camera_activity_from_internal", true);
            startActivity(intent);
        });
    }

    protected void hideEmptyView(View rootView) {
        View emptyView = rootView.findViewById(AppResources2.IdRes.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected boolean supportsMultiSelect() {
        // Passed to the adapter when it is created; subclasses override it to change how the
        // adapter is built.
        return false;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridSpacingDecoration();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Three modes are checked in order: selection mode only refreshes the tapped cell and
        // reports the selection, collage mode toggles the photo in the activity's list, and
        // otherwise a photo or link is opened.
        if (inSelectionMode) {
            adapter.notifyItemChanged(position);
            notifySelectionChanged();

        } else if (isCollagePhotosMode()) {
            MediaItem photo = adapter.getItem(position);
            if (!photo.isPhoto()) {
                return;
            }
            // In collage mode, taps on items whose source is disabled are ignored.
            if (!photo.getSource().disabled) {
                AlbumActivity activity = (AlbumActivity) getActivity();
                List<MediaItem> selectedPhotos = activity.getSelectedPhotos();
                if (!selectedPhotos.contains(photo)) {
                    // A tenth photo is refused: with 9 already chosen, the tapped item stays
                    // unselected and a toast shows the limit of 9.
                    if (selectedPhotos.size() >= 9) {
                        photo.selected = false;
                        Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(AppResources2.StringRes.collage_photos_beyond_limit,
                                9), Toast.LENGTH_SHORT).show();
                    } else {
                        photo.selected = true;
                        adapter.notifyItemChanged(position);
                        activity.addSelectedPhoto(photo);
                    }
                } else {
                    photo.selected = false;
                    adapter.notifyItemChanged(position);
                    activity.removeSelectedPhoto(photo);
                }
            }
        } else {
            MediaItem photo = adapter.getItem(position);
            if (photo.isPhoto() || photo.isLink()) {
                openPhoto(photo, photo.index);
            }
        }
    }

    private void openPhoto(MediaItem photo, int index) {
        Activity activity = getActivity();
        // Skipped when the activity is gone or finishing, since the click can arrive during
        // teardown.
        if (activity != null && !activity.isFinishing()) {
            AlbumActivity photoPickerActivity = (AlbumActivity) activity;
            photoPickerActivity.onPhotoClicked(photo, index, getAlbumId());
        }
    }


    @Override
    public void onItemLongClick(View view, int position) {
        // Long press starts drag selection except in single-select and collage modes; the bottom
        // bar is switched to position 0 first, and touchListener.start anchors the drag range at
        // the pressed cell.
        if (!selectOnePhotoMode && !isCollagePhotosMode()) {
            if (bottomBarListener != null) {
                bottomBarListener.onPositionSelected(0);
            }
            enterSelectionMode();
            touchListener.start(position);
        }
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled;
        // Returns true when back was consumed: in select-photos mode that is the result of
        // clearing checks, otherwise whether a selection mode was left.
        if (inSelectPhotosMode) {
            handled = finishSelection();
        } else {
            if (inSelectionMode) {
                exitSelectionMode();
                handled = true;
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public boolean activateIfVisible() {
        // Enters only when not already selecting, so listeners are not notified twice; activation
        // is always reported.
        if (!inSelectionMode) {
            enterSelectionMode();
        }
        return true;
    }

    @Override
    public void onPause2() {
        List<MediaItem> selected = adapter.getItems();
        // The whole list from adapter.getItems is moved to the private album; an empty or null
        // list skips the move, and once the move finishes the selection is cleared.
        if (selected != null && !selected.isEmpty()) {
            TrackerEventLogger.log("transfer_to_privateAlbum", "from", "album_multi_entry");
            PhotoLockUtils.moveToPrivateAlbum(getActivity(), selected, new AdLoadingView.Listener() {
                @Override
                public void onFinished(boolean shouldCallback, boolean error) {
                    finishSelection();
                }

                @Override
                public void onShown() {
                    // The listener is registered with AdCallbackHelper while the loading view is
                    // shown and unregistered when it is removed, pairing the two calls.
                    AdCallbackHelper.register(this);
                }

                @Override
                public void onRemoved() {
                    AdCallbackHelper.unregister(this);
                }
            });

        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Becoming visible again drops any active selection.
        if (inSelectionMode) {
            exitSelectionMode();
        }
    }

    @Override
    public void onSelectAll() {
        // Copies the backing MediaInfo of each adapter item and hands the whole list to
        // AlbumManager as the selection.
        List<AlbumManager.MediaInfo> mediaInfos = new ArrayList<>(adapter.getItems().size());
        for (MediaItem photo : adapter.getItems()) {
            mediaInfos.add(photo.getSource());
        }
        AlbumManager.getInstance().setSelectedMediaInfos(mediaInfos);
    }

    @Override
    public void deactivateIfHidden() {
        finishSelection();
    }

    protected boolean finishSelection() {
        // The return value comes from clearSelectedItems, not from the mode change, so it holds
        // even when selection mode was already off.
        boolean needRefresh = adapter.clearSelectedItems();
        if (inSelectionMode) {
            exitSelectionMode();
        }
        return needRefresh;
    }

    public void enterSelectionMode() {
        adapter.setSelectionEnabled(true);
        adapter.notifyDataSetChanged();
        notifySelectionChanged();
        // The flag is set after listeners are notified; notifySelectionChanged reads only the
        // adapter, so the order does not change what they receive.
        inSelectionMode = true;
    }

    protected void exitSelectionMode() {
        // Outside select-photos mode, selection is switched off and listeners get null; in
        // select-photos mode, checks are cleared but the mode stays on and listeners get
        // adapter.getItems(). In both cases the bottom bar is then set to position 1.
        if (!inSelectPhotosMode) {
            adapter.setSelectionEnabled(false);
            adapter.notifyDataSetChanged();
            notifySelectionCleared();
            inSelectionMode = false;
        } else {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            notifySelectionChanged();
        }

        if (bottomBarListener != null) {
            bottomBarListener.onPositionSelected(1);
        }
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onItemsSelected(adapter.getItems());
        }
    }

    private void notifySelectionCleared() {
        if (selectionListener != null) {
            // A null list, distinct from any list, tells the listener that selection mode ended.
            selectionListener.onItemsSelected(null);
        }
    }

    @Override
    public void onFilterChanged(MediaItem photo) {
        // Only the cell showing the photo is redrawn; a photo not held by this adapter is ignored.
        if (adapter != null && adapter.getItems().contains(photo)) {
            int index = adapter.indexOfItem(photo);
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Splits itemSpacing so each of the four cells gives up the same width and the gaps between
     * columns match.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Integer division happens before Math.round, so the quarter is truncated: 10 px spacing
         * gives a quarter of 2, a half of 4, and 8 px gaps.
         */
        int quarterSpacing = Math.round(itemSpacing / 4);
        int halfSpacing = quarterSpacing * 2;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);
            int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, 4);

            // Left and right offsets per column are (0,3q), (q,2q), (2q,q), (3q,0): each cell
            // gives up 3q in total, each inner gap sums to 4q, and the outer edges stay flush.
            // Items spanning more than one column get only vertical offsets.
            if (spanSize == 1) {
                switch (spanIndex) {
                    case 0:
                        outRect.set(0, halfSpacing, quarterSpacing * 3, halfSpacing);
                        break;
                    case 1:
                        outRect.set(quarterSpacing, halfSpacing, quarterSpacing * 2, halfSpacing);
                        break;
                    case 2:
                        outRect.set(quarterSpacing * 2, halfSpacing, quarterSpacing, halfSpacing);
                        break;
                    case 3:
                        outRect.set(quarterSpacing * 3, halfSpacing, 0, halfSpacing);
                        break;
                    default:
                        super.getItemOffsets(outRect, view, parent, state);
                        break;
                }
            } else {
                outRect.set(0, halfSpacing, 0, halfSpacing);
            }
        }
    }
}
