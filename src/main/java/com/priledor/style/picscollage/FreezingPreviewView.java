/*
 * Layout shown after a photo is frozen: it displays the captured bitmap in a ZoomGPUImageView and
 * lets the user add stickers, pick a watermark, open the editor, save or cancel. The constructor
 * must run initFields, then inflateLayout, then setupViews, because setup reads the fields and
 * finds the inflated views. Each sticker is a ReshapeOverlay in the reshaper container, paired in
 * stickerMap with a PointMapper effect. When overlays move, their corners are mapped into
 * normalized image coordinates and the GPU view re-renders; adding or removing a sticker rebuilds
 * the whole filter chain. Saving captures the rendered bitmap in the background, applies the
 * watermark, opens the save screen and then notifies the release listener.
 */
package com.priledor.style.picscollage;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.colorcam.EditStickerDetailActivity;
import com.lantavel.colorcam.SavePhotoActivity2;
import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.widget.ReshaperContainerView;
import com.lantavel.colorcam.widget.ZoomGPUImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FreezingPreviewView extends RelativeLayout implements ReshaperContainerView.OnReshaperChangedListener {

    /**
     * Used both as the Context and to start the sticker picker (request code 101) and the editor
     * (request code 1), so those results go to this fragment's onActivityResult.
     */
    private Fragment fragment;
    private ZoomGPUImageView gpuImageView;
    private ReshaperContainerView reshaperContainer;
    private ImageView watermarkImageView;
    private Drawable previewDrawable;
    /**
     * Taken from the preview drawable; the same object is handed to the renderer and to the
     * editor.
     */
    private Bitmap sourceBitmap;
    private CameraModule.PreviewRatio aspectRatio;
    private OrientationTracker freezeConfig;

    // Sticker data
    private int stickerOffset;
    private StickerGroup selectedStickerGroup;

    private Handler uiHandler;
    private CameraFreezeReleaseListener releaseListener;
    private float iconAlpha = 0.6f;

    // Display matrix for sticker point mapping
    private Matrix displayMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();
    /**
     * Insertion order is kept, so the effect list given to EffectChain.combine follows the order
     * stickers were added; its size also enforces the 15-sticker cap.
     */
    private LinkedHashMap<ReshapeOverlay, PointMapper> stickerMap = new LinkedHashMap<>();
    /**
     * Watermark name applied on save; empty or "water_mark_none" means the photo is saved without
     * one.
     */
    private String selectedWatermark;
    private ViewGroup bottomButtonContainer;
    private ViewGroup watermarkContainer;

    /**
     * Field setup, inflation and view setup must stay in this order.
     */
    public FreezingPreviewView(Fragment fragment, Drawable preview, CameraModule.PreviewRatio aspectRatio, OrientationTracker freezeConfig) {
        super(fragment.getContext());
        initFields(fragment, preview, aspectRatio, freezeConfig);
        inflateLayout();
        setupViews();
    }

    public void setOnCameraFreezeReleaseListener(CameraFreezeReleaseListener listener) {
        this.releaseListener = listener;
    }

    // Initialize fields
    private void initFields(Fragment fragment, Drawable preview, CameraModule.PreviewRatio aspectRatio, OrientationTracker freezeConfig) {
        this.fragment = fragment;
        this.previewDrawable = preview;
        this.aspectRatio = aspectRatio;
        this.freezeConfig = freezeConfig;
        // Precondition: the preview must be a BitmapDrawable, otherwise this cast throws.
        sourceBitmap = ((BitmapDrawable) preview).getBitmap();
        // Bound to the Looper of the thread constructing the view; saveFreezePhoto posts its UI
        // work here from the background thread.
        uiHandler = new Handler();
    }

    // Inflate layout
    private void inflateLayout() {
        LayoutInflater.from(fragment.getContext())
                .inflate(AppResources2.LayoutRes.camera_freezing_layout_style_1, this);
    }

    // Setup views
    private void setupViews() {
        // setupPreview must run before setupReshaper, which registers a matrix listener on
        // gpuImageView.
        setupPreview();
        applyTextStyle();
        setupWatermark();
        setupReshaper();
        setupClickListeners();
    }

    /**
     * Setup preview based on aspect ratio
     */
    private void setupPreview() {
        ImageView placeHolder = findViewById(AppResources2.IdRes.freezing_place_holder);
        placeHolder.setImageDrawable(previewDrawable);

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // Any ratio not handled below leaves width, height and margin at 0.
        int previewWidth = 0, previewHeight = 0;
        int topMargin = 0;

        switch (aspectRatio) { 
            case Fullscreen:
                // Fullscreen fills the parent's height, uses the shorter screen side as width and
                // stretches the placeholder with FIT_XY.
                previewHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
                previewWidth = Math.min(screenWidth, screenHeight);
                placeHolder.setScaleType(ImageView.ScaleType.FIT_XY);
                break;

            case Ratio4_3:
                previewWidth = Math.min(screenWidth, screenHeight);
                // A 4:3 portrait frame: height is width times 4/3, truncated by the int cast; a
                // 1080-wide screen gives about 1440.
                previewHeight = (int) (previewWidth * 1.33333333f);
                break;

            case Ratio1_1:
                previewHeight = Math.min(screenWidth, screenHeight);
                previewWidth = previewHeight;
                // A square frame is pushed down by a sixth of its side; for a 1080 side the top
                // margin is 180.
                topMargin = previewHeight / 6;
                break;
        }

        gpuImageView = findViewById(AppResources2.IdRes.gpu_image_view);
        // Assumes the GPU view's parent is a FrameLayout; another parent type would make this cast
        // throw.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gpuImageView.getLayoutParams();
        params.width = previewWidth;
        params.height = previewHeight;
        params.topMargin = topMargin;
        gpuImageView.setLayoutParams(params);
        // keepFaceResult is true, so a face result survives any bitmap swap on this renderer.
        gpuImageView.setRendererSource(new FaceDetectingRenderer(fragment.getContext(), sourceBitmap, true));
        // Layers this SurfaceView's surface as a media overlay above other surface views, while
        // the window's normal views, such as the sticker container, still draw over it.
        gpuImageView.setZOrderMediaOverlay(true);
    }

    /**
     * Apply text style and color based on aspect ratio
     */
    private void applyTextStyle() {
        TextView backTv = findViewById(AppResources2.IdRes.tv_back);
        TextView editTv = findViewById(AppResources2.IdRes.tv_edit);
        TextView stickerTv = findViewById(AppResources2.IdRes.tv_sticker);
        TextView saveTv = findViewById(AppResources2.IdRes.tv_save);

        ImageView backImage = findViewById(AppResources2.IdRes.back_button);
        ImageView editImage = findViewById(AppResources2.IdRes.edit_image_button);
        ImageView stickerImage = findViewById(AppResources2.IdRes.sticker_image_button);

        // Fullscreen text sits over the photo, so it is white with a shadow; the framed ratios use
        // dark gray text without a shadow and lower iconAlpha to 0.5.
        switch (aspectRatio) {
            case Fullscreen:
                saveTv.setTextColor(Color.parseColor("#fffefe"));
                saveTv.setShadowLayer(4f, 0f, 1f, Color.parseColor("#80000000"));
                editTv.setTextColor(Color.parseColor("#fffefe"));
                editTv.setShadowLayer(4f, 0f, 1f, Color.parseColor("#80000000"));
                backTv.setTextColor(Color.parseColor("#fffefe"));
                backTv.setShadowLayer(4f, 0f, 1f, Color.parseColor("#80000000"));
                stickerTv.setTextColor(Color.parseColor("#fffefe"));
                stickerTv.setShadowLayer(4f, 0f, 1f, Color.parseColor("#80000000"));
                break;

            case Ratio4_3:
            case Ratio1_1:
                iconAlpha = 0.5f;
                saveTv.setTextColor(Color.parseColor("#4a4a4a"));
                saveTv.setShadowLayer(0f, 0f, 0f, 0);
                editTv.setTextColor(Color.parseColor("#4a4a4a"));
                editTv.setShadowLayer(0f, 0f, 0f, 0);
                backTv.setTextColor(Color.parseColor("#4a4a4a"));
                backTv.setShadowLayer(0f, 0f, 0f, 0);
                stickerTv.setTextColor(Color.parseColor("#4a4a4a"));
                stickerTv.setShadowLayer(0f, 0f, 0f, 0);

                // The black icon replaces the image only when no background has been set on the
                // button.
                if (backImage.getBackground() == null) {
                    backImage.setImageResource(AppResources2.DrawableRes.freezing_page_oval_back_icon_black);
                }
                if (editImage.getBackground() == null) {
                    editImage.setImageResource(AppResources2.DrawableRes.freezing_page_edt_icon_black);
                }
                if (stickerImage.getBackground() == null) {
                    stickerImage.setImageResource(AppResources2.DrawableRes.freezing_page_sticker_icon_black);
                }
                break;
        }
    }

    /**
     * Setup watermark functionality
     */
    private void setupWatermark() {
        watermarkImageView = findViewById(AppResources2.IdRes.water_mark_image_view);
        bottomButtonContainer = findViewById(AppResources2.IdRes.freezing_bottom_button_container); 

        // With watermarks disabled, watermarkContainer stays null. hideWatermarkPanel checks for
        // null, and showWatermarkPanel is reached only through the watermark view's click, which
        // this branch hides.
        if (WaterMarkUtils.isWaterMarkEnabled()) {
            setupWatermarkRecyclerView();
            // The device rotation both rotates the watermark and picks the corner it sits in (see
            // createWatermarkParams).
            int rotation = freezeConfig.getRotation();

            watermarkImageView.setImageResource(WaterMarkUtils.getApplyResIdByName(WaterMarkUtils.getSelectedName()));
            // Starts from the stored selection; the adapter callback replaces it, and the choice
            // is persisted only when a watermarked photo is saved.
            selectedWatermark = WaterMarkUtils.getSelectedName();

            watermarkContainer = findViewById(AppResources2.IdRes.water_mark_bottom_container);
            watermarkContainer.setLayoutParams(getWaterSelectContainerLayoutParams());
            watermarkImageView.setRotation(rotation);
            watermarkImageView.setLayoutParams(createWatermarkParams(rotation));
            watermarkImageView.setOnClickListener(v -> {
                TrackerEventLogger.log("photo_freeze_watermark_clicked");
                showWatermarkPanel();
            });

            ImageView arrowDown = findViewById(AppResources2.IdRes.water_mark_arrow_down_image);
            arrowDown.setOnClickListener(v -> hideWatermarkPanel());
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomButtonContainer.getLayoutParams();
            // Raises the bottom button bar so it leaves room for the watermark (see
            // applyBottomMargin).
            bottomParams = applyBottomMargin(bottomParams);
            bottomButtonContainer.setLayoutParams(bottomParams);

        } else {
            watermarkImageView.setVisibility(GONE);
        }
    }

    /**
     * Setup reshaper sticker container
     */
    private void setupReshaper() {
        // A new container is created and placed in the photo preview holder. The GPU view's matrix
        // changes are forwarded to it so the overlays follow zoom and pan.
        reshaperContainer = new ReshaperContainerView(fragment.getContext());
        gpuImageView.setOnMatrixChangedListener(newMatrix -> reshaperContainer.applyMatrix(newMatrix));
        reshaperContainer.setOnReshaperChangedListener(this);
        reshaperContainer.resetSelection();

        if (reshaperContainer.getParent() != null) {
            ((ViewGroup) reshaperContainer.getParent()).removeView(reshaperContainer);
        }
        FrameLayout photoPreviewHolder = findViewById(AppResources2.IdRes.photo_preview_holder);
        photoPreviewHolder.addView(reshaperContainer);
    }

    /**
     * Setup click listeners for all buttons
     */
    private void setupClickListeners() {
        // Sticker button
        findViewById(AppResources2.IdRes.freezing_sticker_container).setOnClickListener(v -> {
            openStickerEditor();
            TrackerEventLogger.log("camera_photo_freeze_sticker");
            TrackerEventLogger.log("temp_freeze_page_sticker_click");
        });

        // Back button
        findViewById(AppResources2.IdRes.freezing_back_container).setOnClickListener(v -> cancelEdit());

        // Edit button
        findViewById(AppResources2.IdRes.freezing_edit_container).setOnClickListener(v -> {
            // No file type is passed, so the editor intent gets no controller_name extra.
            launchEditor(EditPhotoActivity.EntryType.PhotoFrozenEdit, "freezingEdit", null);
            TrackerEventLogger.log("camera_photo_freeze_edit");
        });

        // Save button
        ImageView saveButton = findViewById(AppResources2.IdRes.save_button);
        saveButton.setOnClickListener(v -> checkPermissionAndSave());

        // Click outside to hide watermark panel
        setOnClickListener(v -> hideWatermarkPanel());
    }

    /**
     * Open sticker editor screen
     */
    private void openStickerEditor() {
        // A detached fragment has no activity or context, so nothing is opened.
        if (fragment.getActivity() == null || fragment.getContext() == null) return;

        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), EditStickerDetailActivity.class);
        // The offset and group exist only after setResultData stored them from an earlier pick;
        // the first open sends neither.
        if (selectedStickerGroup != null) {
            intent.putExtra("EXTRA_OFFSET", stickerOffset);
            intent.putExtra("EXTRA_SELECTED_GROUP", selectedStickerGroup);
        }
        intent.putExtra("from", "EXTRA_FREEZING_STEICKER");
        fragment.startActivityForResult(intent, 101);
        fragment.getActivity().overridePendingTransition(AppResources2.AnimRes.enter_from_bottom, AppResources2.AnimRes.no_anim);
    }
    
    /**
     * Launch photo editor
     */
    private void launchEditor(EditPhotoActivity.EntryType entryType, String from, String fileType) {
        // Without a bitmap there is nothing to edit, so no permission is requested.
        if (sourceBitmap == null) return;
        PermissionHelper.PermissionRequestCallback callback = new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onGranted() {
                // The bitmap reaches the editor through a static field rather than an intent
                // extra.
                EditPhotoActivity.pendingBitmap = sourceBitmap;
                Intent intent = new Intent(fragment.getContext(), ActivityClasses.getEditActivityClass());
                // SINGLE_TOP reuses an editor instance already on top of the task instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("intent_extra_entry_type", entryType);
                intent.putExtra("intent_extra_edit_photo_from_key", "intent_extra_edit_photo_from_camera");

                if (!TextUtils.isEmpty(fileType)) {
                    intent.putExtra("controller_name", fileType);
                }
                fragment.startActivityForResult(intent, 1);
            }

            @Override
            public void onCanceled() {
            }

            @Override
            public void onFinished() {
            }
        };
        // The editor launch lives only in onGranted, so it happens only if the helper reports
        // storage as granted; cancel and finish do nothing.
        PermissionHelper.requestStorage(fragment, callback, from);
    }

    /**
     * Check permission and save photo
     */
    private void checkPermissionAndSave() {
        // From Android 6 the storage permission is checked and asked for first. Older versions
        // grant it at install, so they save directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionHelper.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveFreezePhoto();
            } else {
                PermissionHelper.PermissionRequestCallback callback = new PermissionHelper.PermissionRequestCallback() {
                    @Override
                    public void onGranted() {
                        saveFreezePhoto();
                    }

                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onFinished() {
                    }
                };
                PermissionHelper.requestStorage(fragment, callback, "freezingPage");
            }
        } else {
            saveFreezePhoto();
        }
    }

    /**
     * Save freeze photo
     */
    private void saveFreezePhoto() {
        // Capture and watermarking run on AsyncTask's serial background executor; everything
        // touching the UI is posted back through uiHandler.
        AsyncTask.execute(() -> {
            Bitmap bitmap = gpuImageView.captureBitmap();
            // If capture returns null or there is no source bitmap, nothing is saved and the
            // release listener is not called.
            if (bitmap != null && sourceBitmap != null) {
                // Applying a real watermark also stores it as the selected default for later
                // sessions.
                if (!TextUtils.isEmpty(selectedWatermark) && !TextUtils.equals(selectedWatermark, "water_mark_none")) {
                    bitmap = WaterMarkUtils.applyWaterMark(bitmap,
                            WaterMarkUtils.loadBitmap(selectedWatermark));
                    WaterMarkUtils.setSelectedName(selectedWatermark);
                }

                // Logged even with no watermark, in which case the name is empty or
                // "water_mark_none".
                TrackerEventLogger.log("camera_photo_freeze_saved", "watermark_name", selectedWatermark);
                final Bitmap finalBitmap = bitmap;
                uiHandler.post(() -> {
                    SavePhotoActivity2.launchSavePhoto(fragment.getActivity(), gpuImageView, finalBitmap,
                            true, "", "express_ad_photo_save");
                });

                // Both posts go to the same handler, so the save screen launch is queued first and
                // the freeze is released about a second later.
                uiHandler.postDelayed(() -> {
                    if (releaseListener != null) {
                        releaseListener.onCameraFreezeReleased();
                    }
                }, 1000L);
            }
        });
    }

    /**
     * Applies the sticker selection result bundle.
     *
     * @param data Bundle data
     */
    public void setResultData(Bundle data) {
        // A null bundle, for example from a cancelled picker, changes nothing.
        if (data == null) {
            return;
        }

        // getInt returns 0 when the offset is absent.
        stickerOffset = data.getInt("EXTRA_OFFSET");
        selectedStickerGroup = data.getParcelable("EXTRA_SELECTED_GROUP");
        // Optional: only a bundle that names a sticker adds one; otherwise only the picker
        // position is stored.
        Sticker stickerToShow = data.getParcelable("EXTRA_STICKER_TO_SHOW");
        if (stickerToShow != null) {
            addSticker(stickerToShow.loadBitmap(), stickerToShow.getGroupId());
        }
    }

    /**
     * Adds a sticker to the center of the preview.
     *
     * @param bitmap           bitmap of sticker to show.
     * @param sticker_group_id The fromGroup id of current sticker.
     */
    private void addSticker(Bitmap bitmap, String sticker_group_id) {
        if (bitmap == null) {
            return;
        }

        if (stickerMap == null) {
            return;
        }

        if (reshaperContainer == null) {
            return;
        }

        // Limit sticker count to 15
        if (stickerMap.size() >= 15) {
            // With 15 stickers already present, a sixteenth is refused with a toast and nothing
            // else changes.
            Toast.makeText(getContext(), getContext().getString(AppResources2.StringRes.sticker_count_reached_warning), Toast.LENGTH_LONG).show();
            return;
        }

        // create new reshape overlay and put it to center
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int stickerWidth = bitmap.getWidth();
        int stickerHeight = bitmap.getHeight();
        // Centers the sticker at its bitmap size in this view's coordinates. In a 1080x1920 view,
        // a 300x200 sticker gets the rect (390,860)-(690,1060); before layout, the width and
        // height are 0 and the offsets go negative.
        int startX = (viewWidth - stickerWidth) / 2;
        int startY = (viewHeight - stickerHeight) / 2;

        float[] pts = new float[]{startX, startY, startX + stickerWidth, startY + stickerHeight};
        RectF originalRect = new RectF(pts[0], pts[1], pts[2], pts[3]);
        // add new sticker view to reshaper container
        ReshapeOverlay reshapeOverlay = reshaperContainer.addStickerFromRect(sticker_group_id, originalRect, true);

        // create a new point mapper for converting position while doing transformation
        PointMapper pointMapper = new PointMapper();
        pointMapper.setBitmap(bitmap);
        pointMapper.setIntensity(1.0f);

        // update point mapper and add it to sticker map
        updateStickerPoints(reshapeOverlay, pointMapper);
        reshaperContainer.addStickerView(reshapeOverlay);
        stickerMap.put(reshapeOverlay, pointMapper);

        // update the image of sticker to gpu image preview
        gpuImageView.setFilter(getStickerFilters());
    }

    /**
     * Maps the vertices of a sticker view into image coordinates for its point mapper.
     *
     * @param reshapeOverlay sticker view
     * @param pointMapper    point mapper of this sticker view
     */
    private void updateStickerPoints(ReshapeOverlay reshapeOverlay, PointMapper pointMapper) {
        // Expects four corners as eight floats, since indices 0 to 7 are copied below.
        float[] pts = reshapeOverlay.getVertexArray();
        // A null mapper, such as for an overlay not in stickerMap, leaves everything unchanged.
        if (pointMapper != null && gpuImageView != null) {
            // Overlay corners are in view space. Mapping them through the inverse of the display
            // matrix undoes the current zoom and pan, giving bitmap pixel coordinates.
            gpuImageView.getDisplayMatrix(displayMatrix);
            displayMatrix.invert(inverseMatrix);
            inverseMatrix.mapPoints(pts);

            int imageWidth = gpuImageView.getImageWidth();
            int imageHeight = gpuImageView.getImageHeight();
            float[] src = new float[]{
                    pts[0], pts[1],
                    pts[2], pts[3],
                    pts[4], pts[5],
                    pts[6], pts[7]
            };
            float[] dst = new float[8];
            // Pixel coordinates are converted against the image width and height before the mapper
            // stores them.
            PointMapper.normalizeVertices(src, dst, imageWidth, imageHeight);
            pointMapper.setVertices(dst);
        }
    }

    /**
     * Cancel edit operation
     */
    public void cancelEdit() {
        // If no stickers were added, cancel immediately
        if (stickerMap.isEmpty()) {
            if (releaseListener != null) {
                releaseListener.onCameraFreezeReleased();
                TrackerEventLogger.log("camera_photo_freeze_cancel");
            }
            return;
        }

        // With stickers present, the cancel needs a confirmation dialog, which cannot be built
        // without a context, so the tap is ignored.
        if (fragment == null || fragment.getContext() == null) return;

        // Show confirmation dialog if stickers exist
        new ChoiceAlertDialog.AlertBuilder(fragment.getContext())
                .setTitle(AppResources2.StringRes.alert_cancel_edit_photo_title)
                .setPositiveButton(android.R.string.yes, (d, w) -> {
                    // Only "yes" releases the freeze; "no" just dismisses the dialog and keeps the
                    // stickers.
                    if (releaseListener != null) {
                        releaseListener.onCameraFreezeReleased();
                        TrackerEventLogger.log("camera_photo_freeze_cancel");
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Get sticker filters chain for GPU rendering
     */
    private Effect getStickerFilters() {
        // Null entries are skipped; after the last sticker is removed, an empty list goes to
        // combine.
        List<Effect> effects = new ArrayList<>();
        for (Effect effect : stickerMap.values()) {
            if (effect != null) {
                effects.add(effect);
            }
        }
        return EffectChain.combine(effects);
    }

    @Override
    public void onTransformChanged() {
        Set<Map.Entry<ReshapeOverlay, PointMapper>> entrySet = stickerMap.entrySet();

        for (Map.Entry<ReshapeOverlay, PointMapper> entry : entrySet) {
            updateStickerPoints(entry.getKey(), entry.getValue());
        }

        gpuImageView.requestRender();
    }

    @Override
    public void onStickerChanged(ReshapeOverlay reshapeOverlay) {
        updateStickerPoints(reshapeOverlay, stickerMap.get(reshapeOverlay));
        gpuImageView.requestRender();
    }

    @Override
    public void onStickerRemoved(ReshapeOverlay reshapeOverlay) {
        // The chain was built from the map's contents, so it must be rebuilt once the entry is
        // gone.
        stickerMap.remove(reshapeOverlay);
        gpuImageView.setFilter(getStickerFilters());
    }

    /**
     * Show watermark panel with animation
     */
    private void showWatermarkPanel() {
        // Runs only from INVISIBLE, so a panel that is already showing or GONE is left alone;
        // clearAnimation cancels any slide still running.
        if (watermarkContainer.getVisibility() == View.INVISIBLE) {
            watermarkContainer.clearAnimation();
            Animation showAnimation = SlideAnimations.createSlideInAnimation(300);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel becomes visible at the start of the slide-in, and the bottom bar
                    // is hidden so the panel takes its place.
                    watermarkContainer.setVisibility(View.VISIBLE);
                    if (bottomButtonContainer != null) {
                        bottomButtonContainer.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            watermarkContainer.startAnimation(showAnimation);
        }
    }

    /**
     * Hide watermark panel with animation
     */
    private void hideWatermarkPanel() {
        // The null check covers the watermarks-disabled case, where the root click listener still
        // calls this.
        if (watermarkContainer != null && watermarkContainer.getVisibility() == View.VISIBLE) {
            watermarkContainer.clearAnimation();
            Animation hideAnimation = SlideAnimations.createSlideOutAnimation(300);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (bottomButtonContainer != null) {
                        // The bottom bar comes back at the start, but the panel stays VISIBLE
                        // until the slide-out ends. It is then set to INVISIBLE, not GONE, which
                        // is the state showWatermarkPanel requires.
                        bottomButtonContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    watermarkContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            watermarkContainer.startAnimation(hideAnimation);
        }
    }

    /**
     * Setup watermark RecyclerView
     */
    private void setupWatermarkRecyclerView() {
        RecyclerView rv = findViewById(AppResources2.IdRes.water_mark_freezing_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping an item updates the preview image and the pending selection only; nothing is
        // stored until save.
        WaterMarkAdapter adapter = new WaterMarkAdapter(dataBean -> {
            watermarkImageView.setImageResource(WaterMarkUtils.getApplyResIdByName(dataBean.getName()));
            selectedWatermark = dataBean.getName();
        }, WaterMarkUtils.getSelectedName());
        rv.setAdapter(adapter);
    }

    /**
     * Get container layout params for watermark selection panel
     */
    private RelativeLayout.LayoutParams getWaterSelectContainerLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel fills the space below a 4:3 frame. On a 1080x2160 screen the height is 2160 -
        // 1440 = 720.
        params.height = getCurrentScreenHeight() - DisplayUtils.screenWidth * 4 / 3;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }

    /**
     * Get current screen height
     */
    private int getCurrentScreenHeight() {
        Point point = new Point();
        // Requires the fragment to be attached; a null activity here throws.
        fragment.getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * Create watermark layout params based on rotation
     */
    private FrameLayout.LayoutParams createWatermarkParams(int rotation) {
        // A square a fifth of the screen width: 216 px on a 1080-wide screen.
        int baseSize = (int) (DisplayUtils.screenWidth * 0.2f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(baseSize, baseSize);
        // Rotation picks the corner. Rotation 0 and any value other than 90, 180 or 270 give
        // bottom-end.
        switch (rotation) {
            case 90:
                params.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case 180:
                params.gravity = Gravity.START | Gravity.TOP;
                break;
            case 270:
                params.gravity = Gravity.END | Gravity.TOP;
                break;
            case 0:
                params.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            default:
                params.gravity = Gravity.END | Gravity.BOTTOM;
                break;
        }
        return params;
    }

    /**
     * Apply bottom margin based on aspect ratio
     */
    private RelativeLayout.LayoutParams applyBottomMargin(RelativeLayout.LayoutParams params) {
        switch (aspectRatio) {
            case Fullscreen:
                // Fullscreen lifts the bar by the watermark's side plus 4 dp, for example 216 px
                // plus 4 dp on a 1080-wide screen; framed ratios use a flat 20 dp.
                params.bottomMargin = (int) (DisplayUtils.screenWidth * 0.2f) + DisplayUtils.dpToPx(4f);
                break;
            case Ratio4_3:
            case Ratio1_1:
                params.bottomMargin = DisplayUtils.dpToPx(20f);
                break;
            default:
                params.bottomMargin = DisplayUtils.dpToPx(20f);
                break;
        }
        return params;
    }

    /**
     * Called when the frozen preview should be closed: after a cancel, or about a second after a
     * successful save.
     */
    public interface CameraFreezeReleaseListener {
        void onCameraFreezeReleased();
    }

}
