/*
 * Hair recolor page: builds a color list from asset config, a no-color entry first and then tone
 * colors or named items, each locked when the reward-video config lists its name, and shows it in
 * a horizontal picker. It then starts hair detection through the editor's presenter, which reports
 * back via onFaceDetected. Selecting an item sets the filter gradient, but the filter is attached
 * only once a mask has arrived; until detection answers, a processing overlay is shown.
 * refreshAdItem, called from startEditing and onReset, keeps an optional advertised item at index
 * 0.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantavel.colorcam.engine.edit.view.EditProcessingLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HairDyeFeaturePage extends EditMenuPage implements HairDyeController.HairDyeListener, HairColorSelectAdapter.SelectListener {
    private HairColorSelectAdapter colorAdapter;
    /**
     * True once the presenter has called onFaceDetected, even when the mask it delivered was null.
     */
    private boolean detecting;
    /**
     * Last non-null mask; a non-null value is what lets a later selection attach the filter.
     */
    private Bitmap detectedBitmap;
    private HairColorFilter hairFilter = new HairColorFilter();
    private HairDyeController.HairDyePresenter controller;
    private EditProcessingLayout processingLayout;

    private HairDyeItem selectedItem = null;

    private List<HairDyeItem> items = new ArrayList<>();

    public HairDyeFeaturePage(Activity activity, Bundle data) {
        super(activity, data);
    }

    @Override
    public void startEditing(int fromPageId) {
        super.startEditing(fromPageId);

        List configs = AssetConfig.getList("Application", "Edit", "HairDye");
        List<?> unlockHairDye = AssetConfig.getList("Application", "RewardVideo", "rewardVideoConfig", "hairdye");
        // The first entry is a drawable-backed no-color item with color -1 and type code 101.
        items.add(new HairDyeItem(FileSources.Source.DRAWABLE.wrap(String.valueOf(AppResources2.DrawableRes.null_color)), -1, false, 101));
        for (Map config : (List<Map>) configs) {
            // An entry is locked when its config name appears in the reward-video list.
            boolean locked = unlockHairDye.contains(config.get("name"));
            // "tone" entries carry a color string parsed by Color.parseColor, which throws on an
            // unparsable string; other entries are built from the name alone.
            if ("tone".equals(config.get("type"))) {
                items.add(new HairDyeItem((String) config.get("name"), Color.parseColor((String) config.get("color")), locked, 103));
            } else {
                items.add(new HairDyeItem((String) config.get("name"), locked, 103));
            }
        }
        // May insert the advertised item at index 0 before the adapter is created.
        refreshAdItem();

        RecyclerView colorRecyclerView = new RecyclerView(context);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new HairColorSelectAdapter(items, this, context);
        colorAdapter.registerColorListener();
        colorRecyclerView.setAdapter(colorAdapter);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        getTopLayer().addView(relativeLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtils2.dpToPx(6.0F), 0, ScreenUtils2.dpToPx(6.0F), 0);
        colorRecyclerView.setLayoutParams(layoutParams);
        // 16 is Gravity.CENTER_VERTICAL.
        relativeLayout.setGravity(16);
        relativeLayout.addView(colorRecyclerView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Cleared before startDetection, so selections wait for this run's detection callback.
        detecting = false;
        controller = getEditor().getHairDyePresenter();
        controller.addListener(this);
        controller.startDetection();

        // type 102 marks the advertised item placed at the head of the list
        if (items.get(0).getColorCode() == 102) {
            EventLogger.log("hairdye_ad_show");
            TrackerEventLogger.log("hairdye_ad_show", "name", ConfigManager.getInstance().getAdName());
            TrackerEventLogger.log("total_ecommerce_ad_show");
        }
    }

    @Override
    public void stopEditing(int quicklyToPageId) {
        if (colorAdapter != null) {
            colorAdapter.unregisterColorListener();
        }
        // controller is assigned only in startEditing, so this call requires startEditing to have
        // run first.
        controller.removeListener(this);
        super.stopEditing(quicklyToPageId);
    }

    @Override
    public void onItemSelected(final HairDyeItem hairDyeItem) {
        // A null item and an item without a bitmap both clear the filter.
        Bitmap mutableColor = (hairDyeItem == null ? null : hairDyeItem.getBitmap());
        if (mutableColor == null) {
            zoomView.setFilter(null);
        } else {
            hairFilter.setGradient(mutableColor);
            // Detection has already answered: the filter is attached only if a mask came back,
            // otherwise nothing visible changes.
            if (detecting) {
                if (detectedBitmap != null) {
                    zoomView.setFilter(hairFilter);
                }
            } else {
                // Detection is still pending: the overlay is shown, and onFaceDetected later hides
                // it and attaches the filter if the selected item has a bitmap.
                if (processingLayout == null) {
                    processingLayout = new EditProcessingLayout(this.context);
                    processingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    getMiddleLayer().addView(this.processingLayout);
                }
                processingLayout.setVisibility(View.VISIBLE);
            }
        }
        // Stored even when null, so applyEdit and onFaceDetected see the latest choice.
        this.selectedItem = hairDyeItem;
    }

    @Override
    public void onReset() {
        super.onReset();
        refreshAdItem();
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }
    }

    private void refreshAdItem() {
        String customColor = ConfigManager.getInstance().getAdHairDye();
        // Needs a non-empty ad color and a non-empty list; an existing type-102 head is replaced,
        // so calling this twice never stacks two ad items.
        if (!TextUtils.isEmpty(customColor) && items.size() > 0) {
            if (items.get(0).getColorCode() == 102) {
                items.remove(0);
            }
            items.add(0, new HairDyeItem(customColor, 102));
        }
    }

    @Override
    protected void applyEdit() {
        if (selectedItem != null) {
            // The color name is logged only when something was selected.
            TrackerEventLogger.log("hair_color_saved", "color", selectedItem.getName());
        }
        getEditor().applyEdit(zoomView.getFilteredImage(), false);
        super.applyEdit();
        EventLogger.log("hairdye_feature_save");
    }

    @Override
    public void onFaceDetected(Bitmap mask, PointF leftPoint, PointF rightPoint) {
        if (processingLayout != null) {
            // GONE hides the overlay while keeping it attached, so onItemSelected can show it
            // again.
            processingLayout.setVisibility(View.GONE);
        }
        // Set before the isActive check, so a stopped page still records that detection answered.
        detecting = true;
        if (isActive()) {
            if (mask != null) {
                detectedBitmap = mask;
                this.hairFilter.setMask(detectedBitmap);
                // normalize the detection points by the 480 detection size
                this.hairFilter.setRegion(leftPoint.x / 480.0f, leftPoint.y / 480.0f, rightPoint.x / 480.0f, rightPoint.y / 480.0f);
                // Attaches only when a colored item is already chosen; otherwise onItemSelected
                // attaches the filter later.
                if (selectedItem != null && selectedItem.getBitmap() != null) {
                    this.zoomView.setFilter(this.hairFilter);
                }
            } else {
                // On a null mask detecting is still true, so later selections show no overlay and
                // attach no filter until a mask arrives.
                Toast toast = Toast.makeText(this.context, AppResources2.StringRes.hair_detect_failed_message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void disableFilter() {
        zoomView.setFilterDisabled(true);
    }

    @Override
    public void enableFilter() {
        zoomView.setFilterDisabled(false);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_beauty_hair_color;
    }
}
