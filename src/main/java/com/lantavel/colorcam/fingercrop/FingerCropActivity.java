/*
 * Runs a two-stage cut-out editor over one photo. In the painting stage the user brushes a mask on
 * a finger paint view. The first tick turns that mask's crop into a movable overlay drawn on a GPU
 * image view, whose background can be replaced by another album photo, and the second tick saves
 * the filtered result. The isPainting flag picks the stage, and onTickClicked and onForkClicked
 * switch between the stages. Photos arrive asynchronously through loadImage into setSourceBitmap.
 * regionFilters pairs each overlay with a PointMapper filter, and reshaper, zoom and layout
 * callbacks keep their vertices in step.
 */
package com.lantavel.colorcam.fingercrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lantavel.colorcam.SavePhotoActivity2;
import com.lantavel.colorcam.widget.CircleSizeSelectView;
import com.lantavel.colorcam.widget.ReshaperContainerView;
import com.lantavel.colorcam.widget.ZoomGPUImageView;
import com.lantavel.colorcam.widget.beauty.painting.AbsFilterPaintView;
import com.lantavel.colorcam.widget.beauty.painting.FingerPaintView;
import com.priledor.style.picscollage.AppContextHolder;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.ScreenUtils;
import com.priledor.style.picscollage.CameraAnalytics;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.CameraPreferences;
import com.priledor.style.picscollage.AppResources;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.PhotoLockUtils;
import com.priledor.style.picscollage.PhotoDecoder;
import com.priledor.style.picscollage.RoundedBackgrounds;
import com.priledor.style.picscollage.GuideDialog;
import com.priledor.style.picscollage.ReshapeOverlay;
import com.priledor.style.picscollage.BlendMode;
import com.priledor.style.picscollage.ImageSize;
import com.priledor.style.picscollage.PointMapper;
import com.priledor.style.picscollage.SimpleAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the reshaper container's change listener, which keeps filters following the overlays,
 * and as the GPU view's zoom listener, which keeps the overlays following the image.
 */
public class FingerCropActivity extends BaseActivity implements ReshaperContainerView.OnReshaperChangedListener, ZoomGPUImageView.OnZoomListener {
    /**
     * Request code sent with the album pick in pickAlbumPhotos and matched again in
     * onActivityResult.
     */
    private static int pickRequestCode = 1;
    /**
     * Upper scale limit passed to reshaperContainer.animateScale when a new cut-out is zoomed to
     * fit the image frame.
     */
    private static float maxZoom  = 3f;

    private ImageView tickButton;
    private ImageView guideButton;
    private ImageView forkButton;

    ZoomGPUImageView gpuImageView;
    private FrameLayout gpuImageViewContainer;
    private FrameLayout paintViewContainer;
    private FrameLayout editUpperContainer;

    private FingerPaintView fingerPaintView;
    ImageView eraserButton;
    ImageView brushButton;
    CircleSizeSelectView sizeSelector;
    private Button chooseButton;
    private Button compareButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private PercentFrameLayout previewContainer;
    private ImageView previewImageView;

    private ReshaperContainerView reshaperContainer;
    /**
     * Screen rectangle of the newest overlay, built from its first and third vertices in
     * addRegion, and reused to place the cut-out again after the background photo changes.
     */
    private RectF cropRect;
    /**
     * True in the painting stage. Set in onCreate, cleared by a valid first tick, and set again by
     * the fork button in the zoom stage.
     */
    private boolean isPainting;

    /**
     * First photo loaded into the paint view, used again as the GPU background when the fork
     * button returns to painting.
     */
    private Bitmap originalBitmap;
    /**
     * Bitmap of the last accepted crop, kept so a newly picked background can get the same cut-out
     * again.
     */
    private Bitmap croppedBitmap;

    private TextView titleText;
    /**
     * Insertion order is kept, so onTransformChanged updates filters in the order their overlays
     * were added. The map is always cleared together with reshaperContainer.removeAllStickers().
     */
    private LinkedHashMap<ReshapeOverlay, PointMapper> regionFilters = new LinkedHashMap<>();

