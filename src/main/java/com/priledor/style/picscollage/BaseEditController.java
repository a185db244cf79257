/*
 * Base for one editing tool shown inside a host activity that must act as its view handler,
 * controller factory and state store. The constructor checks and casts the activity once, reads
 * the controller name from the saved bundle and builds four full-size frame layers for subclasses
 * to fill. startEditing resets the shared zoom view, pushes the editor's bitmap and sets up menus,
 * slider and bars through the four uses/keeps hooks, then calls refreshMenuState and finishSetup.
 * stopEditing clears the active flag and saved bundle, while applyChanges, revertChanges and, by
 * default, refreshMenuState throw until a subclass overrides them.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantavel.colorcam.widget.ZoomGPUImageView;

public abstract class BaseEditController implements FilterToggleListener {

    protected final Context context;
    protected final EditViewHandler editViewHandler;
    protected final ControllerFactory controllerFactory;
    protected final ControllerStateStorage stateStorage;
    private final String controllerName;
    /**
     * Set by the constructor and setSavedState and cleared by stopEditing, so getSavedBundle
     * returns null after editing stops until a new bundle is given.
     */
    private Bundle savedState;
    private boolean active = false;
    protected ZoomGPUImageView zoomView;
    private ViewGroup topLayer;
    private ViewGroup middleLayer;
    private ViewGroup bottomLayer;
    private ViewGroup overlayLayer;

    /**
     * savedInstanceState must be non-null because the controller name is read from it; an activity
     * missing any of the three interfaces fails with a RuntimeException before any field is set.
     */
    protected BaseEditController(final Activity activity, final Bundle savedInstanceState) {

        if (!(activity instanceof EditViewHandler)) {
            throw new RuntimeException("Activity is not EditViewHandler!");
        }

        if (!(activity instanceof ControllerFactory)) {
            throw new RuntimeException("Activity is not ControllerCreator!");
        }

        if (!(activity instanceof ControllerStateStorage)) {
            throw new RuntimeException("Activity is not ControllerStateStorage!");
        }

        editViewHandler = (EditViewHandler) activity;
        context = activity;
        controllerFactory = (ControllerFactory) activity;
        stateStorage = (ControllerStateStorage) activity;

        savedState = savedInstanceState;

        controllerName = savedInstanceState.getString("controller_name");

        zoomView = editViewHandler.getZoomView();
        // Each layer is a new FrameLayout that is not attached here; the getters hand the layers
        // out, and subclasses add their views into them.
        topLayer = createLayer();
        middleLayer = createLayer();
        bottomLayer = createLayer();
        overlayLayer = createLayer();
    }

    public void startEditing(int sliderInitProgress) {

        active = true;

        // Clears what an earlier tool left on the shared zoom view (transform, zoom lock and
        // filter), so subclasses call this first and then set their own filter or zoom state.
        zoomView.resetTransform();
        zoomView.setZoomEnable(true);
        zoomView.setFilter(null);
        editViewHandler.setBaseBitmap(getEditor().getBitmap());

        if (usesCompactMenu()) {
            editViewHandler.showPrimaryBar();
        } else {
            editViewHandler.hideMenu();
        }

        if (usesBottomMenu()) {
            editViewHandler.resetViews();
        } else {
            editViewHandler.hideBottomBar();
        }

        if (usesZoomMode()) {
            editViewHandler.showSlider(sliderInitProgress);
        } else {
            editViewHandler.setSliderValue(sliderInitProgress);
        }

        // The value is inverted, so with the default keepsMenuVisible of true the bars are set
        // hidden.
        editViewHandler.setBarsVisible(!keepsMenuVisible());
        // Runs before finishSetup, so a subclass that keeps the menu visible must override
        // refreshMenuState or this start throws.
        refreshMenuState();
        editViewHandler.finishSetup();
    }

    public void stopEditing(int lastProgress) {
        active = false;
        savedState = null;
    }

    public void onReset() {

    }

    public void setSavedState(Bundle b) {
        savedState = b;
    }

    public boolean isBusy() {
        return false;
    }

    public ViewGroup getTopLayer() {
        return topLayer;
    }

    public ViewGroup getMiddleLayer() {
        return middleLayer;
    }

    public ViewGroup getOverlayLayer() {
        return overlayLayer;
    }

    public ViewGroup getBottomLayer() {
        return bottomLayer;
    }

    private ViewGroup createLayer() {
        FrameLayout l = new FrameLayout(context);
        l.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // A generated id keeps each layer distinct from other views in the hierarchy once
        // attached.
        l.setId(View.generateViewId());
        return l;
    }

    protected boolean usesCompactMenu() {
        return true;
    }

    protected boolean usesBottomMenu() {
        return true;
    }

    protected boolean usesZoomMode() {
        return true;
    }

    protected boolean keepsMenuVisible() {
        return true;
    }

    public void applyChanges() {
        throw new RuntimeException("Subclass should override this method!");
    }

    public void revertChanges() {
        throw new RuntimeException("Subclass should override this method!");
    }

    /**
     * Throws only when keepsMenuVisible returns true, which is the default, so a subclass must
     * override one of the two methods.
     */
    public void refreshMenuState() {

        if (keepsMenuVisible()) {
            throw new RuntimeException("Subclass should override this method!");
        }
    }

    protected final HairDyeController getEditor() {
        return this.editViewHandler.getBitmapHolder();
    }

    protected final Bundle getSavedBundle() {
        return this.savedState;
    }

    public final String getControllerName() {
        return this.controllerName;
    }

    public final boolean isActive() {
        return this.active;
    }

    public interface ControllerFactory {
        BaseEditController createController(final String controllerName, final Bundle savedInstanceState);
    }

    public interface EditViewHandler {

        void setTitleLabel(String text);

        void setTitleText(String text);

        void setSliderValue(int percent);

        void setBaseBitmap(Bitmap b);

        void setBarsVisible(boolean visible);

        void showSlider(int progress);

        void hideMenu();

        void showPrimaryBar();

        void hideBottomBar();

        void resetViews();

        void hideLoading();

        void clearMenus();

        void selectTab(int tabPosition);

        void openController(BaseEditController controller, int progress);

        void setUndoEnabled(boolean enabled);

        void setRedoEnabled(boolean enabled);

        void finishSetup();

        HairDyeController getBitmapHolder();

        void isEditorBusy();

        ZoomGPUImageView getZoomView();
    }

    public interface ControllerStateStorage {
        void put(String key, Object stateObject);
        Object get(String key);
    }

}
