/*
 * Rotates or flips the image by composing an Orientation from four menu buttons and rendering it
 * through a BitmapRenderer set as the zoom view's filter. Each click transforms the current
 * orientation, so the turns and flips accumulate, then pushes the result to the renderer and
 * redraws. applyEdit hands the zoom view's rendered bitmap to the editor.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.priledor.style.picscollage.AppResources2.DrawableRes;
import com.priledor.style.picscollage.AppResources2.StringRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RotatePage extends EditMenuPage implements MenuAdapter.MenuItemListener {

    private BitmapRenderer filter = new BitmapRenderer();
    /**
     * Shared, unmodifiable button list, built once in the static block.
     */
    private static final List<MenuEntry> menuItems;

    /**
     * Cumulative orientation, starting at NORMAL for each new page.
     */
    private Orientation rotation = Orientation.NORMAL;

    static {
        List<MenuEntry> items = new ArrayList<>();
        items.add(new MenuEntry("MENU_ROTATE_LEFT",
                DrawableRes.ic_rotate_left, StringRes.photo_rotate_left));
        items.add(new MenuEntry("MENU_ROTATE_RIGHT",
                DrawableRes.ic_rotate_right, StringRes.photo_rotate_right));
        items.add(new MenuEntry("MENU_ROTATE_HORIZONTAL",
                DrawableRes.ic_rotate_horizontal, StringRes.photo_rotate_horizontal));
        items.add(new MenuEntry("MENU_ROTATE_VERTICAL",
                DrawableRes.ic_rotate_vertical, StringRes.photo_rotate_vertical));
        menuItems = Collections.unmodifiableList(items);
    }

    public RotatePage(Activity host, Bundle saved) {
        super(host, saved);
    }

    @Override
    protected boolean usesCompactMenu() {
        return false;
    }

    @Override
    public void startEditing(int flags) {
        super.startEditing(flags);
        zoomView.setZoomEnable(false);
        zoomView.setFilter(filter);
        RecyclerView rv = new RecyclerView(context);
        MenuAdapter menuAdapter = new MenuAdapter(menuItems.size(), true);
        menuAdapter.setItems(menuItems);
        menuAdapter.setListener(this);
        // One grid column per entry, so all four buttons share a single row.
        GridLayoutManager manager = new GridLayoutManager(context, menuItems.size());
        rv.setLayoutManager(manager);
        rv.setAdapter(menuAdapter);
        getTopLayer().addView(rv, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMenuItemClick(View view, MenuEntry item) {
        switch (item.key) {
            case "MENU_ROTATE_LEFT":
                // Each case derives the new orientation from the previous one rather than
                // replacing it.
                rotation = rotation.transform(270);
                break;
            case "MENU_ROTATE_RIGHT":
                rotation = rotation.transform(90);
                break;
            case "MENU_ROTATE_HORIZONTAL":
                rotation = rotation.transform(1);
                break;
            case "MENU_ROTATE_VERTICAL":
                rotation = rotation.transform(2);
                break;
            // Unknown keys leave rotation unchanged, though it is still sent to the renderer
            // again.
            default:
                // Ignore
        }
        filter.setOrientation(rotation);
        zoomView.requestRender();
    }

    @Override
    protected void applyEdit() {
        // Commits the rendered bitmap, passing true where the other pages pass false.
        getEditor().applyBitmap(zoomView.getResultBitmap(), true);
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return StringRes.photo_adjust_rotate;
    }

    @Override
    public void disableFilter() {

    }

    @Override
    public void enableFilter() {

    }

}
