/*
 * Shows albums in a three-column RecyclerView grid and sends a tap either to the ResultCallback
 * found in onAttach, which receives the tapped AlbumItem, or, in selection mode, to a selection
 * refresh. A long press enters selection mode, reports position 0 to the host's PositionCallback
 * and starts DragSelectTouchListener so that a drag selects a range. Leaving selection mode
 * reports position 1. inSelectMode follows the adapter's selection mode and changes only in
 * refreshVisibility and exitSelectMode, and both push the current selection to the inherited
 * selectionListener. The fragment is registered with AlbumManager between onViewCreated and
 * onDestroyView, so album changes redraw the grid only while the view exists.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridFragment extends AlbumTabFragment implements OnItemClickListener, OnItemLongClickListener, AlbumManager.AlbumChangeListener {
    private static final int PHOTO_GRID_COLUMNS_COUNT = 3;
    /**
     * Static, so it is read once per process from resources through the application context. It is
     * the gap given to AlbumGridSpacingDecoration and used in itemSize.
     */
    private static int gridSpacing = (int) AppContextHolder.getContext().getResources().getDimension(AppResources.Dimens.album_grid_item_spacing);
    /**
     * Cell width is the screen width minus two gaps, split across the columns. For example, a
     * 1080px screen with 12px spacing gives (1080 - 24) / 3 = 352. It is computed once when the
     * class loads, so a later change to ScreenUtils2.screenWidth is not picked up.
     */
    public static int itemSize = (ScreenUtils2.screenWidth - gridSpacing * 2) / PHOTO_GRID_COLUMNS_COUNT;

    private ResultCallback listener;
    private PositionCallback cameraListener;
    private Refreshable albumCameraListener;

    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    /**
     * Position of the last album opened by a plain tap. It starts at 0, so onHiddenChanged redraws
     * item 0 if nothing has been tapped yet.
     */
    private int lastClickedPosition;

    private boolean inSelectMode;
    private DragSelectTouchListener touchListener;

    public AlbumGridFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A nested fragment takes its result callback from the parent fragment, otherwise from the
        // host. If that one doesn't implement ResultCallback, attach fails with a
        // RuntimeException.
        if (getParentFragment() != null) {
            if (!(getParentFragment() instanceof ResultCallback)) {
                throw new RuntimeException("No instance of listener.");
            }
            listener = (ResultCallback) getParentFragment();
        } else {
            if (!(context instanceof ResultCallback)) {
                throw new RuntimeException("No instance of listener.");
            }
            listener = (ResultCallback) getContext();
        }

        // The camera callbacks are optional and come only from the host context, never from the
        // parent fragment. When they are absent, the calls that use them are skipped.
        if (context instanceof PositionCallback) {
            cameraListener = (PositionCallback) context;
        }
        if (context instanceof Refreshable) {
            albumCameraListener = (Refreshable) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only listener is cleared here; the two camera callbacks keep their references after
        // detach.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AlbumManager.getInstance().addListener(this);
    }

    @Override
    public void onMediaChanged(List<String> albumsAdded) {
        // adapter is created in initViews, so this check covers a change arriving before the view
        // exists. The added album keys are not used; every row is rebound.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.Layouts.album_fragment_album_picker, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AlbumManager.getInstance().removeListener(this);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(AppResources.ViewIds.album_pick_recyclerView);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), PHOTO_GRID_COLUMNS_COUNT);

        // Setup the recycler adapter
        adapter = new AlbumAdapter();
        adapter.setClickListener(this);
        adapter.setLongClickListener(this);
        // Stable ids let the RecyclerView keep each item's identity across the
        // notifyDataSetChanged calls made on every mode switch.
        adapter.setHasStableIds(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new AlbumGridSpacingDecoration(gridSpacing, PHOTO_GRID_COLUMNS_COUNT));
        // With no item animator, toggled rows redraw in place without a change animation.
        recyclerView.setItemAnimator(null);

        // Add touch listeners
        touchListener = new DragSelectTouchListener();
        recyclerView.addOnItemTouchListener(touchListener);
        // The drag listener reports a start and end position and whether that range became
        // selected. The adapter applies it, and the selection listener is then sent the updated
        // list.
        touchListener.setSelectionListener((start, end, isSelected) -> {
            adapter.setRangeSelected(start, end, isSelected);
            notifySelectionChanged();
        });

        final ImageView cameraButton = (ImageView) view.findViewById(AppResources.ViewIds.album_pick_camera_button);

        // Check to see the beauty mode supported or not.
        if(AlbumShortcutHelper.isSupported()) {
            cameraButton.setVisibility(View.VISIBLE);
        } else {
            cameraButton.setVisibility(View.GONE);
        }

        // setBackgroundTintList exists only from API 21, so older devices keep the untinted
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ColorStateList stateList = buildCameraTint();

            cameraButton.setBackgroundTintList(stateList);
        }

        // The tap is logged and forwarded only when the host implements Refreshable.
        cameraButton.setOnClickListener((v) -> {
            if (albumCameraListener != null) {
                CameraAnalytics.log("album_camera_btn_clicked", "from", "albums");

                albumCameraListener.refresh();
            }
        });
    }

    /**
     * Gives pressed, focused, activated, checked and default states the same color, so the button
     * looks the same in every state. The empty state array goes last because ColorStateList takes
     * the first matching entry, and an empty set matches anything.
     */
    private ColorStateList buildCameraTint() {
        final int color = ContextCompat.getColor(AppContextHolder.getContext(), AppResources.ColorRes.album_camera_button_color);
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_checked},
                new int[]{}  // default
        };

        final int[] colors = new int[]{
                color,
                color,
                color,
                color,
                color
        };

        return new ColorStateList(states, colors);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (inSelectMode) {
            // In selection mode: leave it once nothing is selected, otherwise refresh the toggled item
            if (adapter.getSelectedItems().isEmpty()) {
                exitSelectMode();
            } else {
                adapter.notifyItemChanged(position);
                notifySelectionChanged();
            }
        } else {
            // If we're not in selection mode, we're clicking an album so mark it open
            lastClickedPosition = position;
            // listener is null after onDetach; a tap arriving then is dropped.
            if (listener != null) {
                listener.onResult(adapter.getAlbumItem(position));
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Long press does nothing in collage-photos or single-photo mode, so selection mode can't
        // start there.
        if (AlbumGridFragment.this.isCollagePhotosMode() || selectOnePhotoMode) {
            return;
        }

        // Notify the selection listener if we're entering selection mode
        refreshVisibility();
        if (cameraListener != null) {
            cameraListener.onPositionSelected(0);
        }
        // The drag range is anchored at the pressed position, so moving the finger extends the
        // selection from that item.
        touchListener.start(position);
    }

    /**
     * Switches the adapter to selection mode, rebinds every row, sends the current selection, then
     * sets the flag. Calling it while already in the mode repeats the same steps.
     */
    public void refreshVisibility() {
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();

        notifySelectionChanged();

        inSelectMode = true;
    }

    /**
     * Reverse of refreshVisibility. The camera callback is told position 1 only after the flag is
     * cleared.
     */
    private void exitSelectMode() {
        // Notify the selection listener if we're exiting selection mode
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        notifySelectionChanged();

        inSelectMode = false;

        if (cameraListener != null) {
            cameraListener.onPositionSelected(1);
        }
    }

    /**
     * selectionListener is inherited and becomes null after detach; nothing is sent then.
     */
    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onItemsSelected(adapter.getSelectedItems());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hide and show and redraws only the row at lastClickedPosition.
        super.onHiddenChanged(hidden);
        // Refresh the last clicked album item
        adapter.notifyItemChanged(lastClickedPosition);
    }

    @Override
    public boolean activateIfVisible() {
        // Enters selection mode only if not already in it, and always reports true.
        if (!inSelectMode) {
            refreshVisibility();
        }

        return true;
    }

    @Override
    public boolean handleBackPressed() {
        // Back first leaves selection mode and consumes the press. Otherwise false lets the caller
        // handle it.
        if (inSelectMode) {
            exitSelectMode();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // Showing the tab again always drops any selection mode left over.
        if (inSelectMode) {
            exitSelectMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelectAll() {
        // Collects the album key of each currently selected item and hands the list to
        // AlbumManager. With nothing selected, an empty list is passed.
        List<String> selectedAlbums = new ArrayList<>();
        for(AlbumAdapter.AlbumItem i : adapter.getSelectedItems()) {
            selectedAlbums.add(i.getAlbumKey());
        }
        AlbumManager.getInstance().setSelectedAlbums(selectedAlbums);
    }

    @Override
    public void deactivateIfHidden() {
        // The selection is cleared before the mode check, so it is emptied even outside selection
        // mode. exitSelectMode then reports the now empty list.
        adapter.clearSelection();
        if (inSelectMode) {
            exitSelectMode();
        }
    }
}
