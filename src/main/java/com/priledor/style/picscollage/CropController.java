/*
 * Crop tool with a one-row grid of six aspect-ratio entries in the top layer and a rectangular
 * crop overlay in the middle layer. After the first layout, the overlay is bounded by the image's
 * on-screen corners and opens over the whole displayed image. Applying maps the overlay window
 * back through the inverted display matrix into bitmap pixels. It then crops the editor's bitmap
 * with the chosen aspect settings.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lantavel.colorcam.engine.edit.cropper.CropImageOptions;
import com.lantavel.colorcam.engine.edit.cropper.CropOverlayView;
import com.lantavel.colorcam.widget.ZoomImageView.MatrixUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CropController extends EditMenuPage implements MenuAdapter.MenuItemListener {

    /**
     * Shared by all instances and unmodifiable; entry 0, free form, starts selected.
     */
    private final static List<MenuEntry> cropMenuItems;

    private final static String FreeMenuKey = "MENU_CROP_FREE";
    private final static String DinMenuKey = "MENU_CROP_DIN";
    private final static String Crop916MenuKey = "MENU_CROP_9_16";
    private final static String Crop34MenuKey = "MENU_CROP_3_4";
    private final static String Crop169MenuKey = "MENU_CROP_16_9";
    private final static String Crop43MenuKey = "MENU_CROP_4_3";

    static {
        List<MenuEntry> menuItems = new ArrayList<>();
        menuItems.add(new MenuEntry(FreeMenuKey, AppResources2.DrawableRes.ic_crop_free, AppResources2.StringRes.photo_crop_free));
        menuItems.add(new MenuEntry(DinMenuKey, AppResources2.DrawableRes.ic_crop_din, AppResources2.StringRes.photo_crop_din));
        menuItems.add(new MenuEntry(Crop916MenuKey, AppResources2.DrawableRes.ic_crop_9_16, AppResources2.StringRes.photo_crop_9_16));
        menuItems.add(new MenuEntry(Crop34MenuKey, AppResources2.DrawableRes.ic_crop_3_4, AppResources2.StringRes.photo_crop_3_4));
        menuItems.add(new MenuEntry(Crop169MenuKey, AppResources2.DrawableRes.ic_crop_16_9, AppResources2.StringRes.photo_crop_16_9));
        menuItems.add(new MenuEntry(Crop43MenuKey, AppResources2.DrawableRes.ic_crop_4_3, AppResources2.StringRes.photo_crop_4_3));

        menuItems.get(0).selected = true;
        cropMenuItems = Collections.unmodifiableList(menuItems);
    }

    private CropOverlayView cropOverlay;
    /**
     * Corner points stored as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left; they are filled in bitmap pixels and then mapped to view coordinates.
     */
    private final float[] cropPoints = new float[8];

    public CropController(Activity act, Bundle s) {
        super(act, s);
    }


    @Override
    public void startEditing(int sliderVal) {
        super.startEditing(sliderVal);
        zoomView.setZoomEnable(false);

        RecyclerView menuItemList = new RecyclerView(context);
        MenuAdapter menuAdapter = new MenuAdapter(cropMenuItems.size(), true);

        menuAdapter.setItems(cropMenuItems);
        menuAdapter.setListener(this);
        // One span per entry, so all six entries share a single row.
        GridLayoutManager gl = new GridLayoutManager(context, cropMenuItems.size());
        menuItemList.setLayoutManager(gl);
        menuItemList.setAdapter(menuAdapter);

        getTopLayer().addView(menuItemList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cropOverlay = new CropOverlayView(context);
        CropImageOptions opt = new CropImageOptions();
        // No guidelines, no snapping and no initial padding, so the window can start exactly on
        // the image edges.
        opt.guidelines = false;
        opt.snapRadius = 0f;
        opt.initialCropWindowPaddingRatio = 0f;
        opt.showCropOverlay = true;
        opt.validate();
        cropOverlay.setInitialAttributeValues(opt);
        cropOverlay.setCropShape(CropOverlayView.CropShape.RECTANGLE);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getMiddleLayer().addView(cropOverlay, lp);

        // Deferred until layout, when the zoom view has its size and display matrix. The listener
        // removes itself, so this runs once.
        cropOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                onEmptyTouch();

                cropOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Reciprocal of the display scale, that is bitmap pixels per view pixel: a scale
                // of 0.25 gives 4.
                final float degreeX = 1f / MatrixUtils.getValue(zoomView.getDisplayMatrix(null), Matrix.MSCALE_X);
                final float degreeY = 1f / MatrixUtils.getValue(zoomView.getDisplayMatrix(null), Matrix.MSCALE_Y);

                cropOverlay.setCropWindowLimits(zoomView.getWidth(), zoomView.getHeight(), degreeX, degreeY);
                // The overlay bounds are the image corners mapped to the view by onEmptyTouch just
                // above.
                cropOverlay.setBounds(cropPoints, zoomView.getWidth(), zoomView.getHeight());

                // start with the crop window covering the whole displayed image
                RectF cropRect = new RectF(0, 0, getEditor().getBitmap().getWidth(), getEditor().getBitmap().getHeight());
                Matrix m = new Matrix();
                zoomView.getDisplayMatrix(m);
                m.mapRect(cropRect);

                cropOverlay.setFixedAspectRatio(false);
                cropOverlay.setCropWindowRect(cropRect);
            }
        });
    }

    /**
     * Inverts the display matrix to go from view to bitmap coordinates. With scale 0.5 and offset
     * (0, 100), a window (50,150)-(250,350) becomes (100,100)-(500,500). If the matrix cannot be
     * inverted, the inverse stays identity and the view rect comes back unchanged.
     */
    private RectF getCropRectInImage(Matrix m) {
        Matrix inverse = new Matrix();
        m.invert(inverse);
        RectF cropRect = new RectF(cropOverlay.getCropWindowRect());
        inverse.mapRect(cropRect);
        return cropRect;
    }

    // maps the bitmap corners into view coordinates
    private void onEmptyTouch() {
        // Called from the one-time layout callback, once the display matrix is known; it reads the
        // editor's current bitmap size each time.
        final Bitmap sourceBitmap = getEditor().getBitmap();
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        cropPoints[0] = 0;
        cropPoints[1] = 0;
        cropPoints[2] = width;
        cropPoints[3] = 0;
        cropPoints[4] = width;
        cropPoints[5] = height;
        cropPoints[6] = 0;
        cropPoints[7] = height;
        zoomView.getDisplayMatrix(null).mapPoints(cropPoints);
    }

    @Override
    public void disableFilter() {

    }

    @Override
    public void enableFilter() {

    }

    @Override
    protected boolean usesCompactMenu() {
        // False makes the base class hide the menu at start instead of showing the primary bar.
        return false;
    }

    @Override
    protected void applyEdit() {
        // The same display matrix that placed the window is inverted here, so the crop lines up
        // with what was shown.
        Matrix m = zoomView.getDisplayMatrix(null);
        RectF croppedRect = getCropRectInImage(m);
        Bitmap res = cropBitmap(croppedRect, cropOverlay.isFixAspectRatio(), cropOverlay.getAspectRatioX(), cropOverlay.getAspectRatioY());
        getEditor().setResultBitmap(res, true);
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_adjust_crop;
    }

    @Override
    public void onMenuItemClick(View menuView, MenuEntry menuEntry) {
        switch (menuEntry.key) {
            case FreeMenuKey:
                cropOverlay.setFixedAspectRatio(false);
                break;
            case DinMenuKey:
                // The DIN entry is treated as square, 1:1.
                setCropRatio(cropOverlay, 1, 1);
                break;
            case Crop916MenuKey:
                setCropRatio(cropOverlay, 9, 16);
                break;
            case Crop34MenuKey:
                setCropRatio(cropOverlay, 3, 4);
                break;
            case Crop169MenuKey:
                setCropRatio(cropOverlay, 16, 9);
                break;
            case Crop43MenuKey:
                setCropRatio(cropOverlay, 4, 3);
                break;
        }
    }

    /**
     * The ratio is stored as width then height and then fixed; choosing free form only clears the
     * fixed flag and keeps the old numbers.
     */
    private void setCropRatio(CropOverlayView cov, int x, int y) {
        cov.setAspectRatioX(x);
        cov.setAspectRatioY(y);
        cov.setFixedAspectRatio(true);
    }

    private Bitmap cropBitmap(RectF cropRect, boolean fixedAspect, int aspX, int aspY) {
        // Corner order matches cropPoints.
        float[] points = new float[]{
                cropRect.left, cropRect.top,
                cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom,
                cropRect.left, cropRect.bottom
        };
        return CropUtils.crop(getEditor().getBitmap(), points, fixedAspect, aspX, aspY, null).bitmap;
    }

}
