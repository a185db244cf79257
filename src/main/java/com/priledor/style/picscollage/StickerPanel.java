/*
 * Lets the user place up to 15 bitmap stickers over the image. The constructor finds or creates a
 * FrameLayout that hosts the sticker list fragment, and startEditing attaches that host, a
 * ReshaperContainerView and the listeners. Choosing a group launches a detail activity, whose
 * result comes back through setSavedState into addSticker. stickerMap pairs each on-screen
 * ReshapeOverlay with a PointMapper, and updateStickerTransform keeps that mapper's corner points
 * in image coordinates on every zoom or drag. All mappers are chained into the zoom view's filter,
 * and applyChanges2 and discardChanges both clear them and end in stopEditing.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lantavel.colorcam.EditStickerDetailActivity;
import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.widget.ReshaperContainerView;
import com.lantavel.colorcam.widget.ZoomGPUImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StickerPanel extends BaseEditPanel implements ReshaperContainerView
        .OnReshaperChangedListener, StickerGroupAdapter.OnGroupActionListener {

    /**
     * Scratch matrices reused by updateStickerTransform: matrix receives the zoom view's current
     * transform and inverseMatrix its inverse.
     */
    private Matrix matrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();
    /**
     * Runs the delayed openStickerEditor call. stopEditing clears all of its pending callbacks, so
     * a queued launch cannot fire after the panel closes.
     */
    private Handler handler = new Handler();
    private ReshaperContainerView reshaperContainer;
    /**
     * Forwards each zoom or pan matrix from the zoom view to the sticker overlays so they follow
     * the image. The same instance is added in startEditing and removed in stopEditing.
     */
    private ZoomGPUImageView.OnZoomListener matrixListener = (matrix) -> reshaperContainer.applyMatrix(matrix);
    /**
     * Insertion-ordered, so the effect chain and the logged label list keep the order in which
     * stickers were added. Its size enforces the cap in addSticker and decides
     * needsDiscardConfirm.
     */
    private LinkedHashMap<ReshapeOverlay, PointMapper> stickerMap = new LinkedHashMap<>();
    /**
     * Host view for the sticker list fragment, either reused from an existing fragment or created
     * in the constructor. containerId is the id that the fragment add transaction targets.
     */
    private FrameLayout container;
    private int containerId;

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        editViewHandler.setTitleText(getControllerName());
        editViewHandler.setTitleLabel(getControllerName());

        // A new overlay container is made each session, and the listeners below attach to this
        // instance.
        reshaperContainer = new ReshaperContainerView(context);

        zoomView.addMatrixListener(matrixListener);
        reshaperContainer.setOnReshaperChangedListener(this);
        reshaperContainer.resetSelection();

        // A view can have only one parent, so the host is detached from any earlier parent before
        // it is added to the top layer.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        getTopLayer().addView(container);

        // Holds the group handed over when the panel opens from the store; it is null otherwise.
        StickerGroup sticker = getSavedBundle().getParcelable("apply_store_item");
        BaseActivity2 activity = (BaseActivity2) context;

        // The fragment is looked up by tag, so an existing one is shown again rather than added a
        // second time.
        StickerListFragment groupFragment = getStickerFragment();
        if (groupFragment == null) {
            groupFragment = StickerListFragment.newInstance(sticker, true, 0);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(containerId, groupFragment, "FRAGMENT_STICKERGROUP").commit();
            // A group handed over from the store reads the list fragment at once (openStickerEditor).
            activity.getSupportFragmentManager().executePendingTransactions();
        } else {
            activity.getSupportFragmentManager().beginTransaction().show(groupFragment).commitAllowingStateLoss();
        }

        // The listener is set on every start because stopEditing clears it.
        groupFragment.setListener(this);

        if (reshaperContainer.getParent() != null) {
            ((ViewGroup) reshaperContainer.getParent()).removeView(reshaperContainer);
        }
        getMiddleLayer().addView(reshaperContainer);
        if (sticker != null) {
            openStickerEditor(sticker);
        }

    }

    /**
     * Opens the sticker detail screen for the given group with request code 98, passing the list's
     * scroll offset along with it. setSavedState checks for that same code when the result
     * returns. getStickerFragment must return non-null here, because its offset is read.
     */
    private void openStickerEditor(StickerGroup sticker) {
        Intent intent = new Intent();
        intent.setClass(context, EditStickerDetailActivity.class);
        intent.putExtra("EXTRA_SELECTED_GROUP", sticker);
        intent.putExtra("EXTRA_OFFSET", getStickerFragment().getScrollOffset());
        ((Activity) context).startActivityForResult(intent, 98);
        ((Activity) context).overridePendingTransition(AppResources2.AnimRes.enter_from_bottom
                , AppResources2.AnimRes.no_anim);
        editViewHandler.isEditorBusy();
    }

    @Override
    protected boolean needsDiscardConfirm() {
        // A confirmation is needed only when at least one sticker is placed.
        return !stickerMap.isEmpty();
    }

    @Override
    protected void applyChanges2() {
        // The stickers are baked into a new editor bitmap only if any were placed. The base bitmap
        // is then reset to the editor's current image whether or not anything was pushed.
        if (!stickerMap.isEmpty()) {
            getEditor().pushBitmap(zoomView.getResultBitmap(),false);
            List<String> items = new ArrayList<>();
            // Labels come out in placement order, and each one is the group id passed to
            // addSticker. They are logged as a single list string.
            for (ReshapeOverlay view : stickerMap.keySet()) {
                items.add(view.label);
            }
            TrackerEventLogger.log("edit_sticker_saved", "group_name", items.toString());
        }
        reshaperContainer.removeAllStickers();
        stickerMap.clear();
        editViewHandler.setBaseBitmap(getEditor().getCurrentBitmap());
        zoomView.setFilter(null);
        stopEditing();
    }

    @Override
    protected void discardChanges() {
        reshaperContainer.removeAllStickers();
        stickerMap.clear();
        zoomView.setFilter(null);
        stopEditing();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.edit_menu_sticker;
    }

    @Override
    public void stopEditing(int direction) {
        // Undoes everything startEditing attached: the stickers, the click and matrix listeners,
        // both reshaper listeners and the fragment listener. It then empties stickerMap and
        // cancels queued handler posts, such as the delayed editor launch.
        super.stopEditing(direction);
        reshaperContainer.removeAllStickers();
        zoomView.setOnClickListener(null);
        zoomView.removeMatrixListener(matrixListener);
        reshaperContainer.setOnReshaperChangedListener(null);
        reshaperContainer.setReshaperEventListener(null);
        StickerListFragment fragment = getStickerFragment();
        if (fragment != null) {
            fragment.setListener(null);
        }

        stickerMap.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setSavedState(Bundle savedState) {
        super.setSavedState(savedState);

        // Two cases are handled. If EXTRA_REQUEST_CODE is present, a result has come back from a
        // launched screen; if it is absent, this is a fresh open that may carry a store group.
        if (savedState.containsKey("EXTRA_REQUEST_CODE")) {
            int requestCode = savedState.getInt("EXTRA_REQUEST_CODE");
            // Only results for request code 98 are handled. The list is scrolled back to its saved
            // offset and the group is reselected before the result code is checked.
            if (requestCode == 98) {
                int offset = savedState.getInt("EXTRA_OFFSET");
                StickerGroup sticker = savedState.getParcelable("EXTRA_SELECTED_GROUP");
                StickerListFragment fragment = getStickerFragment();
                if (fragment != null) {
                    fragment.scrollToOffset(offset);
                    fragment.selectGroup(sticker);
                }
                int result = savedState.getInt("EXTRA_RESULT_CODE");
                // A sticker is added only when the result is RESULT_OK and a sticker to show came
                // back. Its group id becomes the overlay label.
                if (result == Activity.RESULT_OK) {
                    Sticker stickerToShow = savedState.getParcelable("EXTRA_STICKER_TO_SHOW");
                    if (stickerToShow != null) {
                        addSticker(stickerToShow.loadBitmap(), stickerToShow.getGroupId());
                        startEditing();
                    }
                }
            }

        } else {
            StickerGroup sticker = getSavedBundle().getParcelable("apply_store_item");
            if (sticker != null) {
                StickerListFragment fragment = getStickerFragment();
                if (fragment != null) {
                    fragment.selectGroup(sticker);
                }
                // The editor opens 500 ms later, not at once. If the panel closes first,
                // stopEditing removes the pending call from handler.
                handler.postDelayed(() -> openStickerEditor(sticker), 500);
            }
        }


    }

    private StickerListFragment getStickerFragment() {
        BaseActivity2 activity = (BaseActivity2) context;
        return (StickerListFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_STICKERGROUP");
    }


    /**
     * If the list fragment already has a view, that view's parent becomes the host and keeps its
     * id, so the transaction in startEditing targets the same container. Otherwise a new
     * FrameLayout gets an id from View.generateViewId.
     */
    public StickerPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
        StickerListFragment groupFragment = getStickerFragment();
        if (groupFragment != null && groupFragment.getView() != null) {
            container = (FrameLayout) groupFragment.getView().getParent();
            containerId = container.getId();
        } else {
            container = new FrameLayout(context);
            containerId = View.generateViewId();
            container.setId(containerId);
        }
    }


    /**
     * Chains every non-null PointMapper, in insertion order, into a single Effect for the zoom
     * view.
     */
    private Effect buildStickerFilter() {
        List<Effect> filters = new ArrayList<>();
        for (Effect filter : stickerMap.values()) {
            if (filter != null) {
                filters.add(filter);
            }
        }

        return EffectChain.create(filters);
    }

    /**
     * Centres the bitmap in the overlay container at its own pixel size, pairs it with a
     * PointMapper at full intensity and maps its corners into image space. It then records the
     * pair and rebuilds the chained filter. A null bitmap, or a missing map or container, makes
     * this a no-op.
     */
    private void addSticker(Bitmap bitmap, String label) {
        if (bitmap == null || stickerMap == null || reshaperContainer == null) {
            return;
        }

        // At 15 stickers the add is refused with a toast, so the map never holds more than 15.
        if (stickerMap.size() >= 15) {

            Toast.makeText(context, context.getString(AppResources2.StringRes
                    .sticker_count_reached_warning), Toast.LENGTH_LONG).show();
            return;
        }
        int sWidth = reshaperContainer.getWidth();
        int sHeight = reshaperContainer.getHeight();
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        // For example, a 1080x1440 container and a 200x100 bitmap give an origin of (440, 670) and
        // bounds of (440, 670, 640, 770). A bitmap larger than the container gets a negative
        // origin.
        int originX = (sWidth - bWidth) / 2;
        int originY = (sHeight - bHeight) / 2;
        float[] rect = new float[]{originX, originY, originX + bWidth, originY + bHeight};
        RectF bound = new RectF(rect[0], rect[1], rect[2], rect[3]);
        ReshapeOverlay sticker = reshaperContainer.addStickerFromRect(label, bound, true);
        PointMapper stickerFilter = new PointMapper();
        stickerFilter.setBitmap(bitmap);
        stickerFilter.setIntensity(1f);
        // The points are set before the filter is chained in, so the first render already draws
        // the sticker in place.
        updateStickerTransform(sticker, stickerFilter);
        reshaperContainer.addStickerView(sticker);
        stickerMap.put(sticker, stickerFilter);
        zoomView.setFilter(buildStickerFilter());
    }

    /**
     * Takes the first eight vertex values (four x,y corners) from screen space to image space by
     * applying the inverse of the zoom view's current matrix. PointMapper.mapPoints then converts
     * them against the image width and height, and the result is stored on the filter. Nothing
     * happens when the filter or the zoom view is null.
     */
    private void updateStickerTransform(ReshapeOverlay sticker, PointMapper stickerFilter) {
        float[] vertexes = sticker.getVertexArray();
        if (stickerFilter != null && zoomView != null) {
            zoomView.copyTransform(matrix);
            matrix.invert(inverseMatrix);
            // mapPoints rewrites vertexes in place. With a 2x zoom about the origin, a vertex at
            // (400, 300) maps back to (200, 150).
            inverseMatrix.mapPoints(vertexes);
            int width = zoomView.getImageWidth();
            int height = zoomView.getImageHeight();
            float[] points = new float[]{vertexes[0], vertexes[1], vertexes[2], vertexes[3],
                    vertexes[4], vertexes[5], vertexes[6], vertexes[7]};
            float[] mapped = new float[8];
            PointMapper.mapPoints(points, mapped, width, height);
            stickerFilter.setPoints(mapped);
        }
    }


    @Override
    public void onTransformChanged() {
        // A zoom or pan moves every sticker relative to the image, so all point sets are
        // recomputed before a single render.
        for (Map.Entry<ReshapeOverlay, PointMapper> entry : stickerMap.entrySet()) {
            updateStickerTransform(entry.getKey(), entry.getValue());
        }
        zoomView.requestRender();
    }

    @Override
    public void onStickerChanged(ReshapeOverlay sticker) {
        // Only the changed sticker's points are updated. A sticker missing from the map yields a
        // null filter, which updateStickerTransform ignores.
        PointMapper stickerFilter = stickerMap.get(sticker);
        updateStickerTransform(sticker, stickerFilter);
        zoomView.requestRender();
    }

    @Override
    public void onStickerRemoved(ReshapeOverlay sticker) {
        stickerMap.remove(sticker);
        // The chain is rebuilt so that the removed sticker's mapper is no longer drawn.
        zoomView.setFilter(buildStickerFilter());
    }

    @Override
    public void disableFilter() {
        // While editing, only the preview filter is switched off. Otherwise the editor's base
        // bitmap is shown instead. The sticker overlays are hidden in both cases, and enableFilter
        // reverses each step.
        if (isEditing()) {
            zoomView.setFilterDisabled(true);
        } else {
            editViewHandler.setBaseBitmap(getEditor().getBaseBitmap());
        }
        reshaperContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void enableFilter() {
        if (isEditing()) {
            zoomView.setFilterDisabled(false);
        } else {
            editViewHandler.setBaseBitmap(getEditor().getCurrentBitmap());
        }
        reshaperContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onGroupSelected(StickerGroup sticker) {
        openStickerEditor(sticker);
    }

    @Override
    public void onStoreClick() {
        // Opens the store limited to its sticker tab.
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra("intent_key_default_tab", "tab_sticker");
        intent.putExtra("show_default_tab_only", true);
        intent.putExtra("entry_from", 1);
        context.startActivity(intent);
    }
}
