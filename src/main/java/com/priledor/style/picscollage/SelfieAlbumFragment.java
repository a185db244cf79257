/*
 * Selfie tab of the album picker. It shows the selfie album in a two-column staggered grid with
 * multi-select, plus a camera button that is hidden whenever the list is empty. setupRecyclerView
 * wires the grid, button and tint. onMediaChanged reloads the section from the hosting
 * AlbumActivity's selected photos and keeps the empty view and button in step. When the tab is
 * activated with items, a one-time guide bubble for the second grid cell is built after a short
 * delay.
 */
package com.priledor.style.picscollage;

import com.priledor.style.picscollage.AlbumManager.MediaInfo;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelfieAlbumFragment extends BasePhotoPickerFragment {
    String title;
    /**
     * Kept from setupRecyclerView so onMediaChanged can toggle the empty view; it is null until
     * then.
     */
    private View rootView;
    private ImageView cameraButton;


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void markActive() {
        super.markActive();

        // The guide is considered only when there are urls. The 300 ms delay gives the grid time
        // to lay out, and isAdded guards against a detached fragment. The flag is set before
        // showCutoutTip runs, so the guide is not retried if that method returns early.
        if (urls != null && !urls.isEmpty()) {
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    if (!CameraPreferences.isAlbumBigCameraGuideShown()) {
                        CameraPreferences.setAlbumBigCameraGuideShown(true);
                        showCutoutTip(recyclerView.getLayoutManager());
                    }
                }
            }, 300);
        }
    }

    private void showCutoutTip(RecyclerView.LayoutManager layoutManager) {
        Context context = getContext();
        // Position 1 is the second cell. findViewByPosition returns null if that cell is not laid
        // out, and the method then stops.
        View view = layoutManager.findViewByPosition(1);

        if (!isAdded() || view == null) {
            return;
        }
        int view_width = view.getWidth();
        int view_height = view.getHeight();
        int[] view_loc = new int[2];

        view.getLocationOnScreen(view_loc);
        RectF view_rect_f = new RectF(view_loc[0], view_loc[1], view_loc[0] + view_width, view_loc[1] + view_height);

        // The anchor is three quarters of the way across the cell and 8 dp below it: a 400 x 600
        // cell at (540, 300) anchors at (840, 900 plus 8 dp).
        view_loc[0] += view_width * 3 / 4;
        view_loc[1] += view_height + ScreenUtils2.dpToPx(8);
        ViewGroup v_dialog = (ViewGroup) LayoutInflater.from(context).inflate(AppResources2.LayoutRes.layout_tip_content_for_private_album, null);

        ((TextView) v_dialog.findViewById(AppResources2.IdRes.tip_top_text_view)).setText(AppResources2.StringRes.cutout_guid_images);
        Button btn = (Button) v_dialog.findViewById(AppResources2.IdRes.button);

        btn.setBackground(ButtonDrawables.createRippleFill(context.getResources().getColor(AppResources2.ColorRes.color_accent_primary), context.getResources().getDimension(AppResources2.DimenRes.got_it_radius)));

        // The bubble offsets scale with screen width: at 1080 px they become 123 and 62 px after
        // truncation.
        final int sw = ScreenUtils.getScreenWidth();

        final Point point = new Point();
        // The display size and the cell's screen rectangle are passed along with the overlay
        // colour.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        final GuideDialog guideDialog = new GuideDialog(context).setContentView(v_dialog)
                .setOffset((int) (sw * 0.114), (int) (sw * 0.058))
                .setBubbleColor(context.getResources().getColor(AppResources2.ColorRes.white))
                .setAnchor(view_loc)
                .setArrowPosition(1)
                .setCancelable(false)
                .setArrowVisible(true)
                .setAnimation(200, new float[] {0, 1.0f})
                .setOverlayColor(context.getResources().getColor(AppResources2.ColorRes.outside_color_trans), point, view_rect_f)
                .build();

        btn.setOnClickListener((View v) -> {
            guideDialog.dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(AppResources2.StringRes.album_toolbar_title_selfies);
    }

    @Override
    protected StaggeredGridLayoutManager createCustomLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected boolean supportsMultiSelect() {
        return true;
    }

    @Override
    protected void setupRecyclerView(View rootView) {
        // Unlike the private album, this grid has no header or leading space. The camera button is
        // hidden when the adapter starts empty.
        super.setupRecyclerView(rootView);
        this.rootView = rootView;
        adapter.setHeaderEnabled(false);
        adapter.setLeadingSpaceEnabled(false);
        cameraButton = (ImageView) rootView.findViewById(AppResources2.IdRes.album_page_camera_button);

        if (adapter.getItemCount() == 0) {
            showEmptyView(rootView);
            cameraButton.setVisibility(View.GONE);
        } else {
            cameraButton.setVisibility(View.VISIBLE);
        }

        // setBackgroundTintList on View requires API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraButton.setBackgroundTintList(notifySelectionCleared());
        }
        // The button acts only when a picker callback is set, and then calls its refresh.
        cameraButton.setOnClickListener((View v) -> {
            if (pickerCallback != null) {
                TrackerEventLogger.log("album_camera_btn_clicked", "from", "selfies");
                pickerCallback.refresh();
            }
        });
    }

    /**
     * Builds a tint in which every listed state, including the empty catch-all set, maps to the
     * same colour, so the button looks the same whether pressed or not.
     */
    private ColorStateList notifySelectionCleared() {
        int color = ContextCompat.getColor(BaseApplication.getAppContext(), AppResources2.ColorRes.album_camera_button_color);
        int[][] states = new int[][] {
            new int[] {android.R.attr.state_pressed},
            new int[] {android.R.attr.state_focused},
            new int[] {android.R.attr.state_activated},
            new int[] {android.R.attr.state_checked},
            new int[] {}
        };

        int[] colors = new int[] {
            color,
            color,
            color,
            color,
            color
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Collects each item's source and hands the whole list to AlbumManager in one call.
     */
    public void onSaveClicked() {
        List<MediaItem> list = adapter.getItems();
        List<MediaInfo> infos = new ArrayList<>();

        for (MediaItem item : list) {
            infos.add(item.getSource());
        }
        AlbumManager.getInstance().updateMediaInfo(infos);
    }

    @Override
    public void onMediaChanged(List<String> albums) {
        Logger.log("MyAlbumFragment onMediaChanged " + Arrays.toString(albums.toArray()));

        // Reacts only when this album is among the changed ones and the adapter exists. Section
        // data comes from the host, which must be an AlbumActivity.
        if (albums.contains(getAlbumId()) && adapter != null) {
            adapter.setSectionData(getAlbumId(), ((AlbumActivity) getActivity()).getSelectedPhotos());
            adapter.clearAll();
            adapter.notifyDataSetChanged();

            // rootView is null until setupRecyclerView runs; after that, the empty view and camera
            // button follow the new item count.
            if (rootView != null) {
                if (adapter.getItemCount() == 0) {
                    showEmptyView(rootView);

                    if (cameraButton != null) {
                        cameraButton.setVisibility(View.GONE);
                    }
                } else {
                    hideEmptyView(rootView);

                    if (cameraButton != null) {
                        cameraButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected String getAlbumId() {
        return "com.lantavel.colorcam.selfie.album";
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new AlbumSpacingDecoration();
    }

    /**
     * Each side gets half the spacing dimension, so neighbouring cells are separated by the full
     * amount. For example, a spacing of 9 gives 4 per side and 8 between cells.
     */
    class AlbumSpacingDecoration extends RecyclerView.ItemDecoration {
        int horizontalSpacing;
        int verticalSpacing;

        private AlbumSpacingDecoration() {
            super();
            int spacing = (int) (BaseApplication.getAppContext().getResources().getDimension(AppResources2.DimenRes.album_grid_item_spacing));

            this.horizontalSpacing = Math.round(spacing / 2);
            this.verticalSpacing = this.horizontalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The last adapter position gets an extra 85 dp bottom inset instead of the normal
            // spacing.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, ScreenUtils2.dpToPx(85));
            } else {
                outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
            }
        }
    }
}
