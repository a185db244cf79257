/*
 * Drawing tool: a doodle view over the editor's bitmap and a colour bar fill the middle layer, and
 * a horizontal menu of four shape types fills the top layer. While a stroke is drawn, the menu and
 * colour bar hide and the bars show. At stroke end they return, and the undo and redo states
 * refresh from the doodle view. applyChanges and revertChanges call the doodle view's undo and
 * redo, and applying saves its drawn bitmap as the result.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.ColorSeekBar;
import com.lantavel.colorcam.widget.DoodleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DoodleController extends EditMenuPage implements MenuAdapter.MenuItemListener {

    /**
     * Static and unmodifiable, shared across instances; entry 0, free path, starts selected.
     */
    private final static List<MenuEntry> doodleMenuItems;

    private final static String FREE = "MENU_DOODLE_FREE";
    private final static String RECT = "MENU_DOODLE_RECT";
    private final static String CIRCLE = "MENU_DOODLE_CIRCLE";
    private final static String ARROW = "MENU_DOODLE_ARROW";

    static {
        List<MenuEntry> menuItems = new ArrayList<>();
        menuItems.add(new MenuEntry(FREE, AppResources2.DrawableRes.ic_vector_free_path_black, AppResources2.StringRes.menu_doodle_free));
        menuItems.add(new MenuEntry(RECT, AppResources2.DrawableRes.ic_vector_rect_black, AppResources2.StringRes.menu_doodle_rect));
        menuItems.add(new MenuEntry(CIRCLE, AppResources2.DrawableRes.ic_vector_circle_black, AppResources2.StringRes.menu_doodle_circle));
        menuItems.add(new MenuEntry(ARROW, AppResources2.DrawableRes.ic_vector_arrow_black, AppResources2.StringRes.menu_doodle_arrow));
        menuItems.get(0).selected = true;
        doodleMenuItems = Collections.unmodifiableList(menuItems);
    }

    private DoodleImageView doodleView;
    private ColorSeekBar colorSeekBar;

    public DoodleController(Activity activity, Bundle s) {
        super(activity, s);
        // Made once in the constructor and reused on every start.
        doodleView = new DoodleImageView(context);
        // The listener uses colorSeekBar, which is assigned only in startEditing, so painting must
        // not begin before editing starts.
        doodleView.setOnPaintListener(new DoodleImageView.PaintListener() {
            @Override
            public void onPaintStart() {
                editViewHandler.hideMenu();
                editViewHandler.setBarsVisible(true);
                colorSeekBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPaintEnd() {
                editViewHandler.showPrimaryBar();
                editViewHandler.setBarsVisible(false);
                colorSeekBar.setVisibility(View.VISIBLE);
                // Refreshed after each stroke so the undo and redo buttons match the doodle view's
                // history.
                refreshMenuState();
            }

            @Override
            public void onUndo() {
            }

            @Override
            public void onRedo() {
            }
        });
    }

    @Override
    @SuppressLint("InflateParams")
    public void startEditing(int sliderVal) {
        super.startEditing(sliderVal);
        zoomView.setZoomEnable(false);

        // Clears, 10 ms later, the base bitmap that super.startEditing just set; the doodle view
        // gets its own reference through setImageBitmap below.
        zoomView.postDelayed(() -> editViewHandler.setBaseBitmap(null), 10);

        View canvas = LayoutInflater.from(context).inflate(AppResources2.LayoutRes.layout_doodle_overlay_container, null);
        doodleView.setImageBitmap(getEditor().getBitmap());
        colorSeekBar = (ColorSeekBar) canvas.findViewById(AppResources2.IdRes.doodle_color_seek_bar);
        colorSeekBar.setColorBarPosition(36);
        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChange(int startX, int startY, int currentColor) {
                // Each colour change during the drag goes straight to the stroke paint, and the
                // finish callback adds nothing.
                doodleView.setPathPaintColor(currentColor);
            }

            @Override
            public void onColorChangeFinished(int startX, int startY, int currentColor) {

            }
        });

        // The doodle view is added first, so the colour bar container added next is drawn above it
        // in the frame.
        getMiddleLayer().addView(doodleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getMiddleLayer().addView(canvas, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RecyclerView menuItemList = new RecyclerView(context);
        MenuAdapter menuAdapter = new MenuAdapter(doodleMenuItems.size(), true);
        menuAdapter.setItems(doodleMenuItems);
        menuAdapter.setListener(this);
        menuItemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        menuItemList.setAdapter(menuAdapter);

        getTopLayer().addView(menuItemList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMenuItemClick(View v, MenuEntry menuItem) {
        // Paint types 0 to 3 follow the menu order: free, rect, circle, arrow.
        switch (menuItem.key) {
            case FREE: {
                doodleView.setCurrentPaintType(0);
            }
            break;
            case RECT: {
                doodleView.setCurrentPaintType(1);
            }
            break;
            case CIRCLE: {
                doodleView.setCurrentPaintType(2);
            }
            break;
            case ARROW: {
                doodleView.setCurrentPaintType(3);
            }
            break;
        }
    }

    @Override
    protected void applyEdit() {
        getEditor().setResultBitmap(doodleView.getDoodleBitmap(), false);
        super.applyEdit();
    }

    @Override
    public void disableFilter() {
        // Toggles the effect through the doodle view's hidden flag.
        doodleView.setEffectHidden(true);
    }

    @Override
    public void enableFilter() {
        doodleView.setEffectHidden(false);
    }

    /**
     * True makes the base start hide the bars and relies on this class overriding
     * refreshMenuState.
     */
    @Override
    protected boolean keepsMenuVisible() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.edit_menu_doodle;
    }

    @Override
    public void applyChanges() {
        doodleView.undo();
    }

    @Override
    public void revertChanges() {
        doodleView.redo();
    }

    @Override
    public void refreshMenuState() {
        // The null checks keep this from failing if it is called while the doodle view is unset.
        editViewHandler.setUndoEnabled(doodleView != null && doodleView.canUndo());
        editViewHandler.setRedoEnabled(doodleView != null && doodleView.canRedo());
    }
}
