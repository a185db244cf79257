/*
 * Specialises the photo grid for the album tab, whose album follows AlbumManager's current album
 * instead of a fixed argument. When the album shortcut feature is supported, the grid drops date
 * sections, adds leading space, and shows or hides an empty view as media changes. The toolbar
 * title also depends on that feature. markActive logs a view event and, while a stored preference
 * says the guide is unseen and extra paths exist, shows a guide bubble pointing at the second grid
 * cell.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class MyAlbumFragment extends BasePhotoPickerFragment {

    String title;
    /**
     * Saved by setupRecyclerView so that media change callbacks can show or hide the empty view
     * later; null until the view is first built.
     */
    private View rootView;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void markActive() {
        super.markActive();
        if (urls != null && !urls.isEmpty()) {
            Handler handler = new Handler();
            // The 300 ms delay lets the grid lay out before the tip looks up a cell; the fragment
            // is checked again because it may have been removed in the meantime.
            handler.postDelayed(() -> {
                if (isAdded() && !CameraPreferences.isAlbumBigCameraGuideShown()) {
                    // The guide flag is saved before showCutoutTip runs, so the guide counts as
                    // shown even if no cell is found.
                    CameraPreferences.setAlbumBigCameraGuideShown(true);
                    showCutoutTip(recyclerView.getLayoutManager());
                }
            }, 300);
        }
        if (AlbumShortcutHelper.isSupported()) {
            TrackerEventLogger.log("album_tab_albums_viewed");
        } else {
            TrackerEventLogger.log("album_tab_myAlbum_viewed");
        }
    }

    private void showCutoutTip(RecyclerView.LayoutManager layoutManager) {
        Context context = getContext();
        // Position 1 is the target; findViewByPosition returns null when that cell is not laid
        // out, and the tip is then skipped.
        View view = layoutManager.findViewByPosition(1);
        if (!isAdded() || view == null) {
            return;
        }

        int w = view.getWidth();
        int h = view.getHeight();
        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);
        // Screen rectangle of the cell, later passed as the highlight cut-out.
        RectF viewRect = new RectF(viewPos[0], viewPos[1], viewPos[0] + w, viewPos[1] + h);
        // Anchor the tip just below the view, three quarters across its width
        viewPos[0] = viewPos[0] + w * 3 / 4;
        // E.g. a 200x200 px cell at (40, 300), with 8 dp equal to 24 px, gives an anchor at (190,
        // 524).
        viewPos[1] = viewPos[1] + h + ScreenUtils2.dpToPx(8.0f);

        View messageView = LayoutInflater.from(context).inflate(AppResources2.LayoutRes.layout_tip_content_for_private_album, null);
        ((TextView) messageView.findViewById(AppResources2.IdRes.tip_top_text_view)).setText(AppResources2.StringRes.cutout_guid_images);

        Button button = (Button) messageView.findViewById(AppResources2.IdRes.button);
        button.setBackground(RoundedBackgrounds.createRippleFill(context.getResources().getColor(AppResources2.ColorRes.color_accent_primary), context.getResources().getDimension(AppResources2.DimenRes.got_it_radius)));

        // Dialog offsets scale with screen width: on a 1080 px screen the casts give 123 and 62
        // px.
        int width = ScreenUtils.getScreenWidth();
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        GuideDialog tipDialog = new GuideDialog(context)
                .setContentView(messageView)
                .setOffset((int) (width * 0.114), (int) (width * 0.058))
                .setBackgroundColor(context.getResources().getColor(AppResources2.ColorRes.white))
                .setLocation(viewPos)
                .setArrowDirection(1)
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setAnimation(200, new float[]{0f, 1f})
                .setHighlight(context.getResources().getColor(AppResources2.ColorRes.outside_color_trans), size, viewRect)
                .show();
        // The click listener is attached after show() because it needs the dialog that show()
        // returned.
        button.setOnClickListener(v -> tipDialog.dismiss());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is chosen once at creation, depending on whether the album shortcut feature is
        // supported.
        if (AlbumShortcutHelper.isSupported()) {
            title = getString(AppResources2.StringRes.album_toolbar_title_camera_roll);
        } else {
            title = getString(AppResources2.StringRes.album_toolbar_title_my_album);
        }
    }

    @Override
    protected void setupRecyclerView(View rootView) {
        this.rootView = rootView;
        super.setupRecyclerView(rootView);

        if (AlbumShortcutHelper.isSupported()) {
            // Set after the base setup so they apply to the adapter just bound; an adapter with no
            // items shows the empty view straight away.
            adapter.setShowDateSections(false);
            adapter.setLeadingSpaceEnabled(true);
            if (adapter.getItemCount() == 0) {
                showEmptyView(rootView);
            }
        }
    }


    @Override
    public void onMediaChanged(List<String> changedAlbum) {
        Logger.d("MyAlbumFragment onMediaChanged " + Arrays.toString(changedAlbum.toArray()));
        String currentAlbum = AlbumManager.getInstance().getCurrentAlbumId();
        // getAlbumId returns this same current id, so this branch means no album is selected: the
        // grid is emptied and the empty view shown when the shortcut feature is on.
        if (currentAlbum == null && getAlbumId() == null) {
            if (rootView != null && AlbumShortcutHelper.isSupported()) {
                if (adapter != null) {
                    adapter.clearAll();
                    adapter.notifyDataSetChanged();
                }
                showEmptyView(rootView);
            }
        } else if (currentAlbum == null || !currentAlbum.equals(this.getAlbumId()) || changedAlbum.contains(currentAlbum)) {
            if (adapter != null) {
                adapter.setSectionData(getAlbumId(), ((AlbumActivity) getActivity()).getSelectedPhotos());
                adapter.clearAll();
                adapter.notifyDataSetChanged();
                if (rootView != null && AlbumShortcutHelper.isSupported()) {
                    hideEmptyView(rootView);
                }
            }
        }
    }

    @Override
    protected String getAlbumId() {
        return AlbumManager.getInstance().getCurrentAlbumId();
    }
}