    /**
     * Held in a field so onDestroy can remove the same listener that initViews added.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layouts.activity_finger_crop);
        // Set before the first load, so the re-add branch in setSourceBitmap cannot run for the
        // initial photo.
        isPainting = true;
        initViews();
        // The first photo feeds both the paint view (as original) and the GPU background (as
        // filter source).
        loadImage(getIntent(), true, true);

        // The preference flag is written before the guide shows, so the guide appears at most once
        // even if the activity closes while it is open.
        if (!CameraPreferences.isFingerGeneralGuideShown()) {
            CameraPreferences.setFingerGeneralGuideShown(true);
            showGuide();
        }
    }

    /**
     * Finds the picture in this order: the intent's data URI looked up in AlbumManager, then a
     * serialized album entry extra, then a remote URL extra, which is read only when there is no
     * data URI. Non-private entries go through PhotoDecoder, private ones through
     * PhotoLockUtils.BitmapLoader capped at screen size, and URLs through Glide. Each path calls
     * setSourceBitmap later on success or shows a toast on failure. If no source matches, nothing
     * loads. The paint mode is reset to DRAW at once, before any bitmap arrives.
     */
    private void loadImage(Intent intent, final boolean updateFilter, final boolean updateOriginal) {
        Uri targetUri = intent.getData();
        String photoUrl = null;
        if (targetUri == null && intent.hasExtra("key_remote_photo_url")) {
            photoUrl = intent.getStringExtra("key_remote_photo_url");
        }

        // A URI that AlbumManager does not know falls through to the entry extra below.
        AlbumManager.MediaInfo info = targetUri != null ? AlbumManager.getInstance().getEntry(targetUri) : null;
        if (info == null) {
            info = (AlbumManager.MediaInfo) intent.getSerializableExtra("intent_extra_photo_entry");
        }

        if (info != null) {
            if (!info.isPrivate) {
                new PhotoDecoder(new PhotoDecoder.DecodeListener() {
                    @Override
                    public void onDecodeSuccess(PhotoDecoder.DecodeResult result) {
                        // Decoding finishes on a pool thread after an unknown delay, so the
                        // activity may be gone by the time the result arrives.
                        if (!isDestroyed()) {
                            setSourceBitmap(result.bitmap, updateFilter, updateOriginal);
                        }
                    }

                    @Override
                    public void onDecodeFailed() {
                        Toast.makeText(FingerCropActivity.this, AppResources.StringRes.load_photo_failed, Toast.LENGTH_LONG).show();
                    }
                }, Uri.fromFile(new File(info.getPath()))
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // The display size bounds the decoded bitmap, for example 1080 by 2340 pixels on
                // such a screen.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                ImageSize maxSize = new ImageSize(dm.widthPixels, dm.heightPixels);
                // The loader reports failure by passing a null bitmap rather than through a
                // separate callback.
                new PhotoLockUtils.BitmapLoader(info.getPath(), null, maxSize, b -> {
                    if (b == null) {
                        Toast.makeText(this, AppResources.StringRes.load_photo_failed, Toast.LENGTH_LONG).show();
                    } else if (!isDestroyed()) {
                        setSourceBitmap(b, updateFilter, updateOriginal);
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (photoUrl != null) {
            // The request uses the application context, so its lifetime is tied to the application
            // rather than to this activity.
            Glide.with(AppContextHolder.getContext())
                    .load(photoUrl)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // The loaded drawable is cast to BitmapDrawable to get a bitmap that
                            // setSourceBitmap can use.
                            setSourceBitmap(((BitmapDrawable) resource).getBitmap(), updateFilter, updateOriginal);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            Toast.makeText(FingerCropActivity.this, AppResources.StringRes.load_photo_failed, Toast.LENGTH_LONG).show();
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        }
        //默认是画模式
        fingerPaintView.setPaintMode(AbsFilterPaintView.PaintMode.DRAW);
    }

    /**
     * Spreads a loaded bitmap to the views that the flags select. updateOriginal makes it the
     * paint-stage source and resets the brush size. updateFilter makes it the GPU background with
     * no filter. Callers: onCreate passes true, true, while the album result and the fork button
     * pass true, false, so only the background changes and originalBitmap and the painted mask
     * stay.
     */
    private void setSourceBitmap(Bitmap bitmap, boolean updateFilter, boolean updateOriginal) {
        if (updateOriginal) {
            originalBitmap = bitmap;
            fingerPaintView.setImage(bitmap, AppResources.ColorRes.color_accent_primary, BlendMode.Normal);
            // Matches what the size listener gives for index 2, (2 + 1) / count. With five sizes
            // both give 0.6, so the brush and the selector agree.
            fingerPaintView.setBrushSizeProgress(3f / sizeSelector.getSizeCount());
            sizeSelector.setCurrentSelect(2);
        }
        if (updateFilter) {
            gpuImageView.setBitmap(bitmap);
            // Clears the old region filter. addRegion sets a new one when a cut-out is placed
            // again.
            gpuImageView.setFilter(null);
            // A new background in the zoom stage gets the kept cut-out again, without zooming.
            if (!updateOriginal && !isPainting) {
                // From the fork button, isPainting is already true, so nothing is re-added here.
                // From an album pick it reuses the rectangle the previous addRegion left, which
                // after zooming is the scaled rectangle. A null croppedBitmap or cropRect makes
                // addRegion do nothing.
                addRegion(croppedBitmap, cropRect, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gpuImageView.removeOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Finds or builds the views of both stages and wires their listeners. It must run before
     * loadImage, which calls fingerPaintView directly.
     */
    private void initViews() {
        fingerPaintView = (FingerPaintView) findViewById(AppResources.ViewIds.fingerpaint_view);
        // Hides the compare button while a stroke is in progress and refreshes undo and redo on
        // every paint event.
        fingerPaintView.setOnPaintListener(new AbsFilterPaintView.PaintListener() {
            @Override
            public void onPaintStart() {
                compareButton.setVisibility(View.INVISIBLE);
                updateUndoRedoState();
            }

            @Override
            public void onPaintEnd() {
                compareButton.setVisibility(View.VISIBLE);
                updateUndoRedoState();
                // A one-time tip pointing at the tick button, shown after the first finished
                // stroke.
                if (!CameraPreferences.isFingerNextStepGuideShown()) {
                    CameraPreferences.setFingerNextStepGuideShown(true);
                    showNextTip(tickButton);
                }
            }

            @Override
            public void onPaintUpdate() {
                updateUndoRedoState();
            }

            @Override
            public void onPaintReset() {
                updateUndoRedoState();
            }
        });
        fingerPaintView.setBackgroundColor(getResources().getColor(
                AppResources.ColorRes.photo_edit_image_bg));
        reshaperContainer = (ReshaperContainerView) findViewById(AppResources.ViewIds.reshaper_container);
        reshaperContainer.setOnReshaperChangedListener(this);


        // bottom bar
        RelativeLayout bottomBarView = (RelativeLayout) View.inflate(this, AppResources.Layouts.finger_crop_bottom_bar, null);
        bottomBarView.setVisibility(View.VISIBLE);
        forkButton = (ImageView) bottomBarView.findViewById(AppResources.ViewIds.fork_button);
        forkButton.setOnClickListener(v -> onForkClicked());
        tickButton = (ImageView) bottomBarView.findViewById(AppResources.ViewIds.tick_button);
        tickButton.setOnClickListener(v -> onTickClicked());
        guideButton = (ImageView) bottomBarView.findViewById(AppResources.ViewIds.guide_button);
        guideButton.setOnClickListener(v -> showGuide());

        titleText = (TextView) bottomBarView.findViewById(AppResources.ViewIds.editing_menu_title);
        titleText.setText(AppResources.StringRes.cutout_crop);

        // upper views
        gpuImageView = (ZoomGPUImageView) findViewById(AppResources.ViewIds.gpu_image_view);
        // The view can resize after regions are placed. Re-mapping needs a loaded image, so it is
        // skipped until a photo has loaded.
        layoutChangeListener = (v, l, t, r, b, oL, oT, oR, oB) -> {
            if (originalBitmap != null) {
                updateRegionPoints();
            }
        };
        gpuImageView.addOnLayoutChangeListener(layoutChangeListener);

        gpuImageView.setBackgroundColor(getResources().getColor(
                AppResources.ColorRes.photo_edit_image_bg));
        gpuImageView.setOnZoomListener(this);
        compareButton = (Button) findViewById(AppResources.ViewIds.compare_button);
        compareButton.setBackgroundResource(AppResources.DrawableRes.cut_compare_normal);
        compareButton.setEnabled(true);
        // Press and hold previews the current crop. Release or cancel hides it. Returning true
        // consumes every touch event.
        compareButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FingerPaintView.CropResult result = fingerPaintView.getCropResult();
                compareButton.setBackgroundResource(AppResources.DrawableRes.cut_compare_pressed);

                // With no crop yet, only the button background changes and no preview is shown.
                if (result != null) {
                    previewContainer.setVisibility(View.VISIBLE);
                    previewImageView.setImageBitmap(result.bitmap);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                previewContainer.setVisibility(View.GONE);
                compareButton.setBackgroundResource(AppResources.DrawableRes.cut_compare_normal);
            }
            return true;
        });

        chooseButton = (Button) findViewById(AppResources.ViewIds.choose_button);
        chooseButton.setOnClickListener(v -> pickAlbumPhotos());

        // edit menu, size select, eraser and brush
        RelativeLayout menuContainer = new RelativeLayout(this);
        sizeSelector = new CircleSizeSelectView(this);
        // The selector takes 60 percent of the screen width and 50 dp in height, for example 648
        // pixels wide on a 1080-pixel screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (ScreenUtils2.screenWidth * 0.6), ScreenUtils2.dpToPx(50));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        eraserButton = new ImageView(this);
        Drawable eraserNormal = getResources().getDrawable(AppResources.DrawableRes.ic_eraser);
        Drawable eraserPressed = getResources().getDrawable(AppResources.DrawableRes.ic_eraser_pressed);
        Drawable brushNormal = getResources().getDrawable(AppResources.DrawableRes.cut_brush_normal);
        Drawable brushPressed = getResources().getDrawable(AppResources.DrawableRes.cut_brush_pressed);
        eraserButton.setImageDrawable(eraserNormal);
        // Acts only when the current mode is DRAW, so tapping the eraser again changes nothing.
        // The two buttons always show opposite pressed states.
        eraserButton.setOnClickListener(view -> {
            if (fingerPaintView.getPaintMode() == AbsFilterPaintView.PaintMode.DRAW) {
                fingerPaintView.setPaintMode(AbsFilterPaintView.PaintMode.ERASE);
                eraserButton.setImageDrawable(eraserPressed);
                brushButton.setImageDrawable(brushNormal);
            }
        });
        brushButton = new ImageView(this);
        brushButton.setImageDrawable(brushPressed);
        // The mirror of the eraser handler: acts only in ERASE mode and restores DRAW mode with
        // the brush icon pressed.
        brushButton.setOnClickListener(view -> {
            if (fingerPaintView.getPaintMode() == AbsFilterPaintView.PaintMode.ERASE) {
                brushButton.setImageDrawable(brushPressed);
                eraserButton.setImageDrawable(eraserNormal);
                fingerPaintView.setPaintMode(AbsFilterPaintView.PaintMode.DRAW);
            }
        });

        sizeSelector.setLayoutParams(params);
        sizeSelector.setStyle(1);
        menuContainer.addView(sizeSelector);
        // Maps the selected index to a brush fraction, (index + 1) / count: the first index gives
        // 1/count and the last gives 1.
        sizeSelector.setSelectChangedListener(index -> fingerPaintView.setBrushSizeProgress((float) (index + 1) / sizeSelector.getSizeCount()));
        sizeSelector.setCurrentSelect(2);

        RelativeLayout.LayoutParams eraserParams = new RelativeLayout.LayoutParams(
                ScreenUtils2.dpToPx(36), ScreenUtils2.dpToPx(36));
        int margin = ScreenUtils2.dpToPx(8);
        eraserParams.setMargins(margin, margin, margin, margin);
        // Eraser sits at the end edge and brush at the start edge, both vertically centred, with
        // the size selector between them.
        eraserParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        eraserParams.addRule(RelativeLayout.CENTER_VERTICAL);
        eraserButton.setLayoutParams(eraserParams);
        menuContainer.addView(eraserButton);
        RelativeLayout.LayoutParams brushParams = new RelativeLayout.LayoutParams(
                ScreenUtils2.dpToPx(36), ScreenUtils2.dpToPx(36));
        brushParams.setMargins(margin, margin, margin, margin);
        brushParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        brushParams.addRule(RelativeLayout.CENTER_VERTICAL);
        brushButton.setLayoutParams(brushParams);
        menuContainer.addView(brushButton);


        previewContainer = (PercentFrameLayout) findViewById(AppResources.ViewIds.preview_container);
        previewImageView = (ImageView) findViewById(AppResources.ViewIds.preview_imgview);
        undoButton = (ImageButton) findViewById(AppResources.ViewIds.undo_button);
        redoButton = (ImageButton) findViewById(AppResources.ViewIds.redo_button);
        undoButton.setOnClickListener(v -> fingerPaintView.undo());
        redoButton.setOnClickListener(v -> fingerPaintView.redo());
        // Sets the undo and redo buttons from the paint view's state before any image is loaded.
        updateUndoRedoState();
        editUpperContainer = (FrameLayout) findViewById(AppResources.ViewIds.edit_upper_container);
        // The menu lives in editUpperContainer, which is hidden as one unit in the zoom stage.
        editUpperContainer.addView(menuContainer);

        FrameLayout bottomContainer = (FrameLayout) findViewById(AppResources.ViewIds.bottom_bar_layout_container);
        bottomContainer.addView(bottomBarView);

        gpuImageViewContainer = (FrameLayout) findViewById(AppResources.ViewIds.gpu_image_view_container);
        gpuImageViewContainer.setBackgroundColor(getResources().getColor(
                AppResources.ColorRes.photo_edit_image_bg));
        paintViewContainer = (FrameLayout) findViewById(AppResources.ViewIds.paint_view_container);

    }


    /**
     * Shows a one-time tip pointing at v. A white-tinted snapshot of the view is passed to the
     * dialog with the view's own screen position and size, while the arrow anchor is shifted 20
     * percent of the view width to the right. Offsets come from screen width: at 1080 pixels,
     * 0.295 gives 318 and 0.015 gives 16 after truncation.
     */
    private void showNextTip(View v) {
        int[] point = new int[2];
        v.getLocationOnScreen(point);
        int x = point[0], y = point[1];
        // Only the anchor copy moves. x and y keep the view's true top-left corner for the
        // highlight.
        point[0] += (v.getWidth() * 0.2);
        int width = ScreenUtils.getScreenWidth();

        AppCompatImageView target = new AppCompatImageView(this);
        Bitmap bitmap = ScreenUtils2.drawViewToBitmap(v);
        target.setImageBitmap(bitmap);
        target.setColorFilter(Color.WHITE);
        View tip = LayoutInflater.from(this).inflate(AppResources.Layouts.layout_tip_content_for_private_album, null);
        ((TextView) tip.findViewById(AppResources.ViewIds.tip_top_text_view)).setText(AppResources.StringRes.cutout_guid_next);
        Button button = (Button) tip.findViewById(AppResources.ViewIds.button);
        button.setBackground(RoundedBackgrounds.createRippleFill(
                getResources().getColor(AppResources.ColorRes.color_accent_primary),
                getResources().getDimension(AppResources.Dimens.got_it_radius)));
        GuideDialog tipDialog = new GuideDialog(this)
                .setContentView(tip)
                .setBackgroundColor(getResources().getColor(AppResources.ColorRes.white))
                .setAnchor(point)
                .setArrowDirection(0)
                .setCanceledOnTouchOutside(false)
                .setShowArrow(true)
                .setOffset((int) (width * 0.295), (int) (width * 0.015))
                .setAnimation(200, new float[]{0, 1})
                .setOutsideColor(getResources().getColor(AppResources.ColorRes.outside_color_trans))
                .build();
        tipDialog.show(target, x, y, v.getWidth(), v.getHeight());

        // The dialog was built not to cancel on outside touches, so this button is the dismissal
        // path set here. It also hides the highlight image.
        button.setOnClickListener(view -> {
            target.setVisibility(View.GONE);
            tipDialog.dismiss();
        });
    }

    /**
     * Same tip layout as showNextTip, but the arrow points at the horizontal centre, 8 dp above
     * the view, and the highlight draws the given drawable instead of a snapshot of the view.
     */
    private void showBackgroundTip(View v, Drawable d) {
        int[] point = new int[2];
        v.getLocationOnScreen(point);
        int x = point[0], y = point[1];
        point[0] += (v.getWidth() * 0.5);
        point[1] -= ScreenUtils2.dpToPx(8);
        int width = ScreenUtils.getScreenWidth();

        AppCompatImageView target = new AppCompatImageView(this);
        target.setBackgroundDrawable(d);
        target.setColorFilter(Color.WHITE);
        View tip = LayoutInflater.from(this).inflate(AppResources.Layouts.layout_tip_content_for_private_album, null);
        ((TextView) tip.findViewById(AppResources.ViewIds.tip_top_text_view)).setText(AppResources.StringRes.cutout_guid_background);
        Button button = (Button) tip.findViewById(AppResources.ViewIds.button);
        button.setBackground(RoundedBackgrounds.createRippleFill(
                getResources().getColor(AppResources.ColorRes.color_accent_primary),
                getResources().getDimension(AppResources.Dimens.got_it_radius)));
        GuideDialog tipDialog = new GuideDialog(this)
                .setContentView(tip)
                .setBackgroundColor(getResources().getColor(AppResources.ColorRes.white))
                .setAnchor(point)
                .setArrowDirection(0)
                .setCanceledOnTouchOutside(false)
                .setShowArrow(true)
                .setOffset((int) (width * 0.295), (int) (width * 0.015))
                .setAnimation(200, new float[]{0, 1})
                .setOutsideColor(getResources().getColor(AppResources.ColorRes.outside_color_trans))
                .build();
        tipDialog.show(target, x, y, v.getWidth(), v.getHeight());

        button.setOnClickListener(view -> {
            target.setVisibility(View.GONE);
            tipDialog.dismiss();
        });
    }

    /**
     * Shows a non-cancelable dialog with a title, a subtitle and a looping guide video that starts
     * once it is prepared. Only the position button closes the dialog.
     */
    private void showGuide() {

        int guideVideoId = AppResources.GuideVideoIds.guide_mp4_crop;
        int title = AppResources.StringRes.cutout_crop;
        int subtitle = AppResources.StringRes.cutout_general_guide;

        SimpleAlertDialog.AlertBuilder builder = new SimpleAlertDialog.AlertBuilder(this);
        View guideView = LayoutInflater.from(getBaseContext())
                .inflate(AppResources.Layouts.alert_edit_menu_guide, null);
        guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + guideVideoId);
        String path = uri.toString();
        VideoView guideVideo = (VideoView) guideView
                .findViewById(AppResources.ViewIds.guide_video_view);
        guideVideo.setVideoPath(path);
        // Draws the video surface above the window so it stays visible inside the dialog.
        guideVideo.setZOrderOnTop(true);
        guideVideo
                .setOnPreparedListener(mp -> {
                    mp.start();
                    mp.setLooping(true);
                });
        ((TextView) guideView.findViewById(AppResources.ViewIds.guide_main_title))
                .setText(title);
        ((TextView) guideView.findViewById(AppResources.ViewIds.guide_subTitle))
                .setText(subtitle);
        TextView positionButton = (TextView) guideView.findViewById(AppResources.ViewIds.guide_position_button);
        positionButton.setBackground(RoundedBackgrounds.createRippleFill(
                getResources().getColor(AppResources.ColorRes.color_accent_primary),
                (float) ScreenUtils2.dpToPx(20)));

        builder.setView(guideView).setCancelable(false);
        SimpleAlertDialog dialog = builder.create();
        positionButton.setOnClickListener(v -> {

            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Opens the album activity for a pick result, passing a source key and a list of URL strings
     * read from AssetConfig. When the config returns null, the list is sent empty. The chosen
     * photo comes back in onActivityResult.
     */
    private void pickAlbumPhotos() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityClasses.getAlbumActivityClass());
        intent.setAction(Intent.ACTION_PICK);
        intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_finger_crop");

        List<String> paymentKeyword = AssetConfig.getStringList("Application",
                "BigCamera",
                "Background");
        ArrayList<String> forbiddenUrls = new ArrayList<>();
        if (paymentKeyword != null) {
            forbiddenUrls.addAll(paymentKeyword);
        }
        intent.putStringArrayListExtra("intent_extra_photo_urls", forbiddenUrls);
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the editor unchanged.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            // Saved and restored because loadImage always sets the paint mode back to DRAW.
            AbsFilterPaintView.PaintMode mode = fingerPaintView.getPaintMode();
            // Old overlays and their filters are dropped before the new background arrives.
            // cropRect and croppedBitmap stay so the cut-out can be placed again.
            reshaperContainer.removeAllStickers();
            regionFilters.clear();
            // Only the GPU background is replaced. The original photo and the painted mask stay as
            // they are.
            loadImage(data, true, false);
            fingerPaintView.setPaintMode(mode);
            // The region is re-added from the crop kept by the last addRegion call: croppedBitmap
            // at cropRect, the sticker's final screen rectangle, without zooming again. This
            // happens in setSourceBitmap once the new picture has loaded.

        }
    }

    /**
     * In the painting stage, checks the paint view's crop, switches the screen to the zoom stage
     * and places the cut-out centred on the image. In the zoom stage it saves. Before any photo
     * has loaded it does nothing.
     */
    public void onTickClicked() {

        if (originalBitmap == null) {
            return;
        }

        if (isPainting) {
            FingerPaintView.CropResult result = fingerPaintView.getCropResult();

            // A crop with no bitmap or no bounds keeps the user in the painting stage with a
            // toast.
            if (result != null && result.bitmap != null && result.bounds != null) {

                if (!CameraPreferences.isFingerChooseGuideShown()) {
                    CameraPreferences.setFingerChooseGuideShown(true);
                    showBackgroundTip(chooseButton, getResources().getDrawable(AppResources.DrawableRes.cut_choose_pressed));
                }

                CameraAnalytics.log("bigcamera_next_clicked");
                isPainting = false;
                gpuImageViewContainer.setVisibility(View.VISIBLE);
                paintViewContainer.setVisibility(View.INVISIBLE);
                compareButton.setVisibility(View.INVISIBLE);
                editUpperContainer.setVisibility(View.GONE);
                titleText.setText(AppResources.StringRes.cutout_zoom);

                // bound and dest are in image pixels. dest has the crop's size, moved so its
                // centre falls on the image centre.
                RectF bound = new RectF(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                RectF rect = result.bounds;
                RectF dest = alignRect(bound, rect);

                Matrix matrix = new Matrix();
                // The display matrix converts image pixels to the view's screen coordinates, which
                // is the space the reshaper container uses.
                gpuImageView.getDisplayMatrix(matrix);
                RectF destMapped = new RectF();
                matrix.mapRect(destMapped, dest);
                // The first placement zooms the overlay to fit the image frame, up to maxZoom.
                addRegion(result.bitmap, destMapped,true);
                // Stored after addRegion, so a later background swap can place this same cut-out
                // at cropRect.
                croppedBitmap = result.bitmap;

                tickButton.setImageResource(AppResources.DrawableRes.ic_done);
                forkButton.setImageResource(AppResources.DrawableRes.cutout_arrow_left);
                guideButton.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(this, AppResources.StringRes.cutout_invalid_area, Toast.LENGTH_SHORT).show();
            }
        } else {
            CameraAnalytics.log("bigcamera_save_clicked");
            saveResult();
        }
    }

    /**
     * Moves source by the difference of the two centres and keeps its size. For example, a 1000 by
     * 800 target has centre (500, 400). Source (100, 100, 300, 200) has centre (200, 150), so dx =
     * 300 and dy = 250, giving (400, 350, 600, 450).
     */
    private RectF alignRect(final RectF target, final RectF source) {
        float dx = target.centerX() - source.centerX();
        float dy = target.centerY() - source.centerY();
        Matrix matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        RectF destRect = new RectF();
        matrix.mapRect(destRect, source);
        return destRect;
    }

    /**
     * Creates an overlay at a screen rectangle and a PointMapper filter that draws bitmap at full
     * mix. It sets the filter's vertices from the overlay, records the pair and sets the filter on
     * the GPU view. With zoom2MaxRatio the overlay is animated to fit imageFrame, and
     * resultSticker is transformed by the returned matrix to compute the final position. cropRect
     * is then taken from vertices 0 and 2. A null bitmap or rect does nothing and leaves cropRect
     * as it was.
     */
    private void addRegion(Bitmap bitmap, RectF rect, boolean zoom2MaxRatio) {
        if (bitmap != null && rect != null) {
            ReshapeOverlay sticker = reshaperContainer.addStickerFromRect("", rect,false);
            PointMapper filter = new PointMapper();
            filter.setBitmap(bitmap);
            filter.setMix(1f);
            reshaperContainer.addStickerView(sticker);
            // Vertices are computed before the pair is stored, so the filter has a region before
            // its first render.
            applyRegionFilter(sticker, filter);
            regionFilters.put(sticker, filter);
            gpuImageView.setFilter(filter);

            RectF imageFrame = gpuImageView.getImageRect(null);
            ReshapeOverlay resultSticker = new ReshapeOverlay(sticker);

            if (zoom2MaxRatio) {
                float fitRatio = reshaperContainer.findFitScale(sticker, imageFrame);
                Matrix matrix = reshaperContainer.animateScale(sticker, fitRatio, maxZoom);
                resultSticker.transform(matrix);
            }

            // 通过计算结果更新移动位置
            float[] va = resultSticker.getVertexArray();
            // Elements 0–1 and 4–5 are the first and third vertices, used as opposite corners of
            // the rectangle.
            cropRect = new RectF(va[0], va[1], va[4], va[5]);
        }
    }

    /**
     * Converts an overlay's screen vertices into the filter's space. The inverse of the display
     * matrix gives image pixels, and PointMapper.normalizeVertices then divides by the GPU view's
     * image size. Only the first eight floats, four points, are used.
     */
    private void applyRegionFilter(ReshapeOverlay sticker, PointMapper filter) {
        Matrix matrix = new Matrix();
        Matrix inverted = new Matrix();
        float[] verticesOnScreen = sticker.getVertexArray();
        gpuImageView.getDisplayMatrix(matrix);
        // With no filter the vertices stay in screen space and nothing is set.
        if (filter != null && gpuImageView != null) {
            matrix.invert(inverted);
            inverted.mapPoints(verticesOnScreen);
            int imageWidth = gpuImageView.getImageWidth();
            int imageHeight = gpuImageView.getImageHeight();
            float[] vertices = new float[8];
            System.arraycopy(verticesOnScreen, 0, vertices, 0, 8);
            float[] normalized = new float[8];
            PointMapper.normalizeVertices(vertices, normalized, imageWidth, imageHeight);
            filter.setVertices(normalized);
        }
    }

    /**
     * The reverse of applyRegionFilter. Normalized vertices are scaled back by the GPU view's image
     * size and mapped through the display matrix. They are then copied onto each sticker, so the
     * overlays follow the image after a layout change.
     */
    void updateRegionPoints() {
        Matrix matrix = gpuImageView.getDisplayMatrix(null);
        for (Map.Entry<ReshapeOverlay, PointMapper> entry : regionFilters.entrySet()) {
            float[] src = entry.getValue().getVertices();
            float[] dst = new float[8];
            PointMapper.denormalizeVertices(src, dst, gpuImageView.getImageWidth(), gpuImageView.getImageHeight());
            float[] dstMapped = new float[8];
            matrix.mapPoints(dstMapped, dst);

            // Points are built from the eight floats as four (x, y) pairs, in the same order
            // applyRegionFilter read them.
            List<PointF> points = new ArrayList<>();
            points.add(new PointF(dstMapped[0], dstMapped[1]));
            points.add(new PointF(dstMapped[2], dstMapped[3]));
            points.add(new PointF(dstMapped[4], dstMapped[5]));
            points.add(new PointF(dstMapped[6], dstMapped[7]));
            entry.getKey().setVerticesCopy(points);
        }
    }

    /**
     * In the painting stage, closes the activity. In the zoom stage, removes all overlays and
     * filters, puts originalBitmap back as the GPU background and restores the painting-stage
     * views and icons. The painted mask inside fingerPaintView is not touched, so the next tick
     * can use it again.
     */
    public void onForkClicked() {
        if (isPainting) {
            finish();
        } else {
            // Set before setSourceBitmap so its re-add branch does not place the cut-out again.
            isPainting = true;
            reshaperContainer.removeAllStickers();
            regionFilters.clear();
            gpuImageView.setFilter(null);
            setSourceBitmap(originalBitmap, true, false);
            gpuImageViewContainer.setVisibility(View.INVISIBLE);
            paintViewContainer.setVisibility(View.VISIBLE);
            compareButton.setVisibility(View.VISIBLE);
            editUpperContainer.setVisibility(View.VISIBLE);
            titleText.setText(AppResources.StringRes.cutout_crop);
            tickButton.setImageResource(AppResources.DrawableRes.cutout_arrow_right);
            forkButton.setImageResource(AppResources.DrawableRes.ic_fork);
            guideButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undo and redo follow the paint view's history and are hidden while a stroke is in progress.
     */
    private void updateUndoRedoState() {
        undoButton.setEnabled(fingerPaintView.canUndo());
        redoButton.setEnabled(fingerPaintView.canRedo());
        undoButton.setVisibility(fingerPaintView.isPainting() ? View.INVISIBLE : View.VISIBLE);
        redoButton.setVisibility(fingerPaintView.isPainting() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onTransformChanged() {
        for (Map.Entry<ReshapeOverlay, PointMapper> entry : regionFilters.entrySet()) {
            applyRegionFilter(entry.getKey(), entry.getValue());
        }
        gpuImageView.requestRender();
    }

    @Override
    public void onStickerChanged(ReshapeOverlay sticker) {
        // Updates only the overlay that changed, looked up in regionFilters, then requests a
        // render.
        applyRegionFilter(sticker, regionFilters.get(sticker));
        gpuImageView.requestRender();
    }

    @Override
    public void onStickerRemoved(ReshapeOverlay sticker) {}

    /**
     * Sends the GPU view's filtered bitmap to the save screen, then after a 1000 ms delay returns
     * RESULT_OK and closes this activity.
     */
    private void saveResult() {
        SavePhotoActivity2.launchSavePhoto(this, gpuImageView, gpuImageView.getFilteredBitmap(), false,
                "interstitial_photo_save", "express_ad_photo_save");
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK, null);
            finish();
        }, 1000);
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        reshaperContainer.applyMatrix(matrix);
    }
}
