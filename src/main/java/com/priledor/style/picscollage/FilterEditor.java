/*
 * Previews a chosen filter on the zoom view at an adjustable intensity and commits the rendered
 * result to the editor history. startEditing(int) restores a per-filter intensity map from
 * stateStorage, adds a seek bar to the middle layer and puts a filter list fragment in the top
 * layer, which reports picks through onFilterSelected(). selectFilter() builds the effect,
 * restores its intensity and enters editing mode; seek bar drags change intensity live and record
 * it per filter id on release. The tick button commits via applyChanges2(), cancel clears via
 * discardChanges(), and stopEditing(int) saves the map.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.lantavel.colorcam.engine.edit.view.EditProcessingLayout;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.filter.BaseFilterFragment;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.widget.CustomSeekBar;

import java.util.HashMap;
import java.util.Map;

public class FilterEditor extends BaseEditPanel implements FilterListAdapter.FilterSelectListener {

    /**
     * Posts the delayed timeout that hides the processing overlay.
     */
    private Handler handler = new Handler();
    /**
     * Effect built from selectedFilter; both are null whenever no filter is being edited.
     */
    private Effect currentFilter;
    private FilterInfo selectedFilter;
    private CustomSeekBar seekBar;
    /**
     * Filter id to intensity in 0..1; an id is present only once its seek bar drag has been
     * released.
     */
    private Map<String, Float> filterValues;
    /**
     * Overlay shown while a filter waits for the downsampled image; created on first need and
     * added to the middle layer.
     */
    private EditProcessingLayout processingLayout;

    public FilterEditor(Activity context, Bundle savedInState) {
        super(context, savedInState);
    }

    @Override
    public void startEditing(int editViewHeight) {
        super.startEditing(editViewHeight);
        // Repeats the title calls already made by BaseEditPanel.startEditing(int).
        editViewHandler.setTitleText(getControllerName());
        editViewHandler.setTitleLabel(getControllerName());

        Object restoredFilterState = stateStorage.get(KEY_STATE);
        // Reuses the map saved by an earlier stopEditing(int); the stored object is cast without a
        // type check.
        filterValues = (restoredFilterState == null) ? new HashMap<>() : (Map)restoredFilterState;
        View view = View.inflate(context, AppResources2.LayoutRes.filter_custom_seek_bar, null);
        seekBar = (CustomSeekBar)view.findViewById(AppResources2.IdRes.seek_bar);
        seekBar.setOnProgressChangedListener(new CustomSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int max, float progress) {
                // Converts the bar position to 0..1, e.g. 40 on a bar of max 100 gives 0.4, and
                // redraws the preview at once.
                float intensity = progress / seekBar.getMax();
                setIntensity(intensity);
                zoomView.requestRender();
            }

            @Override
            public void onProgressChangeStart(int max, float progress) {

            }

            @Override
            public void onProgressChangeEnd(int max, float progress) {
                // Stores the value only when the drag ends, so the map keeps the last released
                // intensity for each filter.
                if (isActive() && selectedFilter != null) {
                    float intensity = progress / seekBar.getMax();
                    filterValues.put(selectedFilter.getId(), intensity);
                }
            }
        });
        getMiddleLayer().addView(view);


        Bundle savedBundle = getSavedBundle();
        // A store item passed in the saved bundle is selected before the fragment is built, so the
        // fragment receives its id as the initial selection.
        FilterInfo applyStoreItem = savedBundle.getParcelable("apply_store_item");
        if (applyStoreItem != null) {
            selectFilter(applyStoreItem);
        }
        BaseFilterFragment filterFragment = BaseFilterFragment.newInstance(selectedFilter != null ? selectedFilter.getId() : null, 2);
        filterFragment.setListener(this);
        ((BaseActivity2) context).getSupportFragmentManager()
                .beginTransaction()
                .replace(getTopLayer().getId(), filterFragment, TAG_FRAGMENT_FILTER)
                .commit();

        // Loads the downsampled image when prefetch is ready and the image is missing; the
        // callback hides any processing overlay once loading completes.
        if (PrefetchState.getInstance().isInitialized() && getEditor().getSource().getDownsampledImage() == null) {
            getEditor().loadDownsampledImage(downsampledOriginalImage -> {
                if (isActive() && processingLayout != null) {
                    processingLayout.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void stopEditing(int finalEditViewHeight) {
        super.stopEditing(finalEditViewHeight);
        // Saved only when at least one intensity was recorded.
        if (!filterValues.isEmpty()) {
            stateStorage.put(KEY_STATE, filterValues);
        }
    }

    @Override
    public void setSavedState(Bundle savedInState) {
        super.setSavedState(savedInState);
        // Applies a store item from new saved state and, if the list fragment is already attached,
        // marks it as selected there too.
        FilterInfo applyStoreItem = getSavedBundle().getParcelable("apply_store_item");
        if (applyStoreItem != null) {
            selectFilter(applyStoreItem);
            if (getFilterFragment() != null) {
                getFilterFragment().selectFilter(applyStoreItem);
            }
        }
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.edit_menu_filter;
    }

    /**
     * Returns null when no fragment has been added under this tag.
     */
    private BaseFilterFragment getFilterFragment() {
        return (BaseFilterFragment)((BaseActivity2) context).getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_FILTER);
    }

    @Override
    public void onFilterSelected(FilterInfo filterInfo, boolean isFreeMode) {
        // Free-mode picks open the store on its filter tab instead of selecting anything.
        if (isFreeMode) {
            Intent intent = new Intent(context, StoreActivity.class);
            intent.putExtra("intent_key_default_tab", "tab_filter");
            intent.putExtra("show_default_tab_only", true);
            intent.putExtra("entry_from", 1);
            context.startActivity(intent);
        } else {
            selectFilter(filterInfo);
            // The origin mode gets no intensity control, so the seek bar fades out; every other
            // filter shows it.
            if (TextUtils.equals(filterInfo.getMode(), "origin")) {
                hideSeekBar();
            } else {
                showSeekBar();
                TrackerEventLogger.log("edit_filter_adjust_show");
            }
        }
    }

    /**
     * Order matters: the effect must exist before setIntensity(), and the preview is set before
     * startEditing() enters editing mode. startEditing() does nothing when already editing, so
     * switching filters keeps the bar.
     */
    private void selectFilter(FilterInfo filterInfo) {
        selectedFilter = filterInfo;
        currentFilter = FilterFactory.create(selectedFilter);

        Float intensity = filterValues.get(filterInfo.getId());
        // Falls back to full strength; e.g. a new filter starts at 1.0 with the bar at 100, while
        // a filter released earlier at 40 restarts at 0.4.
        if (intensity == null) {
            intensity = new Float(1);
        }
        setIntensity(intensity);

        // Show a processing overlay while the downsampled image is missing, hidden again after at most 10 seconds
        if (currentFilter instanceof ProcessingFilter
                && ((ProcessingFilter) currentFilter).needsProcessing()
                && getEditor().getSource().getDownsampledImage() == null
                && PrefetchState.getInstance().isInitialized()) {
            // Created and attached once, then only toggled between visible and hidden.
            if (processingLayout == null) {
                processingLayout = new EditProcessingLayout(context);
                processingLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                getMiddleLayer().addView(processingLayout);
            }
            processingLayout.setVisibility(View.VISIBLE);
            // After 10 s the overlay is hidden only if the image is still missing; otherwise this
            // timeout leaves it alone.
            handler.postDelayed(() -> {
                if (getEditor().getSource().getDownsampledImage() == null && processingLayout != null) {
                    processingLayout.setVisibility(View.GONE);
                }
            }, 10000l);
        }

        // The bar runs from 0 to 100, so intensity 0.4 places the thumb at 40.
        seekBar.setValues(0, intensity * 100, 0, 100);

        zoomView.setFilter(currentFilter);
        startEditing();
    }

    /**
     * An effect may implement either interface or both; other effects and a null effect ignore the
     * value.
     */
    private void setIntensity(float intensity) {
        if (currentFilter != null) {
            if (currentFilter instanceof ImageFilter) {
                ((ImageFilter)currentFilter).setIntensity(intensity);
            }
            if (currentFilter instanceof ProcessingFilter) {
                ((ProcessingFilter)currentFilter).setIntensity(intensity);
            }
        }
    }

    /**
     * clearAnimation() stops any running fade first; the bar turns visible when the 200 ms fade-in
     * starts, and nothing runs if it is already visible.
     */
    private void showSeekBar() {
        seekBar.clearAnimation();
        if (seekBar.getVisibility() != View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(200L);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    seekBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            seekBar.startAnimation(alphaAnimation);
        }
    }

    /**
     * Mirror of showSeekBar(): the bar turns INVISIBLE only when the fade-out ends, so it keeps
     * its layout space.
     */
    private void hideSeekBar() {
        seekBar.clearAnimation();
        if (seekBar.getVisibility() != View.INVISIBLE ) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            alphaAnimation.setDuration(200L);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    seekBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            seekBar.startAnimation(alphaAnimation);
        }
    }

    private static final String TAG_FRAGMENT_FILTER = "fragment_filter";
    private static final String KEY_STATE = "filter_state_key";

    @Override
    protected void applyChanges2() {
        // The rendered preview is pushed before the filter is cleared below, then shown as the new
        // base image.
        getEditor().pushImage(zoomView.getRenderedImage(), false);
        TrackerEventLogger.log("edit_filter_saved", "filter_name", selectedFilter.getId());
        editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        // Clears the list selection, the preview filter and the seek bar, then leaves editing
        // mode; discardChanges() repeats this without pushing an image.
        if (getFilterFragment() != null) {
            getFilterFragment().selectFilter((FilterInfo)null);
        }
        zoomView.setFilter(null);
        selectedFilter = null;
        currentFilter = null;
        hideSeekBar();
        stopEditing();
    }

    @Override
    protected void discardChanges() {
        if (getFilterFragment() != null) {
            getFilterFragment().selectFilter((FilterInfo)null);
        }
        zoomView.setFilter(null);
        selectedFilter = null;
        currentFilter = null;
        hideSeekBar();
        stopEditing();
    }

    /**
     * While editing, turns the preview filter off for comparison; otherwise shows the original
     * image as the base. enableFilter() reverses either case.
     */
    @Override
    public void disableFilter() {
        if (isEditing()) {
            zoomView.setFilterDisabled(true);
        } else {
            editViewHandler.setBaseBitmap(getEditor().getOriginalImage());
        }
    }

    @Override
    public void enableFilter() {
        if (isEditing()) {
            zoomView.setFilterDisabled(false);
        } else {
            editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        }
    }

    /**
     * Unlike BaseEditPanel's version, these undo and redo steps run whether or not editing is in
     * progress.
     */
    @Override
    public void applyChanges() {
        if (getEditor().undo()) {
            editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        }
    }

    @Override
    public void revertChanges() {
        if (getEditor().redo()) {
            editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        }
    }

    @Override
    public void refreshMenuState() {
        editViewHandler.setUndoEnabled(getEditor().canUndo());
        editViewHandler.setRedoEnabled(getEditor().canRedo());
    }

    @Override
    protected boolean keepsMenuVisible() {
        return !isEditing();
    }
}
