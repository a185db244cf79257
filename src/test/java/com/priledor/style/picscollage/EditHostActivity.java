package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.lantavel.colorcam.widget.EditMenuBaseView;
import com.lantavel.colorcam.widget.ZoomGPUImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Test host for the editor's pages. EditPhotoActivity (album-20) is not in the build yet because
 * it names every page class of the editor, so this host does what it does for the pages under test:
 * it holds the edit session and the zoom view, creates controllers by menu name with the
 * controller_name argument, attaches their four layers, starts them, and pops back to the previous
 * controller on selectTab.
 */
public class EditHostActivity extends BaseActivity2 implements BaseEditController.ControllerFactory,
        BaseEditController.ControllerStateStorage, BaseEditController.EditViewHandler {

    public static Bitmap photo;

    ZoomGPUImageView zoomView;
    HairDyeController session;
    FrameLayout bottomBarContainer;
    FrameLayout imageContainer;
    FrameLayout upperContainer;
    FrameLayout overlayContainer;
    final Stack<BaseEditController> controllers = new Stack<>();
    final Map<String, Object> state = new HashMap<>();
    boolean undoEnabled;
    boolean redoEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // What the app's start (MainAppController) does before any editor opens.
        ScreenUtils2.initScreenMetrics(this);
        FrameLayout root = new FrameLayout(this);
        zoomView = new ZoomGPUImageView(this);
        imageContainer = new FrameLayout(this);
        upperContainer = new FrameLayout(this);
        bottomBarContainer = new FrameLayout(this);
        overlayContainer = new FrameLayout(this);
        root.addView(zoomView, new FrameLayout.LayoutParams(1080, 1440));
        root.addView(imageContainer, new FrameLayout.LayoutParams(1080, 1440));
        root.addView(upperContainer);
        root.addView(bottomBarContainer);
        root.addView(overlayContainer);
        // The editor's root_view, where pages such as the live-sticker menu add floating lists.
        android.widget.RelativeLayout rootView = new android.widget.RelativeLayout(this);
        rootView.setId(AppResources2.IdRes.root_view);
        root.addView(rootView);
        setContentView(root);
        session = new HairDyeController(this, photo);
        zoomView.setRendererSource(session.getRendererSource());
    }

    @Override
    public BaseEditController createController(String name, Bundle savedInstanceState) {
        Bundle arguments = savedInstanceState == null ? new Bundle() : new Bundle(savedInstanceState);
        arguments.putString("controller_name", name);
        switch (name) {
            case "MENU_ADJUST":
                return new MenuIndexPanel(this, arguments);
            case "MENU_CROP":
                return new CropController(this, arguments);
            case "MENU_ROTATE":
                return new RotatePage(this, arguments);
            case "MENU_BLUR":
                return new BlurAdjustController(this, arguments);
            case "MENU_DOODLE":
                return new DoodleController(this, arguments);
            case "MENU_WATER_MARK":
                return new WatermarkPanel(this, arguments);
            case "MENU_ENHANCE":
                return new AdjustEnhancePage(this, arguments);
            case "MENU_BEAUTY":
            case "MENU_BODY":
                return new MenuIndexPanel(this, arguments);
            case "MENU_SMOOTH":
                return new SmoothBeautyPanel(this, arguments);
            case "MENU_WHITE":
                return new WhiteBeautyPanel(this, arguments);
            case "MENU_FRECKLE_REMOVING":
                return new BeautyAcnePage(this, arguments);
            case "MENU_SLIM":
                return new SlimController(this, arguments);
            case "MENU_SWELL":
                return new SwellController(this, arguments);
            case "MENU_TALLER":
                return new TallerPanel(this, arguments);
            case "MENU_THIN":
                return new ThinBeautyPanel(this, arguments);
            case "MENU_BRIGHTEN":
                return new BeautyBrightenController(this, arguments);
            case "MENU_LIVE_STICKER":
                return new LiveStickerMenu(this, arguments);
            case "MENU_LIPSTICK":
                return new LipstickEditor(this, arguments);
            case "MENU_STICKER":
                return new StickerPanel(this, arguments);
            default:
                throw new IllegalArgumentException(name);
        }
    }

    /** As EditPhotoActivity: a screen's result goes to the open page with its request and result codes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle params = data != null && data.getExtras() != null ? new Bundle(data.getExtras()) : new Bundle();
        params.putInt("EXTRA_REQUEST_CODE", requestCode);
        params.putInt("EXTRA_RESULT_CODE", resultCode);
        if (!controllers.empty()) {
            controllers.peek().setSavedState(params);
        }
    }

    /** The menu entry view of the given key under root (menus are EditMenuBaseViews). */
    static EditMenuBaseView findMenu(View root, String key) {
        if (root instanceof EditMenuBaseView && key.equals(((EditMenuBaseView) root).getMenuType())) {
            return (EditMenuBaseView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditMenuBaseView found = findMenu(((ViewGroup) root).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags a slider (or any view) from one fraction of its width to another along its middle. */
    static void drag(View view, float fromFraction, float toFraction) {
        long now = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        float[] xs = {view.getWidth() * fromFraction, view.getWidth() * (fromFraction + toFraction) / 2f, view.getWidth() * toFraction};
        for (int i = 0; i < 3; i++) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now + i * 50, actions[i], xs[i], y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Lets the window lay out and run what the views posted. */
    void layout() {
        getWindow().getDecorView().requestLayout();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    BaseEditController open(String name) {
        BaseEditController controller = createController(name, null);
        openController(controller, 0);
        return controller;
    }

    private void attach(BaseEditController c) {
        bottomBarContainer.addView(c.getBottomLayer());
        imageContainer.addView(c.getMiddleLayer());
        upperContainer.addView(c.getTopLayer());
        overlayContainer.addView(c.getOverlayLayer());
    }

    private void detach(BaseEditController c) {
        bottomBarContainer.removeView(c.getBottomLayer());
        imageContainer.removeView(c.getMiddleLayer());
        upperContainer.removeView(c.getTopLayer());
        overlayContainer.removeView(c.getOverlayLayer());
    }

    @Override
    public void openController(BaseEditController controller, int progress) {
        if (!controllers.empty()) {
            detach(controllers.peek());
            controllers.peek().stopEditing(progress);
        }
        controllers.push(controller);
        attach(controller);
        controller.startEditing(progress);
    }

    @Override
    public void selectTab(int tabPosition) {
        BaseEditController top = controllers.pop();
        detach(top);
        top.stopEditing(tabPosition);
        if (!controllers.empty()) {
            attach(controllers.peek());
            controllers.peek().startEditing(tabPosition);
        }
    }

    @Override
    public void put(String key, Object value) {
        state.put(key, value);
    }

    @Override
    public Object get(String key) {
        return state.get(key);
    }

    @Override
    public void setBaseBitmap(Bitmap b) {
        session.getRendererSource().setBitmap(b);
        zoomView.setRendererSource(session.getRendererSource());
    }

    @Override
    public HairDyeController getBitmapHolder() {
        return session;
    }

    @Override
    public ZoomGPUImageView getZoomView() {
        return zoomView;
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        undoEnabled = enabled;
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        redoEnabled = enabled;
    }

    @Override public void setTitleLabel(String text) { }
    @Override public void setTitleText(String text) { }
    @Override public void setSliderValue(int percent) { }
    @Override public void setBarsVisible(boolean visible) { }
    @Override public void showSlider(int progress) { }
    @Override public void hideMenu() { }
    @Override public void showPrimaryBar() { }
    @Override public void hideBottomBar() { }
    @Override public void resetViews() { }
    @Override public void hideLoading() { }
    @Override public void clearMenus() { }
    @Override public void finishSetup() { }
    @Override public void isEditorBusy() { }
}
