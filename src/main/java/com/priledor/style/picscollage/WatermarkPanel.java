/*
 * Overlays a chosen watermark bitmap on the image through a PointMapper at full intensity.
 * startEditing sets the mapper's corner points from the editor bitmap's size through
 * WaterMarkUtils, installs the mapper and adds a horizontal RecyclerView of choices. Picking a
 * choice loads its bitmap into the mapper and re-renders. applyEdit logs the selected name and
 * pushes the rendered bitmap to the editor.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WatermarkPanel extends EditMenuPage {
    private PointMapper watermarkFilter;
    private String selectedName;

    public WatermarkPanel(Activity activity, Bundle bundle) {
        super(activity, bundle);
    }

    @Override
    public void startEditing(int width) {
        super.startEditing(width);
        // Each session starts at this name. It is also the adapter's initial selection and is what
        // applyEdit logs if nothing is picked.
        selectedName = "water_mark_none";
        watermarkFilter = new PointMapper();
        watermarkFilter.setIntensity(1f);
        int sourceWidth = getEditor().getCurrentBitmap().getWidth();
        int sourceHeight = getEditor().getCurrentBitmap().getHeight();
        // The points are computed once from the source size, so switching watermarks only swaps
        // the bitmap.
        watermarkFilter.setPoints(WaterMarkUtils.computeCornerRadii(sourceWidth,sourceHeight));
        zoomView.setFilter(watermarkFilter);
        RecyclerView toolbar = (RecyclerView) View.inflate(context, AppResources2.LayoutRes
                        .layout_edit_water_mark,
                null);
        toolbar.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        toolbar.setAdapter(new WaterMarkAdapter(item -> {
            selectedName = item.getName();
            watermarkFilter.setBitmap(WaterMarkUtils.loadBitmap(item.getName()));
            zoomView.requestRender();
        }, selectedName));
        getTopLayer().addView(toolbar);
    }

    @Override
    protected void applyEdit() {
        TrackerEventLogger.log("water_mark_saved", "name", selectedName);
        getEditor().pushBitmap(zoomView.getResultBitmap(),false);
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_adjust_watermark;
    }

    @Override
    public void disableFilter() {
        zoomView.setFilterDisabled(true);
    }

    @Override
    public void enableFilter() {
        zoomView.setFilterDisabled(false);
    }
}
