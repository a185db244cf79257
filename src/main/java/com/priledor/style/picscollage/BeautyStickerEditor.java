/*
 * Lets the user place bitmap stickers such as makeup or body overlays on a photo, reshape them and
 * set their opacity and hue, with undo and redo. Each placed sticker pairs an on-screen
 * ReshapeOverlay with an OverlayFilterBase texture, and the textures are chained into the zoom
 * view's GPU filter. Points are converted between screen, image and texture space in both
 * directions: applyStickerPoints handles user edits and updateStickerTransform handles undo. For
 * the eye and eyebrow menus, stickers wait for face detection, with a timeout, so they can be
 * anchored to face points. Every edit is recorded in an UndoManager as a command object.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lantavel.colorcam.engine.edit.view.EditProcessingLayout;
import com.lantavel.colorcam.widget.EditMenuBaseView;
import com.lantavel.colorcam.widget.ReshaperContainerView;
import com.lantavel.colorcam.widget.ZoomGPUImageView;
import com.lantavel.colorcam.widget.ZoomImageView;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A menu page that is also the listener for reshaper changes and events, filter toggles, sticker
 * list selection, share results and undo state. Most of its state lives in the stickers list,
 * which the command classes swap and mutate.
 */
public class BeautyStickerEditor extends EditMenuPage
        implements ReshaperContainerView.OnReshaperChangedListener,
        ReshaperContainerView.ReshaperEventListener,
        ZoomGPUImageView.FilterToggleListener, StickerListAdapter.SelectListener, ShareCallback,
        UndoManager.StateListener {
    /**
     * The RecyclerView adapter over stickerItems; its onShare callback delivers the chosen bitmaps
     * and names to this class.
     */
    private StickerListAdapter stickerAdapter;
    /**
     * The live stickers, in the order they were added; ReplaceStickersCommand pairs them by index
     * with its bitmap lists, and SnapshotCommand may replace the whole list object.
     */
    private List<StickerItem> stickers = new ArrayList<>();
    private ReshaperContainerView reshaperView;
    private LinearLayout adjustorLayout;
    private SeekBar adjustSeekBar;
    private SeekBar hueSeekBar;
    private EditMenuBaseView stretchMenu;
    private EditMenuBaseView reshapeMenu;
    private EditMenuBaseView hueMenu;
    private RecyclerView stickerRecycler;
    private List<BeautyStickerItem> stickerItems;
    /**
     * Undo history; its StateListener callback keeps the undo and redo buttons in step via
     * refreshMenuState.
     */
    private UndoManager historyManager;
    /**
     * Scratch matrices reused by applyStickerPoints to avoid allocating on every touch update.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix inverseImageMatrix = new Matrix();
    /**
     * Texture copy taken in onStickerPressed and compared with the released state in
     * onStickerReleased to decide whether an undo step is needed.
     */
    private OverlayFilterBase originalTexture;
    private EditProcessingLayout processingLayout;
    /**
     * A share request held back while face detection is still running; onFaceDetected replays it
     * and then clears it.
     */
    private PendingRequest pendingRequest;
    /**
     * Set once the ten-second wait for a face result has expired, so canApplyStickers stops
     * blocking even without a result.
     */
    private boolean faceTimedOut;
    /**
     * Copies of the stickers taken after each successful onShare; the next onShare reads them by
     * index for the replace step's old bitmaps and names.
     */
    private List<StickerItem> previousStickers = new ArrayList<>();
    /**
     * Copies saved by onFinish; addStickers takes back an entry whose name matches instead of
     * building a new sticker.
     */
    private List<StickerItem> removedStickers = new ArrayList<>();
    /**
     * True while the adjust panel (stretch, reshape, hue) is shown; it stops selection and empty
     * touches from toggling the opacity slider.
     */
    private boolean menuOpen = false;
    /**
     * Hue per sticker name, stored as seek bar progress minus one; a name with no entry reads as
     * -1 through getHue.
     */
    private Map<String, Integer> hueByName = new HashMap<>();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this object; used for the face detection timeout.
     */
    private Handler mainHandler = new Handler();
    private Activity activity;
    private FollowUsDialog giftDialog;

    public BeautyStickerEditor(Activity activity, Bundle bundle) {
        super(activity, bundle);
        this.activity = activity;
    }

    /**
     * Maps the controller name to the category key passed to StickerListLoader; an unlisted name
     * gives null.
     */
    private String stickerKey() {
        String key = null;
        switch (this.getControllerName()) {
            case "MENU_EYE_SHADOW":
                key = "eye_shadow";
                break;
            case "MENU_EYE_LASH":
                key = "eye_lash";
                break;
            case "MENU_CONTACTS":
                key = "iris";
                break;
            case "MENU_EYEBROW":
                key = "eyebrow";
                break;
            case "MENU_BLUSH":
                key = "blush";
                break;
            case "MENU_MALE_ABS":
                key = "abs_man";
                break;
            case "MENU_FEMALE_ABS":
                key = "abs_woman";
                break;
            case "MENU_PECS":
                key = "chests";
                break;
            default:
                break;
        }
        return key;
    }

    /**
     * Builds both layers, wires the sliders, loads the sticker list and starts face detection. The
     * views must be inflated here before any callback fires, because the listeners registered at
     * the end dereference them.
     */
    @Override
    public void startEditing(int renderMode) {
        super.startEditing(renderMode);
        PercentFrameLayout middle = (PercentFrameLayout) LayoutInflater.from(this.context)
                .inflate(AppResources2.LayoutRes.layout_beauty_sticker_container, null, false);
        this.reshaperView = (ReshaperContainerView)
                middle.findViewById(AppResources2.IdRes.beauty_sticker_container_view);
        this.reshaperView.setAnimationEnabled(true);

        this.adjustSeekBar = (SeekBar)
                middle.findViewById(AppResources2.IdRes.seek_bar_adjust_beauty_sticker);
        // Opacity runs over progress 0..60, which toScale maps to alpha 0.2..0.8.
        this.adjustSeekBar.setMax(60);
        this.adjustSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    int startProgress = 0;
                    int endProgress = 0;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        float alpha = BeautyStickerEditor.this.toScale(progress);
                        for (StickerItem sticker : BeautyStickerEditor.this.stickers) {
                            if (sticker != null) {
                                sticker.texture.setAlpha(alpha);
                                sticker.progress = progress;
                            }
                        }
                        BeautyStickerEditor.this.zoomView.requestRender();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        this.startProgress = seekBar.getProgress();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        this.endProgress = seekBar.getProgress();
                        ProgressCommand cmd = new ProgressCommand(BeautyStickerEditor.this.stickers, this.startProgress, this.endProgress);
                        BeautyStickerEditor.this.historyManager.addAction(cmd);
                    }
                });
        this.hueSeekBar = (SeekBar)
                middle.findViewById(AppResources2.IdRes.seek_bar_adjust_hue);
        // Hue progress 0..360 is stored and applied as progress minus one, so progress 0 becomes
        // -1, the same value getHue returns when no hue was set.
        this.hueSeekBar.setMax(360);
        this.hueSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        for (StickerItem sticker : BeautyStickerEditor.this.stickers) {
                            sticker.texture.setAspect(progress - 1);
                        }
                        BeautyStickerEditor.this.zoomView.requestRender();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        for (StickerItem sticker : BeautyStickerEditor.this.stickers) {
                            BeautyStickerEditor.this.hueByName.put(sticker.stickerName, seekBar.getProgress() - 1);
                        }
                    }
                });
        this.historyManager = new UndoManager();
        this.historyManager.setStateListener(this);

        FrameLayout top = (FrameLayout)
                LayoutInflater.from(this.context).inflate(AppResources2.LayoutRes.layout_beauty_sticker, null, false);
        this.stickerRecycler = (RecyclerView)
                top.findViewById(AppResources2.IdRes.beauty_sticker_recycler_view);
        // Item 0 is always the entry with index 101, inserted ahead of the loaded list;
        // refreshEyelashItem may then put a 102 entry in front of it.
        this.stickerItems = StickerListLoader.loadStickers(this.stickerKey());
        this.stickerItems.add(0, new BeautyStickerItem(101));
        this.refreshEyelashItem();
        // Ad impression events are logged only when the eyelash menu ends up with the 102 entry
        // first, which refreshEyelashItem adds only when a config dir is set.
        if (TextUtils.equals(this.getControllerName(), "MENU_EYE_LASH")
                && this.stickerItems.get(0).getIndex() == 102) {
            EventLogger.log("eyelash_ad_show");
            TrackerEventLogger.log("eyelash_ad_show", "name", ConfigManager.getInstance().getEyelashAdName());
            TrackerEventLogger.log("total_ecommerce_ad_show");
        }
        this.stickerAdapter = new StickerListAdapter(this.stickerItems, this, this.activity);
        this.stickerAdapter.setSelectListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        this.stickerRecycler.setLayoutManager(layoutManager);
        this.stickerRecycler.setAdapter(this.stickerAdapter);

        this.adjustorLayout = (LinearLayout)
                top.findViewById(AppResources2.IdRes.adjustor_layout);
        this.stretchMenu = (EditMenuBaseView)
                this.adjustorLayout.findViewById(AppResources2.IdRes.stretch_menu);
        this.stretchMenu.setTextResId(AppResources2.StringRes.beauty_sticker_stretch);
        this.stretchMenu.setImageResId(AppResources2.DrawableRes.ic_menu_strech);
        this.stretchMenu.setOnClickListener((view) -> {
            this.onStretchClicked(view);
        });
        this.reshapeMenu = (EditMenuBaseView)
                top.findViewById(AppResources2.IdRes.reshape_menu);
        this.reshapeMenu.setTextResId(AppResources2.StringRes.beauty_sticker_Reshape);
        this.reshapeMenu.setImageResId(AppResources2.DrawableRes.ic_menu_reshape);
        this.reshapeMenu.setOnClickListener((view) -> {
            this.onReshapeClicked(view);
        });
        this.hueMenu = (EditMenuBaseView)
                top.findViewById(AppResources2.IdRes.hue_menu);
        this.hueMenu.setTextResId(AppResources2.StringRes.beauty_sticker_hue);
        this.hueMenu.setImageResId(AppResources2.DrawableRes.ic_menu_hue);
        this.hueMenu.setOnClickListener((view) -> {
            this.onHueClicked(view);
        });
        // Hue is offered only for face menus; the eyelash and body menus hide it.
        if (!this.isFaceMenu()) {
            this.hueMenu.setVisibility(View.GONE);
        }

        this.zoomView.setFilterToggleListener(this);
        this.reshaperView.setOnReshaperChangedListener(this);
        this.reshaperView.setReshaperEventListener(this);
        this.getMiddleLayer().addView(middle);
        this.getTopLayer().addView(top);
        // When a result already exists with zero faces, only the toast is shown. Otherwise
        // detection runs again, and its callback is dropped if the page has become inactive by the
        // time it returns.
        if (this.needsFaceDetection()) {
            if (this.getEditor().getDetector().getResult() != null
                    && this.getEditor().getDetector().getResult().getFaceCount() == 0) {
                this.showFaceNotFoundToast();
            } else {
                this.getEditor().detectFace((result) -> {
                    if (this.isActive()) {
                        this.onFaceDetected(result);
                    }
                });
            }
        }

    }

    /**
     * True for every controller except eyelash and the three body menus; used only to decide
     * whether the hue menu is shown.
     */
    private boolean isFaceMenu() {
        return !this.getControllerName().equals("MENU_EYE_LASH")
                && !this.getControllerName().equals("MENU_MALE_ABS")
                && !this.getControllerName().equals("MENU_FEMALE_ABS")
                && !this.getControllerName().equals("MENU_PECS");
    }

    /**
     * Marks the tip as shown before displaying it, so it is not offered again even if the dialog
     * is never confirmed.
     */
    private void showGuideTip(View container) {
        MenuTips.markTipShowed(this.getControllerName());
        AppCompatImageView tipView = new AppCompatImageView(this.context);
        // The highlight is a square whose side is the container's width, centred vertically on the
        // container.
        int size = container.getWidth();
        int height = container.getHeight();
        int[] loc = new int[2];
        container.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1] + height / 2 - size / 2;
        // The anchor moves to the horizontal centre and 3dp above the square's top. For a 120x200
        // container at (40, 600), left=40, top=640 and the anchor is (100, 640 - 3dp).
        loc[0] += size / 2;
        loc[1] += height / 2 - size / 2 - ScreenUtils2.dpToPx(3.0F);
        tipView.setImageResource(AppResources2.DrawableRes.sticker_edit_bg);
        tipView.setId(AppResources2.IdRes.container_bar_id);
        View content = LayoutInflater.from(this.context)
                .inflate(AppResources2.LayoutRes.layout_tip_content_horizontal, null);
        Button button = (Button) content.findViewById(AppResources2.IdRes.button);
        button.setBackground(ButtonDrawables.createRippleFill(this.context.getResources().getColor(AppResources2.ColorRes.colorAccent),
                this.context.getResources().getDimension(AppResources2.DimenRes.got_it_radius)));
        GuideDialog guideDialog = (new GuideDialog(this.context))
                .setContentView(content)
                .setTextColor(this.context.getResources().getColor(AppResources2.ColorRes.white))
                .setAnchor(loc).setOffset(0).setCancelable(false).setShowArrow(true)
                .setAnimation(200, new float[]{0.0F, 1.0F})
                .setOutsideColor(this.context.getResources().getColor(AppResources2.ColorRes.outside_color_trans))
                .build();
        guideDialog.show(tipView, left, top, size, size);
        // The dismiss button both closes the dialog and hides the overlay view placed over the
        // container.
        button.setOnClickListener((view -> {
            guideDialog.dismiss();
            tipView.setVisibility(View.INVISIBLE);
        }));
    }

    /**
     * Detaches every listener registered in startEditing and clears the history and sticker list,
     * so a later startEditing starts from an empty state.
     */
    @Override
    public void stopEditing(int renderMode) {
        super.stopEditing(renderMode);
        this.reshaperView.removeAllStickers();
        this.zoomView.setOnClickListener(null);
        this.zoomView.removeFilterToggleListener(this);
        this.reshaperView.setOnReshaperChangedListener(null);
        this.reshaperView.setReshaperEventListener(null);
        this.historyManager.clear();
        this.stickers.clear();
        this.stickerAdapter.unregisterDownloadListeners();
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return !this.stickers.isEmpty();
    }

    @Override
    public void onReset() {
        super.onReset();
        this.refreshEyelashItem();
        if (this.stickerAdapter != null) {
            this.stickerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * For the eyelash menu with a configured dir, the 102 entry is kept at index 0: an existing
     * one is removed first, so repeated calls from onReset never stack duplicates. An empty list
     * or an empty dir leaves the list unchanged.
     */
    private void refreshEyelashItem() {
        if (TextUtils.equals(this.getControllerName(), "MENU_EYE_LASH")) {
            String eyelashDir = ConfigManager.getInstance().getEyelashDir();
            if (!TextUtils.isEmpty(eyelashDir) && this.stickerItems.size() > 0) {
                if (this.stickerItems.get(0).getIndex() == 102) {
                    this.stickerItems.remove(0);
                }
                this.stickerItems.add(0, new BeautyStickerItem(102,
                        eyelashDir, ConfigManager.getInstance().getEyelashPreview(eyelashDir)));
            }
        }

    }

    /**
     * Bakes the current filtered render into the editor's bitmap before super.applyEdit, then logs
     * the applied sticker names.
     */
    @Override
    protected void applyEdit() {
        this.getEditor().applyBitmap(this.zoomView.getFilteredBitmap(), false);
        if (!this.stickers.isEmpty()) {
            ArrayList<String> list = new ArrayList<>();
            for (StickerItem sticker : this.stickers) {
                list.add(sticker.stickerName);
            }
            TrackerEventLogger.log("edit_sticker_feature_applied", "feature", list.toString());
        }
        if (TextUtils.equals(this.getControllerName(), "MENU_EYE_LASH")) {
            EventLogger.log("eyelash_feature_save");
        }

        super.applyEdit();
    }

    /**
     * Only runs when no stickers are placed; replacing existing ones goes through
     * ReplaceStickersCommand in onShare. The three lists are read by the same index, so names must
     * be at least as long as bitmaps.
     */
    private void addStickers(List<Bitmap> bitmaps, List<String> names, String category) {
        if (this.stickers.isEmpty()) {
            int containerW = this.reshaperView.getWidth();
            int containerH = this.reshaperView.getHeight();
            boolean eyeOnly = StickerListLoader.isEyeMakeupCategory(category);
            List<StickerItem> candidates = new ArrayList<>();

            for (int i = 0; i < bitmaps.size(); ++i) {
                StickerItem orphan = null;
                // The loop does not stop at the first hit, so if two saved entries share a name
                // the last one is reused. The reused entry keeps its earlier shape, texture and
                // opacity.
                for (StickerItem saved : this.removedStickers) {
                    if (names.get(i).equals(saved.stickerName)) {
                        orphan = saved;
                    }
                }
                if (orphan != null) {
                    candidates.add(orphan);
                    this.removedStickers.remove(orphan);
                } else {
                    Bitmap stickerBmp = bitmaps.get(i);
                    FaceDetector.DetectResult faceInfo = this.getEditor().getDetector().getResult();
                    boolean faceOk;
                    // faceOk needs specific landmarks with positive coordinates. Any null face
                    // array or points array makes it false, so placement falls back to slots.
                    if (faceInfo != null && faceInfo instanceof STHumanAction) {
                        if (((STHumanAction) faceInfo).getMobileFaces() != null
                                && ((STHumanAction) faceInfo).getMobileFaces()[0].getPoints_array() != null) {
                            STPoint[] pts = ((STHumanAction) faceInfo).getMobileFaces()[0].getPoints_array();
                            faceOk = pts != null
                                    && pts[104].getX() > 0.0F
                                    && pts[104].getY() > 0.0F
                                    && pts[105].getX() > 0.0F
                                    && pts[105].getY() > 0.0F;
                        } else {
                            faceOk = false;
                        }
                    } else if (faceInfo != null) {
                        FacePPDetector.FaceInfo[] faces = ((FacePPDetector.FaceDetectResult) faceInfo).faces;
                        faceOk = faces != null
                                && faces[0].points[0].x > 0.0F
                                && faces[0].points[0].y > 0.0F
                                && faces[0].points[9].x > 0.0F
                                && faces[0].points[9].y > 0.0F;
                    } else {
                        faceOk = false;
                    }
                    // Slot layout is used unless this is an eye-makeup category with a usable
                    // FacePP face. Face-anchored points come from computeStickerPoints.
                    List<PointF> dest = faceInfo == null
                            || !eyeOnly
                            || !faceOk
                            || faceInfo instanceof STHumanAction
                            ? rectToPoints(this.computeSlotRect(stickerBmp.getWidth(), stickerBmp.getHeight(), containerW, containerH, i, bitmaps.size()))
                            : this.computeStickerPoints(stickerBmp.getWidth(), stickerBmp.getHeight(), i, category);
                    // The overlay comes first, then the texture is built and given the overlay's
                    // points through applyStickerPoints, so the render matches the on-screen box
                    // from the start.
                    ReshapeOverlay view = this.reshaperView.addSticker(names.get(i), dest, false);
                    view.setShowControls(this.isManualMode());
                    OverlayFilterBase tex = this.createTexture();
                    tex.setBitmap(stickerBmp);
                    // The stored progress is derived from the same alpha: 0.5 gives progress 30,
                    // which the slider's toScale maps back to 0.5.
                    tex.setAlpha(this.getStickerAlpha(category));
                    this.applyStickerPoints(view, tex);
                    StickerItem newSticker = new StickerItem(view, tex, stickerBmp, names.get(i),
                            this.toProgress(this.getStickerAlpha(category)));
                    candidates.add(newSticker);
                }
            }

            // revert on these commands applies the change and execute restores the earlier state,
            // so the batch is reverted once to place the stickers and then recorded.
            AddRemoveCommand batch = new AddRemoveCommand(candidates);
            batch.revert();
            this.historyManager.addAction(batch);
            // The filter chain is rebuilt because the stickers list gained new textures during the
            // revert.
            this.zoomView.setFilter(this.confirmCancel());
        }
    }

    /**
     * Called with the category, not a sticker name: the eyebrow category starts at 0.7 alpha,
     * every other category at 0.5.
     */
    private float getStickerAlpha(String name) {
        return TextUtils.equals(name, "eyebrow") ? 0.7F : 0.5F;
    }

    /**
     * Only the four eye and brow menus wait for a face, and only when PrefetchState reports it is
     * initialized; otherwise stickers are placed in slots and shown as manually adjustable.
     */
    private boolean needsFaceDetection() {
        boolean inFaceMenu = this.getControllerName().equals("MENU_EYE_LASH")
                || this.getControllerName().equals("MENU_EYE_SHADOW")
                || this.getControllerName().equals("MENU_CONTACTS")
                || this.getControllerName().equals("MENU_EYEBROW");
        return inFaceMenu && PrefetchState.getInstance().isInitialized();
    }

    /**
     * Splits the container width into total + 1 equal steps and centres sticker position+1 on that
     * step, vertically centred. The box width is a third of the container divided by total, and
     * its height keeps the bitmap's aspect ratio. For a 900x1200 container, total 2 and a 300x200
     * bitmap, the box is 150x100; position 0 gets (225,550)-(375,650), and position 1 starts at
     * x=525.
     */
    private RectF computeSlotRect(int bmpWidth, int bmpHeight,
                                  int containerWidth, int containerHeight, int position, int total) {
        float baseW = (float) containerWidth / 3.0F / (float) total;
        float baseH = baseW / (float) bmpWidth * (float) bmpHeight;
        RectF rect = new RectF(0.0F, 0.0F, baseW, baseH);
        Matrix m = new Matrix();
        m.postTranslate((float) containerWidth / ((float) total + 1.0F)
                        * ((float) position + 1.0F) - baseW / 2.0F,
                (float) containerHeight / 2.0F - baseH / 2.0F);
        RectF result = new RectF();
        m.mapRect(result, rect);
        return result;
    }

    /**
     * Corner order is top-left, top-right, bottom-right, bottom-left, the same clockwise order
     * used for vertex arrays elsewhere in this class.
     */
    private List<PointF> rectToPoints(RectF rect) {
        List<PointF> result = new ArrayList<>();
        result.add(new PointF(rect.left, rect.top));
        result.add(new PointF(rect.right, rect.top));
        result.add(new PointF(rect.right, rect.bottom));
        result.add(new PointF(rect.left, rect.bottom));
        return result;
    }

    private List<PointF> computeStickerPoints(int bmpWidth, int bmpHeight,
                                              int position, String category) {
        return this.computeFacePoints(bmpWidth, bmpHeight, position, category);
    }

    /**
     * Returns four screen-space corners for an eye-area sticker fitted to the first detected face,
     * or an empty list if there are no faces, if no list item has index 103, or if the category is
     * not one of the four handled. Even positions use one set of face points and odd positions the
     * other, so stickers alternate between the two sides.
     */
    private List<PointF> computeFacePoints(int bmpW, int bmpH, int position, String category) {
        FacePPDetector.FaceInfo[] faces = ((FacePPDetector.FaceDetectResult) this.getEditor().getDetector().getResult()).faces;
        if (faces == null) {
            return new ArrayList<>();
        } else {
            boolean isIris = category.equals("iris");
            boolean isLash = category.equals("eye_lash");
            boolean isShadow = category.equals("eye_shadow");
            boolean isBrow = category.equals("eyebrow");
            FacePPDetector.FaceInfo face = faces[0];
            float[] center = new float[2];
            ZoomImageView.PointUtils pointUtils = null;
            // The radius used for iris sizing is the distance between face points 5 and 7 divided
            // by 2.1.
            float eyeRadius = pointUtils.distance(face.points[5].x, face.points[5].y,
                    face.points[7].x, face.points[7].y) / 2.1F;
            // The bitmap's four corners in its own pixels; for lash, shadow and brow these are
            // what gets mapped onto the face.
            float[] tmpSrc = new float[]{0.0F, 0.0F, (float) bmpW, 0.0F,
                    (float) bmpW, (float) bmpH, 0.0F, (float) bmpH};
            float[] tmpOffset = new float[]{0.0F, 0.0F};
            float[] tmpDst = new float[6];
            float[] tmpLandmark = new float[6];
            BeautyStickerItem eyeSticker = null;
            for (BeautyStickerItem s : this.stickerItems) {
                if (s.getIndex() == 103) {
                    eyeSticker = s;
                    break;
                }
            }

            if (eyeSticker == null) {
                return new ArrayList<>();
            } else {
                // position%2 chooses the side: 0, 2, ... take the first point set and 1, 3, ...
                // the second.
                boolean hasLeftEye = position % 2 == 0;
                if (hasLeftEye) {
                    if (!isLash && !isShadow) {
                        // For iris only a centre point is needed; brow pairs three face points
                        // with the same-numbered points of the 103 item.
                        if (isIris) {
                            center[0] = face.points[0].x;
                            center[1] = face.points[0].y;
                        } else if (isBrow) {
                            tmpDst[0] = face.points[19].x;
                            tmpDst[1] = face.points[19].y;
                            tmpDst[2] = face.points[20].x;
                            tmpDst[3] = face.points[20].y;
                            tmpDst[4] = face.points[18].x;
                            tmpDst[5] = face.points[18].y;
                            tmpLandmark[0] = eyeSticker.getPoint(19).x;
                            tmpLandmark[1] = eyeSticker.getPoint(19).y;
                            tmpLandmark[2] = eyeSticker.getPoint(20).x;
                            tmpLandmark[3] = eyeSticker.getPoint(20).y;
                            tmpLandmark[4] = eyeSticker.getPoint(18).x;
                            tmpLandmark[5] = eyeSticker.getPoint(18).y;
                        }
                    } else {
                        // Face points 1, 3, 2 go to dst slots 0-1, 2-3, 4-5, and the landmark
                        // slots are filled in the same order so each source point maps to its
                        // matching face point.
                        tmpDst[0] = face.points[1].x;
                        tmpDst[1] = face.points[1].y;
                        tmpDst[4] = face.points[2].x;
                        tmpDst[5] = face.points[2].y;
                        tmpDst[2] = face.points[3].x;
                        tmpDst[3] = face.points[3].y;
                        // If the 103 item lacks any of its points 1, 2 or 3, fixed landmark
                        // coordinates are used, with one set for lash and another for shadow.
                        if (eyeSticker.getPoint(1) == null
                                || eyeSticker.getPoint(2) == null
                                || eyeSticker.getPoint(3) == null) {
                            // default anchor points when the sticker defines none
                            if (isLash) {
                                tmpLandmark[0] = 137.0F;
                                tmpLandmark[1] = 192.0F;
                                tmpLandmark[4] = 365.0F;
                                tmpLandmark[5] = 212.0F;
                                tmpLandmark[2] = 251.0F;
                                tmpLandmark[3] = 147.0F;
                            } else {
                                tmpLandmark[0] = 183.0F;
                                tmpLandmark[1] = 220.0F;
                                tmpLandmark[4] = 400.0F;
                                tmpLandmark[5] = 240.0F;
                                tmpLandmark[2] = 291.0F;
                                tmpLandmark[3] = 177.0F;
                            }
                        } else {
                            tmpLandmark[0] = eyeSticker.getPoint(1).x;
                            tmpLandmark[1] = eyeSticker.getPoint(1).y;
                            tmpLandmark[4] = eyeSticker.getPoint(2).x;
                            tmpLandmark[5] = eyeSticker.getPoint(2).y;
                            tmpLandmark[2] = eyeSticker.getPoint(3).x;
                            tmpLandmark[3] = eyeSticker.getPoint(3).y;
                        }
                    }
                } else if (!isLash && !isShadow) {
                    if (isIris) {
                        center[0] = face.points[9].x;
                        center[1] = face.points[9].y;
                    } else if (isBrow) {
                        tmpDst[0] = face.points[26].x;
                        tmpDst[1] = face.points[26].y;
                        tmpDst[2] = face.points[28].x;
                        tmpDst[3] = face.points[28].y;
                        tmpDst[4] = face.points[27].x;
                        tmpDst[5] = face.points[27].y;
                        tmpLandmark[0] = eyeSticker.getPoint(26).x;
                        tmpLandmark[1] = eyeSticker.getPoint(26).y;
                        tmpLandmark[2] = eyeSticker.getPoint(28).x;
                        tmpLandmark[3] = eyeSticker.getPoint(28).y;
                        tmpLandmark[4] = eyeSticker.getPoint(27).x;
                        tmpLandmark[5] = eyeSticker.getPoint(27).y;
                    }
                } else {
                    tmpDst[0] = face.points[10].x;
                    tmpDst[1] = face.points[10].y;
                    tmpDst[4] = face.points[11].x;
                    tmpDst[5] = face.points[11].y;
                    tmpDst[2] = face.points[12].x;
                    tmpDst[3] = face.points[12].y;
                    // The presence check still tests points 1, 2 and 3 but then reads points 10,
                    // 11 and 12, so this side relies on the item defining those as well.
                    if (eyeSticker.getPoint(1) == null
                            || eyeSticker.getPoint(2) == null
                            || eyeSticker.getPoint(3) == null) {
                        if (isLash) {
                            tmpLandmark[0] = 69.0F;
                            tmpLandmark[1] = 216.0F;
                            tmpLandmark[4] = 297.0F;
                            tmpLandmark[5] = 188.0F;
                            tmpLandmark[2] = 178.0F;
                            tmpLandmark[3] = 148.0F;
                        } else {
                            tmpLandmark[0] = 95.0F;
                            tmpLandmark[1] = 247.0F;
                            tmpLandmark[4] = 315.0F;
                            tmpLandmark[5] = 221.0F;
                            tmpLandmark[2] = 201.0F;
                            tmpLandmark[3] = 182.0F;
                        }
                    } else {
                        tmpLandmark[0] = eyeSticker.getPoint(10).x;
                        tmpLandmark[1] = eyeSticker.getPoint(10).y;
                        tmpLandmark[4] = eyeSticker.getPoint(11).x;
                        tmpLandmark[5] = eyeSticker.getPoint(11).y;
                        tmpLandmark[2] = eyeSticker.getPoint(12).x;
                        tmpLandmark[3] = eyeSticker.getPoint(12).y;
                    }
                }

                // Face points are in image pixels; the display matrix moves them into the zoom
                // view's screen space before the rectangle or corners are built.
                Matrix imageMatrix = new Matrix();
                Matrix tmpDstMatrix = new Matrix();
                this.zoomView.getDisplayMatrix(imageMatrix);
                if (isIris) {
                    // The iris box's top-left starts eyeRadius above the centre, and to the left
                    // by eyeRadius scaled by the bitmap's width-to-height ratio, so the box keeps
                    // the bitmap's proportions.
                    tmpOffset[0] = center[0] - (float) bmpW * eyeRadius / (float) bmpH;
                    tmpOffset[1] = center[1] - eyeRadius;
                    imageMatrix.mapPoints(tmpOffset);
                } else if (isLash || isShadow || isBrow) {
                    imageMatrix.mapPoints(tmpDst);
                    // Three point pairs give a full affine fit for lash and shadow. Brow uses only
                    // the first two pairs, which fixes translation, rotation and uniform scale.
                    int polyPointCount = isBrow ? 2 : 3;
                    tmpDstMatrix.setPolyToPoly(tmpLandmark, 0, tmpDst, 0, polyPointCount);
                    tmpDstMatrix.mapPoints(tmpSrc);
                }

                imageMatrix.mapPoints(center);
                // The screen-space half height of the iris box. For a square bitmap with eyeRadius
                // 20 at display scale 2, it is 40, giving an 80x80 box centred on the iris.
                float distance = Math.abs(tmpOffset[1] - center[1]);
                List<PointF> result = new ArrayList<>();
                PointF leftTopPoint = new PointF();
                PointF rightBottomPoint = new PointF();
                if (isIris) {
                    leftTopPoint.x = tmpOffset[0];
                    leftTopPoint.y = tmpOffset[1];
                    rightBottomPoint.x = tmpOffset[0] + 2.0F * distance * (float) bmpW / (float) bmpH;
                    rightBottomPoint.y = tmpOffset[1] + distance * 2.0F;
                    return rectToPoints(new RectF(leftTopPoint.x, leftTopPoint.y, rightBottomPoint.x, rightBottomPoint.y));
                } else if (isLash || isShadow || isBrow) {
                    result.add(new PointF(tmpSrc[0], tmpSrc[1]));
                    result.add(new PointF(tmpSrc[2], tmpSrc[3]));
                    result.add(new PointF(tmpSrc[4], tmpSrc[5]));
                    result.add(new PointF(tmpSrc[6], tmpSrc[7]));
                    return result;
                } else {
                    return result;
                }
            }
        }
    }

    /**
     * Converts the overlay's screen-space vertices to image pixels through the inverse display
     * matrix, then to texture coordinates for the image size, and hands them to the filter. This
     * is the screen-to-texture direction; updateStickerTransform is the reverse.
     */
    private void applyStickerPoints(ReshapeOverlay view, OverlayFilterBase filter) {
        float[] vertices = view.getVertexArray();
        if (filter != null && this.zoomView != null) {
            this.zoomView.getDisplayMatrix(this.imageMatrix);
            this.imageMatrix.invert(this.inverseImageMatrix);
            this.inverseImageMatrix.mapPoints(vertices);
            int bmpW = this.zoomView.getImageWidth();
            int bmpH = this.zoomView.getImageHeight();
            float[] dst = new float[8];
            PointMapper.displayToTexture(new float[]{vertices[0], vertices[1],
                    vertices[2], vertices[3], vertices[4], vertices[5],
                    vertices[6], vertices[7]}, dst, bmpW, bmpH);
            filter.setPoints(dst);
        }

    }

    @Override
    public void onTransformChanged() {
        for (StickerItem sticker : this.stickers) {
            this.applyStickerPoints(sticker.stickerView, sticker.texture);
        }

        this.zoomView.requestRender();
    }

    @Override
    public void onStickerChanged(ReshapeOverlay stickerView) {
        StickerItem sticker = this.findSticker(stickerView);
        if (sticker != null) {
            this.applyStickerPoints(stickerView, sticker.texture);
            this.zoomView.requestRender();
        }

    }

    @Override
    public void onStickerRemoved(ReshapeOverlay stickerView) {
    }

    @Override
    public void disableFilter() {
        this.zoomView.setFilterDisabled(true);
        this.reshaperView.resetSelection();
        this.reshaperView.setVisibility(View.INVISIBLE);
        this.adjustSeekBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void enableFilter() {
        this.zoomView.setFilterDisabled(false);
        this.reshaperView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean keepsMenuVisible() {
        return true;
    }

    /**
     * Unlike stickerKey, an unknown controller name here throws.
     */
    @Override
    protected int getTitleRes() {
        int titleRes;
        switch (this.getControllerName()) {
            case "MENU_EYE_SHADOW":
                titleRes = AppResources2.StringRes.photo_beauty_eye_shadow;
                break;
            case "MENU_EYE_LASH":
                titleRes = AppResources2.StringRes.photo_beauty_eye_lash;
                break;
            case "MENU_CONTACTS":
                titleRes = AppResources2.StringRes.photo_beauty_contacts;
                break;
            case "MENU_EYEBROW":
                titleRes = AppResources2.StringRes.photo_beauty_eyebrow;
                break;
            case "MENU_BLUSH":
                titleRes = AppResources2.StringRes.photo_beauty_blush;
                break;
            case "MENU_MALE_ABS":
                titleRes = AppResources2.StringRes.photo_beauty_male_abs;
                break;
            case "MENU_FEMALE_ABS":
                titleRes = AppResources2.StringRes.photo_beauty_female_abs;
                break;
            case "MENU_PECS":
                titleRes = AppResources2.StringRes.photo_beauty_pecs;
                break;
            default:
                throw new RuntimeException("Invalid name");
        }
        return titleRes;
    }

    /**
     * Steps the history one action back and clears the selection first, so no handles remain on an
     * overlay that may be removed.
     */
    @Override
    public void applyChanges() {
        this.reshaperView.resetSelection();
        this.historyManager.undo();
    }

    /**
     * Steps the history one action forward, after clearing the selection.
     */
    @Override
    public void revertChanges() {
        this.reshaperView.resetSelection();
        this.historyManager.redo();
    }

    @Override
    public void refreshMenuState() {
        this.editViewHandler.setUndoEnabled(this.historyManager != null && this.historyManager.canUndo());
        this.editViewHandler.setRedoEnabled(this.historyManager != null && this.historyManager.canRedo());
    }

    @Override
    public void onStickerSelectionChanged(ReshapeOverlay selected, ReshapeOverlay previous) {
        if (!this.menuOpen) {
            if (selected == null) {
                this.adjustSeekBar.setVisibility(View.INVISIBLE);
            } else {
                this.adjustSeekBar.setVisibility(View.VISIBLE);
                StickerItem sticker = this.findSticker(selected);
                if (sticker != null) {
                    this.adjustSeekBar.setProgress(sticker.progress);
                }
            }
        }

    }

    @Override
    public void onStickerPressed(ReshapeOverlay selected) {
        if (selected != null) {
            this.originalTexture = this.copyTexture(this.findSticker(selected).texture);
        }

    }

    @Override
    public void onStickerReleased(ReshapeOverlay selected) {
        if (selected != null) {
            StickerItem sticker = this.findSticker(selected);
            OverlayFilterBase editedTexture = this.copyTexture(sticker.texture);
            if (!this.reshaperView.isAnimating() && !(Arrays.equals(this.originalTexture.getPoints(), editedTexture.getPoints()))) {
                TextureCommand cmd = new TextureCommand(sticker, this.originalTexture, editedTexture);
                this.historyManager.addAction(cmd);
            }
        }

    }

    @Override
    public void onEmptyTouch() {
        if (!this.menuOpen) {
            this.adjustSeekBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Builds one effect chain from every sticker's texture in list order; it must be rebuilt
     * whenever the list or a sticker's texture object changes.
     */
    Effect confirmCancel() {
        List<Effect> effects = new ArrayList<>();
        for (StickerItem sticker : this.stickers) {
            effects.add(sticker.texture);
        }

        return EffectChain.of(effects);
    }

    @Override
    public void onShare(List<Bitmap> bitmaps, String category, List<String> names, View view) {
        if (bitmaps.size() == names.size()) {
            if (!this.canApplyStickers()) {
                if (this.processingLayout == null) {
                    this.processingLayout = new EditProcessingLayout(this.context);
                    this.processingLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    this.getMiddleLayer().addView(this.processingLayout);
                }

                this.processingLayout.setVisibility(View.VISIBLE);
                this.pendingRequest = new PendingRequest(bitmaps, category, names);
                // give up waiting for face detection after 10 seconds
                this.mainHandler.postDelayed(() -> {
                    if (this.isActive() && this.getEditor().getDetector().getResult() == null) {
                        this.faceTimedOut = true;
                        this.showFaceNotFoundToast();
                        this.onFaceDetected(null);
                    }

                }, 10000L);
            } else {
                // The tip is shown only for a real click, so the replay from onFaceDetected, which
                // passes a null view, never shows it.
                if (MenuTips.shouldShowGroupTip(this.getControllerName()) && view != null) {
                    this.showGuideTip(view);
                }

                if (this.stickers.isEmpty()) {
                    this.addStickers(bitmaps, names, category);
                } else {
                    this.zoomView.requestRender();
                    List<String> newNames = new ArrayList<>();
                    List<Bitmap> oldBitmaps = new ArrayList<>();
                    List<String> oldNames = new ArrayList<>();

                    // Old names and bitmaps come from previousStickers at the same index, so there
                    // must be at least as many earlier stickers as new bitmaps.
                    for (int i = 0; i < bitmaps.size(); ++i) {
                        newNames.add(names.get(i));
                        StickerItem previous = this.previousStickers.get(i);
                        oldBitmaps.add(previous.bitmap);
                        oldNames.add(previous.stickerName);
                    }

                    ReplaceStickersCommand cmd = new ReplaceStickersCommand(oldBitmaps, oldNames, bitmaps, newNames);
                    cmd.revert();
                    this.historyManager.addAction(cmd);
                }

                // Copied after placement so the next replacement can record what was on screen
                // now.
                this.previousStickers = this.copyStickers();
                this.adjustSeekBar.setVisibility(View.VISIBLE);
            }

        }
    }

    private boolean canApplyStickers() {
        // Stickers may be applied when no face is needed, when a result exists or after the
        // timeout has passed.
        return !this.needsFaceDetection() || this.getEditor().getDetector().getResult() != null || this.faceTimedOut;
    }

    private boolean isManualMode() {
        return !this.needsFaceDetection();
    }

    @Override
    public void onPrepare() {
        if (this.canApplyStickers() && this.stickers.size() != 0 && !this.menuOpen) {
            TrackerEventLogger.log("more_ button_clicked");
            this.showAdjustPanel();
            this.menuOpen = true;
            if (this.isManualMode()) {
                this.selectMenu(this.stretchMenu);
            } else {
                this.selectMenu(this.reshapeMenu);
            }

            if (this.reshaperView.getSelected() == null && !this.stickers.isEmpty() && this.stickers.get(0) != null) {
                this.reshaperView.setSelected(this.stickers.get(0).stickerView);
            }
        }

    }

    @Override
    public void onFinish() {
        if (!this.stickers.isEmpty()) {
            List<StickerItem> local = this.copyStickers();
            this.removedStickers.addAll(local);
            SnapshotCommand cmd = new SnapshotCommand();
            cmd.revert();
            this.historyManager.addAction(cmd);
        }

    }

    /**
     * Inverse of toScale: alpha 0.5 gives (0.5-0.2)*100 = 30. Truncation to int can give one below
     * the exact value.
     */
    private int toProgress(float scale) {
        return (int) ((scale - 0.2F) * 100.0F);
    }

    /**
     * Linear map from slider progress to alpha: 0 gives 0.2, 30 gives 0.5 and 60 gives 0.8.
     */
    private float toScale(int progress) {
        return 0.2F + (float) progress / 100.0F;
    }

    /**
     * Identity lookup by overlay object; the last match wins and null means the overlay is not in
     * the live list.
     */
    private StickerItem findSticker(ReshapeOverlay view) {
        StickerItem sticker = null;

        for (int i = 0; i < this.stickers.size(); ++i) {
            if (this.stickers.get(i).stickerView == view) {
                sticker = this.stickers.get(i);
            }
        }

        return sticker;
    }

    @Override
    public void onStateChanged(boolean canUndo, boolean canRedo) {
        this.refreshMenuState();
    }

    /**
     * Rebuilds the overlay from the texture, the reverse of applyStickerPoints: texture coords are
     * converted to image pixels, mapped by the display matrix to screen space, and set as
     * vertices. The saved hue is reapplied because a swapped or new texture may not carry it.
     */
    private void updateStickerTransform(StickerItem sticker) {
        float[] tmpSrc = sticker.texture.getPoints();
        float[] texDst = new float[8];
        PointMapper.textureToDisplay(tmpSrc, texDst, this.zoomView.getImageWidth(), this.zoomView.getImageHeight());
        float[] dst = new float[8];
        Matrix imageMatrix = new Matrix();
        this.zoomView.getDisplayMatrix(imageMatrix);
        imageMatrix.mapPoints(dst, texDst);
        ReshapeOverlay view = sticker.stickerView;
        List<PointF> vertices = new ArrayList<>();
        vertices.add(new PointF(dst[0], dst[1]));
        vertices.add(new PointF(dst[2], dst[3]));
        vertices.add(new PointF(dst[4], dst[5]));
        vertices.add(new PointF(dst[6], dst[7]));
        view.setVerticesCopy(vertices);
        sticker.texture.setAspect(this.getHue(sticker));
    }

    /**
     * Stretch and reshape share the same steps and differ only in the stretch-mode flag; both hide
     * the hue slider and select the first sticker if none is selected.
     */
    private void onStretchClicked(View view) {
        TrackerEventLogger.log("more_edit_feature_used", "stretch");
        this.selectMenu(view);
        this.reshaperView.setVisibility(View.VISIBLE);
        this.hueSeekBar.setVisibility(View.INVISIBLE);
        if (!this.stickers.isEmpty() && this.reshaperView.getSelected() == null) {
            this.reshaperView.setSelected(this.stickers.get(0).stickerView);
        }

        this.reshaperView.setStretchMode(true);
    }

    private void onReshapeClicked(View view) {
        TrackerEventLogger.log("more_edit_feature_used", "reshape");
        this.selectMenu(view);
        this.reshaperView.setVisibility(View.VISIBLE);
        this.hueSeekBar.setVisibility(View.INVISIBLE);
        if (!this.stickers.isEmpty() && this.reshaperView.getSelected() == null) {
            this.reshaperView.setSelected(this.stickers.get(0).stickerView);
        }

        this.reshaperView.setStretchMode(false);
    }

    /**
     * The hue slider opens at the first sticker's saved hue plus one, matching the minus one
     * applied on change.
     */
    private void onHueClicked(View view) {
        TrackerEventLogger.log("more_edit_feature_used", "hue");
        this.selectMenu(view);
        this.reshaperView.setVisibility(View.INVISIBLE);
        this.hueSeekBar.setVisibility(View.VISIBLE);
        if (!this.stickers.isEmpty()) {
            int position = this.getHue(this.stickers.get(0)) + 1;
            this.hueSeekBar.setProgress(position);
        }

    }

    /**
     * Swaps the sticker list for the adjust menus with a slide animation and hides the opacity
     * slider until a sticker choice shows it again.
     */
    private void showAdjustPanel() {
        this.stickerRecycler.setVisibility(View.INVISIBLE);
        this.adjustorLayout.setVisibility(View.VISIBLE);
        this.adjustSeekBar.setVisibility(View.INVISIBLE);
        Animation anim = SlideAnimations.createSlideAnimation(1.0F, 0.0F, 200);
        this.adjustorLayout.startAnimation(anim);
        this.showExpandHandle();
    }

    @Override
    protected void onBottomBarShown() {
        super.onBottomBarShown();
        Animation anim = SlideAnimations.createRangeSlideAnimation(0.0F, 1.0F, 200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BeautyStickerEditor.this.hueSeekBar.setVisibility(View.INVISIBLE);
                BeautyStickerEditor.this.adjustorLayout.setVisibility(View.INVISIBLE);
                BeautyStickerEditor.this.stickerRecycler.setVisibility(View.VISIBLE);
                if (BeautyStickerEditor.this.hueMenu.isSelected()) {
                    BeautyStickerEditor.this.reshaperView.setSelected(null);
                }

                BeautyStickerEditor.this.reshaperView.setVisibility(View.VISIBLE);
                if (BeautyStickerEditor.this.reshaperView.getSelected() != null) {
                    BeautyStickerEditor.this.adjustSeekBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.adjustorLayout.startAnimation(anim);
        // Stretch mode is reset to its default, on for manual mode and off when faces are used,
        // and menuOpen is cleared so onPrepare can open the panel again.
        this.reshaperView.setStretchMode(this.isManualMode());
        this.menuOpen = false;
    }

    /**
     * The chosen menu is marked selected and disabled so it cannot be clicked again, and the other
     * two are enabled; a null menu is compared as id -1.
     */
    private void selectMenu(View menu) {
        int selectedId = menu != null ? menu.getId() : -1;
        List<EditMenuBaseView> menus = new ArrayList<>();
        menus.add(this.reshapeMenu);
        menus.add(this.stretchMenu);
        menus.add(this.hueMenu);

        for (EditMenuBaseView m : menus) {
            if (m.getId() == selectedId) {
                m.setSelected(true);
                m.setEnabled(false);
            } else {
                m.setSelected(false);
                m.setEnabled(true);
            }
        }

    }

    /**
     * Deep-ish copy: each StickerItem gets its own texture and overlay copy, while bitmaps and
     * names are shared.
     */
    private List<StickerItem> copyStickers() {
        List<StickerItem> stickerCopy = new ArrayList<>();
        for (StickerItem sticker : this.stickers) {
            stickerCopy.add(new StickerItem(sticker));
        }

        return stickerCopy;
    }

    /**
     * Handles a detection result or null, replays any parked request, and, when the face appears
     * small, zooms and pans the image so the face is centred. Null skips the zoom and only hides
     * the overlay and replays.
     */
    private void onFaceDetected(FaceDetector.DetectResult result) {
        if (this.processingLayout != null) {
            this.processingLayout.setVisibility(View.INVISIBLE);
        }

        int bmpW = this.zoomView.getImageWidth();
        int bmpH = this.zoomView.getImageHeight();
        int containerW = this.zoomView.getWidth();
        int containerH = this.zoomView.getHeight();
        if (result != null && result.getFaceCount() == 0) {
            this.showFaceNotFoundToast();
        } else if (result != null) {
            float[] corner = new float[]{0.0F, 0.0F};
            float[] leftEyePos;
            float[] rightEyePos;
            float[] mouthPos;
            float[] pt6;
            if (result instanceof STHumanAction) {
                STPoint[] pts = ((STHumanAction) result).getMobileFaces()[0].getPoints_array();
                // The far image corner (width, height), paired with corner (0,0), is used to keep
                // image edges from moving inside the view while panning.
                pt6 = new float[]{(float) bmpW, (float) bmpH};
                leftEyePos = new float[]{pts[104].getX(), pts[104].getY()};
                rightEyePos = new float[]{pts[105].getX(), pts[105].getY()};
                mouthPos = new float[]{pts[49].getX(), pts[49].getY()};
            } else {
                FacePPDetector.FaceInfo[] faces = ((FacePPDetector.FaceDetectResult) result).faces;
                pt6 = new float[]{(float) bmpW, (float) bmpH};
                leftEyePos = new float[]{faces[0].points[0].x, faces[0].points[0].y};
                rightEyePos = new float[]{faces[0].points[9].x, faces[0].points[9].y};
                mouthPos = new float[]{faces[0].points[35].x, faces[0].points[35].y};
            }

            Matrix imageMatrix = this.zoomView.getImageMatrix((Matrix) null);
            Matrix displayMatrix = this.zoomView.getDisplayMatrix((Matrix) null);
            float[] leftEyePt = new float[2];
            float[] rightEyePt = new float[2];
            float[] mouthPt = new float[2];
            float[] cornerPt = new float[2];
            float[] pt6Pt = new float[2];
            // zoom in when the eyes span less than 35% of the image width
            if ((rightEyePos[0] - leftEyePos[0]) / (float) bmpW < 0.35F) {
                displayMatrix.mapPoints(leftEyePt, leftEyePos);
                displayMatrix.mapPoints(rightEyePt, rightEyePos);
                displayMatrix.mapPoints(mouthPt, mouthPos);
                float scale = (float) containerW * 0.35F / (rightEyePt[0] - leftEyePt[0]);
                imageMatrix.postScale(scale, scale, mouthPt[0], mouthPt[1]);
                displayMatrix.postScale(scale, scale, mouthPt[0], mouthPt[1]);
                displayMatrix.mapPoints(mouthPt, mouthPos);
                displayMatrix.mapPoints(leftEyePt, leftEyePos);
                displayMatrix.mapPoints(rightEyePt, rightEyePos);
                displayMatrix.mapPoints(cornerPt, corner);
                displayMatrix.mapPoints(pt6Pt, pt6);
                // The mouth is moved toward the spot half way across and 60% down the view.
                float[] targetPt = new float[]{(float) containerW * 0.5F,
                        (float) containerH * 0.6F};
                // Each shift is clamped by the mapped image corners, so the image edge never moves
                // inside the view and no empty band appears.
                if (targetPt[0] < mouthPt[0]) {
                    imageMatrix.postTranslate(Math.max(targetPt[0] - mouthPt[0],
                            (float) containerW - pt6Pt[0]), 0.0F);
                } else if (targetPt[0] > mouthPt[0]) {
                    imageMatrix.postTranslate(Math.min(targetPt[0] - mouthPt[0],
                            0.0F - cornerPt[0]), 0.0F);
                }

                if (targetPt[1] < mouthPt[1]) {
                    imageMatrix.postTranslate(0.0F, Math.max(targetPt[1] - mouthPt[1],
                            (float) containerH - pt6Pt[1]));
                } else if (targetPt[1] > mouthPt[1]) {
                    imageMatrix.postTranslate(0.0F, Math.min(targetPt[1] - mouthPt[1],
                            0.0F - cornerPt[1]));
                }

                this.zoomView.animateMatrix(imageMatrix, 0L);
            }
        }

        // The replay runs after the zoom is set, so face-based points are computed in the new
        // display space.
        if (this.pendingRequest != null) {
            this.onShare(this.pendingRequest.bitmaps, this.pendingRequest.menuName,
                    this.pendingRequest.stickerNames, null);
            this.pendingRequest = null;
        }

    }

    /**
     * A missing hue reads as -1, the same value hue progress 0 produces.
     */
    private int getHue(StickerItem sticker) {
        Integer hue = this.hueByName.get(sticker.stickerName);
        return hue == null ? -1 : hue;
    }

    public void applyMatrix(Matrix matrix) {
        this.reshaperView.applyMatrix(matrix);
    }

    /**
     * Gravity 17 is Gravity.CENTER, so the toast appears mid-screen.
     */
    private void showFaceNotFoundToast() {
        Toast toast = Toast.makeText(this.context, AppResources2.StringRes.unable_detect_face, Toast.LENGTH_SHORT);
        toast.setGravity(17, 0, 0);
        toast.show();
    }

    /**
     * Factory for sticker textures; copyTexture casts to DefaultStickerTexture, so an override of
     * one needs the other.
     */
    protected OverlayFilterBase createTexture() {
        return new DefaultStickerTexture();
    }

    protected OverlayFilterBase copyTexture(OverlayFilterBase texture) {
        return new DefaultStickerTexture((DefaultStickerTexture) texture);
    }

    @Override
    public void onSelect(BeautyStickerItem item, int position, Drawable preview) {
        giftDialog = new FollowUsDialog(activity, "edit", activity.getString(AppResources2.StringRes.follower_dialog_title_gift));
        giftDialog.show();
        giftDialog.setListener(new FollowUsDialog.FollowUsListener() {
            @Override
            public void onOpenProfile(Intent intent) {
                activity.startActivityForResult(intent, 2);
            }

            @Override
            public void onDismissed() {
                if (stickerAdapter != null)
                    stickerAdapter.onManualDownloaded(item, position, preview);
            }
        });
    }

    @Override
    public void setSavedState(Bundle state) {
        super.setSavedState(state);
        if (state != null && state.getInt("EXTRA_REQUEST_CODE") == 2 && giftDialog != null
                && System.currentTimeMillis() - giftDialog.getLastClickTime() > 5000L) {
            giftDialog.setResultCode(2);
            giftDialog.dismiss();
        }
    }

    @Override
    public void onStickerMoved(ReshapeOverlay sticker) {
        StickerTouchHandler.handleMoved(this, sticker);
    }

    @Override
    public void onClick(ReshapeOverlay sticker) {
        StickerTouchHandler.onClick(this, sticker);
    }


    /**
     * One placed sticker: its overlay, GPU texture, bitmap, name and opacity progress. Commands
     * mutate these fields in place.
     */
    class StickerItem {
        OverlayFilterBase texture;
        ReshapeOverlay stickerView;
        int progress;
        Bitmap bitmap;
        String stickerName;

        StickerItem(ReshapeOverlay view, OverlayFilterBase texture, Bitmap bitmap, String title, int progress) {
            this.texture = texture;
            this.progress = progress;
            this.stickerView = view;
            this.bitmap = bitmap;
            this.stickerName = title;
        }

        /**
         * Copies the texture and overlay so later edits to the source do not change the copy;
         * bitmap and name are shared.
         */
        StickerItem(StickerItem copy) {
            this.texture = BeautyStickerEditor.this.copyTexture(copy.texture);
            this.stickerView = new ReshapeOverlay(copy.stickerView);
            this.progress = copy.progress;
            this.bitmap = copy.bitmap;
            this.stickerName = copy.stickerName;
        }
    }

    /**
     * Undo step for one reshape. execute puts back the texture from before the drag and revert
     * puts back the edited one; each rebuilds the overlay and the filter chain because the texture
     * object itself is replaced.
     */
    class TextureCommand implements UndoableAction {
        StickerItem sticker;
        OverlayFilterBase originalTexture;
        OverlayFilterBase editedTexture;

        TextureCommand(StickerItem sticker, OverlayFilterBase originalTexture,
                       OverlayFilterBase editedTexture) {
            this.sticker = sticker;
            this.originalTexture = originalTexture;
            this.editedTexture = editedTexture;
        }

        @Override
        public void execute() {
            this.sticker.texture = this.originalTexture;
            BeautyStickerEditor.this.updateStickerTransform(this.sticker);
            BeautyStickerEditor.this.zoomView.setFilter(BeautyStickerEditor.this.confirmCancel());
        }

        @Override
        public void revert() {
            this.sticker.texture = this.editedTexture;
            BeautyStickerEditor.this.updateStickerTransform(this.sticker);
            BeautyStickerEditor.this.zoomView.setFilter(BeautyStickerEditor.this.confirmCancel());
        }

        @Override
        public boolean isUndoable() {
            return UndoableActions.isUndoable(this);
        }
    }

    /**
     * Captures the list object current at construction. revert swaps in a new empty list, so that
     * object stays untouched, and execute restores it and re-adds each overlay.
     */
    class SnapshotCommand implements UndoableAction {
        List<StickerItem> snapshot = BeautyStickerEditor.this.stickers;

        @Override
        public void execute() {
            BeautyStickerEditor.this.reshaperView.removeAllStickers();
            BeautyStickerEditor.this.stickers = this.snapshot;
            for (StickerItem sticker : BeautyStickerEditor.this.stickers) {
                BeautyStickerEditor.this.updateStickerTransform(sticker);
                BeautyStickerEditor.this.reshaperView.addStickerView(sticker.stickerView);
            }

            BeautyStickerEditor.this.zoomView.setFilter(BeautyStickerEditor.this.confirmCancel());
        }

        @Override
        public void revert() {
            BeautyStickerEditor.this.stickers = new ArrayList<>();
            BeautyStickerEditor.this.reshaperView.removeAllStickers();
            BeautyStickerEditor.this.zoomView.setFilter(BeautyStickerEditor.this.confirmCancel());
        }

        @Override
        public boolean isUndoable() {
            return UndoableActions.isUndoable(this);
        }
    }

    /**
     * Swaps bitmaps and names on the live stickers by index while keeping each sticker's shape and
     * texture points. The lists must not be longer than the live stickers list.
     */
    class ReplaceStickersCommand implements UndoableAction {
        List<Bitmap> oldBitmaps;
        List<String> oldNames;
        List<Bitmap> newBitmaps;
        List<String> newNames;

        ReplaceStickersCommand(List<Bitmap> oldBitmaps, List<String> oldNames,
                               List<Bitmap> newBitmaps, List<String> newNames) {
            this.oldBitmaps = oldBitmaps;
            this.oldNames = oldNames;
            this.newBitmaps = newBitmaps;
            this.newNames = newNames;
        }

        @Override
        public void execute() {
            for (int i = 0; i < this.oldBitmaps.size(); ++i) {
                StickerItem sticker = BeautyStickerEditor.this.stickers.get(i);
                sticker.bitmap = this.oldBitmaps.get(i);
                sticker.texture.setBitmap(this.oldBitmaps.get(i));
                sticker.stickerView.label = this.oldNames.get(i);
                sticker.stickerName = this.oldNames.get(i);
                BeautyStickerEditor.this.updateStickerTransform(sticker);
            }

            BeautyStickerEditor.this.zoomView.requestRender();
        }

        @Override
        public void revert() {
            for (int i = 0; i < this.newBitmaps.size(); ++i) {
                StickerItem sticker = BeautyStickerEditor.this.stickers.get(i);
                sticker.bitmap = this.newBitmaps.get(i);
                sticker.texture.setBitmap(this.newBitmaps.get(i));
                sticker.stickerView.label = this.newNames.get(i);
                sticker.stickerName = this.newNames.get(i);
                BeautyStickerEditor.this.updateStickerTransform(sticker);
            }

            BeautyStickerEditor.this.zoomView.requestRender();
        }

        @Override
        public boolean isUndoable() {
            return UndoableActions.isUndoable(this);
        }
    }

    /**
     * Undo step for an opacity drag, applied to every sticker in the list given at construction;
     * it also moves the slider so the UI matches.
     */
    class ProgressCommand implements UndoableAction {
        int startProgress;
        int endProgress;
        List<StickerItem> stickers;

        ProgressCommand(List<StickerItem> stickers, int startProgress, int endProgress) {
            this.startProgress = startProgress;
            this.endProgress = endProgress;
            this.stickers = stickers;
        }

        @Override
        public void execute() {
            for (StickerItem sticker : this.stickers) {
                sticker.progress = this.startProgress;
                sticker.texture.setAlpha(BeautyStickerEditor.this.toScale(this.startProgress));
            }

            BeautyStickerEditor.this.adjustSeekBar.setProgress(this.startProgress);
            BeautyStickerEditor.this.zoomView.requestRender();
        }

        @Override
        public void revert() {
            for (StickerItem sticker : this.stickers) {
                sticker.progress = this.endProgress;
                sticker.texture.setAlpha(BeautyStickerEditor.this.toScale(this.endProgress));
            }

            BeautyStickerEditor.this.adjustSeekBar.setProgress(this.endProgress);
            BeautyStickerEditor.this.zoomView.requestRender();
        }

        @Override
        public boolean isUndoable() {
            return UndoableActions.isUndoable(this);
        }
    }

    /**
     * execute removes the given stickers from the board and list, while revert adds them back. A
     * single sticker is added the normal way; several are attached and queued for deselection.
     */
    class AddRemoveCommand implements UndoableAction {
        List<StickerItem> stickers;

        AddRemoveCommand(List<StickerItem> stickers) {
            this.stickers = stickers;
        }

        @Override
        public void execute() {
            for (StickerItem sticker : this.stickers) {
                BeautyStickerEditor.this.reshaperView.removeSticker(sticker.stickerView);
                BeautyStickerEditor.this.stickers.remove(sticker);
            }

            BeautyStickerEditor.this.zoomView.setFilter(BeautyStickerEditor.this.confirmCancel());
        }

        @Override
        public void revert() {
            boolean isSingle = this.stickers.size() == 1;
            for (StickerItem sticker : this.stickers) {
                BeautyStickerEditor.this.updateStickerTransform(sticker);
                if (isSingle) {
                    BeautyStickerEditor.this.reshaperView.addStickerView(sticker.stickerView);
                } else {
                    BeautyStickerEditor.this.reshaperView.attachStickerView(sticker.stickerView, false);
                    BeautyStickerEditor.this.reshaperView.queueDeselect(sticker.stickerView);
                }

                BeautyStickerEditor.this.stickers.add(sticker);
                // Each sticker sets the slider, so with several stickers the last one's progress
                // is what stays shown.
                BeautyStickerEditor.this.adjustSeekBar.setProgress(sticker.progress);
            }

            BeautyStickerEditor.this.zoomView.setFilter(BeautyStickerEditor.this.confirmCancel());
        }

        @Override
        public boolean isUndoable() {
            return UndoableActions.isUndoable(this);
        }
    }

    /**
     * A share request parked until face detection ends; menuName holds the category that onShare
     * received.
     */
    class PendingRequest {
        List<Bitmap> bitmaps;
        String menuName;
        List<String> stickerNames;

        PendingRequest(List<Bitmap> bitmaps, String menuName, List<String> stickerNames) {
            this.bitmaps = bitmaps;
            this.menuName = menuName;
            this.stickerNames = stickerNames;
        }
    }
}
