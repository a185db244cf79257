/*
 * Shows one group of edit tools as a horizontal strip and opens the tool controller for whichever
 * entry is tapped. The controller name picks the group from five static lists built once at class
 * load. startEditing(int) reuses the strip cached in stateStorage under that name or builds it
 * with createLayer(), and stopEditing(int) caches it again, so each group keeps one view. Undo,
 * redo and the before/after toggle act directly on the editor and its base image.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.EditMenuBaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuIndexPanel extends BaseEditController implements MenuAdapter.MenuItemListener {

    /**
     * Shared, unmodifiable entry lists, all filled once in the static block below; the two private
     * ones are reachable only through createLayer().
     */
    public static final List<MenuEntry> beautyMenus;
    public static final List<MenuEntry> bodyMenus;
    private static final List<MenuEntry> screenCaptureMenus;
    private static final List<MenuEntry> makeupMenus;
    public static final List<MenuEntry> adjustMenus;

    /**
     * The current strip; it is also the value cached in stateStorage when editing stops.
     */
    private RecyclerView recyclerView;

    static {
        // Runs once per class load, so the watermark and prefetch checks below are read only then,
        // and later changes do not alter the lists.
        List<MenuEntry> adjustMenuEntries = new ArrayList<>();
        adjustMenuEntries.add(new MenuEntry("MENU_CROP", AppResources2.DrawableRes.ic_crop, AppResources2.StringRes.photo_adjust_crop));
        adjustMenuEntries.add(new MenuEntry("MENU_ROTATE", AppResources2.DrawableRes.ic_rotate, AppResources2.StringRes.photo_adjust_rotate));
        adjustMenuEntries.add(new MenuEntry("MENU_ENHANCE", AppResources2.DrawableRes.ic_enhance, AppResources2.StringRes.photo_adjust_enhance));
        adjustMenuEntries.add(new MenuEntry("MENU_BLUR", AppResources2.DrawableRes.ic_blur, AppResources2.StringRes.photo_adjust_blur));
        adjustMenuEntries.add(new MenuEntry("MENU_DOODLE", AppResources2.DrawableRes.ic_vector_doodle_black, AppResources2.StringRes.edit_menu_doodle));
        // The watermark entry is appended last, and only when the feature is enabled.
        if (WaterMarkUtils.isWaterMarkEnabled()) {
            adjustMenuEntries.add(new MenuEntry("MENU_WATER_MARK", AppResources2.DrawableRes.ic_watermark, AppResources2.StringRes.photo_adjust_watermark));
        }
        adjustMenus = Collections.unmodifiableList(adjustMenuEntries);

        List<MenuEntry> beautyMenuEntries = new ArrayList<>();
        beautyMenuEntries.add(new MenuEntry("MENU_SMOOTH", AppResources2.DrawableRes.ic_smooth, AppResources2.StringRes.photo_beauty_smooth));

        beautyMenuEntries.add(new MenuEntry("MENU_WHITE", AppResources2.DrawableRes.ic_white, AppResources2.StringRes.photo_beauty_white));
        beautyMenuEntries.add(new MenuEntry("MENU_WRINKLE", AppResources2.DrawableRes.ic_wrinkle, AppResources2.StringRes.beauty_level_wrinkle));
        beautyMenuEntries.add(new MenuEntry("MENU_TEETH", AppResources2.DrawableRes.ic_teeth, AppResources2.StringRes.beauty_level_teeth));

        // Face lift and enlarge are offered only if prefetch was initialized at class load.
        if (PrefetchState.getInstance().isInitialized()) {
            beautyMenuEntries.add(new MenuEntry("MENU_FACE_LIFT", AppResources2.DrawableRes.ic_facelift, AppResources2.StringRes.photo_beauty_face_lift));
            beautyMenuEntries.add(new MenuEntry("MENU_ENLARGE", AppResources2.DrawableRes.ic_enlarge, AppResources2.StringRes.photo_beauty_enlarge));
        }
        beautyMenuEntries.add(new MenuEntry("MENU_BRIGHTEN", AppResources2.DrawableRes.ic_brighten, AppResources2.StringRes.beauty_level_brighten));
        beautyMenuEntries.add(new MenuEntry("MENU_NARROW", AppResources2.DrawableRes.ic_narrow, AppResources2.StringRes.beauty_level_narrow));
        beautyMenuEntries.add(new MenuEntry("MENU_SMALLER", AppResources2.DrawableRes.ic_smaller, AppResources2.StringRes.beauty_level_smaller));
        beautyMenuEntries.add(new MenuEntry("MENU_THIN", AppResources2.DrawableRes.ic_thin, AppResources2.StringRes.beauty_level_thin));
        beautyMenuEntries.add(new MenuEntry("MENU_WIDTH", AppResources2.DrawableRes.ic_width, AppResources2.StringRes.beauty_level_width));
        beautyMenuEntries.add(new MenuEntry("MENU_THICKNESS", AppResources2.DrawableRes.ic_thickness, AppResources2.StringRes.beauty_level_thickness));
        beautyMenuEntries.add(new MenuEntry("MENU_FRECKLE_REMOVING", AppResources2.DrawableRes.ic_acne, AppResources2.StringRes.photo_beauty_acne));
        // Adding at size() appends, the same as add(entry).
        beautyMenuEntries.add(beautyMenuEntries.size(), new MenuEntry("MENU_HAIR_COLOR", AppResources2.DrawableRes.ic_haircolor, AppResources2.StringRes.photo_beauty_hair_color));
        beautyMenuEntries.add(beautyMenuEntries.size(), new MenuEntry("MENU_LIPSTICK", AppResources2.DrawableRes.ic_lipstick, AppResources2.StringRes.photo_beauty_lipstick));
        beautyMenuEntries.add(new MenuEntry("MENU_EYE_SHADOW", AppResources2.DrawableRes.ic_eyeshadow, AppResources2.StringRes.photo_beauty_eye_shadow));
        beautyMenuEntries.add(new MenuEntry("MENU_EYEBROW", AppResources2.DrawableRes.ic_eyebrow, AppResources2.StringRes.photo_beauty_eyebrow));
        beautyMenuEntries.add(new MenuEntry("MENU_EYE_LASH", AppResources2.DrawableRes.ic_eye_lash, AppResources2.StringRes.photo_beauty_eye_lash));
        beautyMenuEntries.add(new MenuEntry("MENU_CONTACTS", AppResources2.DrawableRes.ic_contacts, AppResources2.StringRes.photo_beauty_contacts));
        beautyMenuEntries.add(new MenuEntry("MENU_BLUSH", AppResources2.DrawableRes.ic_blush, AppResources2.StringRes.photo_beauty_blush));
        // Wrapped so that callers of the public lists get UnsupportedOperationException on any
        // change.
        beautyMenus = Collections.unmodifiableList(beautyMenuEntries);

        List<MenuEntry> bodyMenuEntries = new ArrayList<>();
        bodyMenuEntries.add(new MenuEntry("MENU_SLIM", AppResources2.DrawableRes.ic_slim, AppResources2.StringRes.photo_beauty_slim));
        bodyMenuEntries.add(new MenuEntry("MENU_SWELL", AppResources2.DrawableRes.ic_swell, AppResources2.StringRes.photo_beauty_swell));
        bodyMenuEntries.add(new MenuEntry("MENU_TALLER", AppResources2.DrawableRes.ic_taller, AppResources2.StringRes.photo_beauty_taller));
        bodyMenuEntries.add(new MenuEntry("MENU_MALE_ABS", AppResources2.DrawableRes.ic_male_abs, AppResources2.StringRes.photo_beauty_male_abs));
        bodyMenuEntries.add(new MenuEntry("MENU_FEMALE_ABS", AppResources2.DrawableRes.ic_female_abs, AppResources2.StringRes.photo_beauty_female_abs));
        bodyMenuEntries.add(new MenuEntry("MENU_PECS", AppResources2.DrawableRes.ic_pecs, AppResources2.StringRes.photo_beauty_pecs));
        bodyMenus = Collections.unmodifiableList(bodyMenuEntries);

        List<MenuEntry> screenCaptureMenuEntries = new ArrayList<>();
        screenCaptureMenuEntries.add(new MenuEntry("MENU_DOODLE", AppResources2.DrawableRes.ic_vector_doodle_black, AppResources2.StringRes.edit_menu_doodle));
        screenCaptureMenuEntries.add(new MenuEntry("MENU_CROP", AppResources2.DrawableRes.ic_crop, AppResources2.StringRes.photo_adjust_crop));
        // This entry's key equals the MENU_ADJUST case in createLayer().
        screenCaptureMenuEntries.add(new MenuEntry("MENU_ADJUST", AppResources2.DrawableRes.ic_vector_three_horizontal_dots_black, AppResources2.StringRes.edit_menu_more));
        screenCaptureMenus = Collections.unmodifiableList(screenCaptureMenuEntries);

        List<MenuEntry> makeupMenuEntries = new ArrayList<>();
        makeupMenuEntries.add(new MenuEntry("MENU_MAKEUP_LOOKS", AppResources2.DrawableRes.ic_look_normal, AppResources2.StringRes.looks));
        makeupMenus = Collections.unmodifiableList(makeupMenuEntries);
    }

    public MenuIndexPanel(Activity context, Bundle savedInState) {
        super(context, savedInState);
    }

    /**
     * Builds a strip for the current controller name; a name outside the five groups throws
     * RuntimeException.
     */
    private RecyclerView createLayer() {
        RecyclerView recyclerView = (RecyclerView)View.inflate(context,
                AppResources2.LayoutRes.refactor_edit_photo_indexing_recyclerview, null);

        List<MenuEntry> menuList;

        switch (getControllerName()) {
            case "MENU_ADJUST":
                menuList = adjustMenus;
                break;
            case "MENU_BEAUTY":
                menuList = beautyMenus;
                break;
            case "MENU_BODY":
                menuList = bodyMenus;
                break;
            case "MENU_SCREEN_CAPTURE":
                menuList = screenCaptureMenus;
                break;
            case "MENU_MAKEUP":
                menuList = makeupMenus;
                break;
            default:
                throw new RuntimeException("Invalid name for IndexController:" + getControllerName());
        }

        // Number of items visible at once; fewer when the menu is short
        float fit = 5.5f;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fit = 7.5f;
        }
        // Caps the visible count at the list length: makeup (1 entry) gets 1, adjust with the
        // watermark (6 entries) gets 5.5 in portrait and 6 in landscape, and beauty (at least 18
        // entries) gets 5.5 or 7.5.
        fit = menuList.size() < fit ? menuList.size() : fit;
        MenuAdapter adapter = new MenuAdapter(fit, false);
        adapter.setMenuEntries(menuList);
        adapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void startEditing(int editViewHeight) {
        super.startEditing(editViewHeight);
        editViewHandler.setTitleLabel(getControllerName());

        // A cached strip may still be attached to an earlier layer, so it is detached first,
        // because a view can have only one parent.
        recyclerView = (RecyclerView) stateStorage.get("recycler_view" + getControllerName());
        if (recyclerView == null) {
            recyclerView = createLayer();
        }
        if (recyclerView.getParent() != null) {
            ((ViewGroup) recyclerView.getParent()).removeView(recyclerView);
        }
        // Placed in the top layer on every start, whether it is new or cached.
        getTopLayer().addView(recyclerView);
    }

    @Override
    public void stopEditing(int finalEditViewHeight) {
        super.stopEditing(finalEditViewHeight);
        // Caches the same view instance, with its adapter, for the next startEditing(int) under
        // this name.
        stateStorage.put("recycler_view" + getControllerName(), recyclerView);
    }

    @Override
    public void onMenuItemClick(View view, MenuEntry menuEntry) {
        // The first tap on a new entry clears its new mark and records it as seen; later taps skip
        // this step.
        if (MenuUsageStore.getInstance().isNew(menuEntry.key)) {
            if (view instanceof EditMenuBaseView) {
                ((EditMenuBaseView) view).hideNewMark();
            }
            MenuUsageStore.getInstance().markSeen(menuEntry.key);
        }
        // Opens the tool with no saved state.
        BaseEditController indexController = controllerFactory.createController(menuEntry.key, null);
        editViewHandler.openController(indexController, 18);
    }

    /**
     * Shows the original image; enableFilter() restores the current one.
     */
    @Override
    public void disableFilter() {
        editViewHandler.setBaseBitmap(getEditor().getOriginalImage());
    }

    @Override
    public void enableFilter() {
        editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
    }

    @Override
    public void applyChanges() {
        // Steps history back with undo() and shows the result only when undo() reports a change;
        // revertChanges() does the same with redo().
        if (getEditor().undo()) {
            editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        }
    }

    @Override
    public void revertChanges() {
        if (getEditor().redo()) {
            editViewHandler.setBaseBitmap(getEditor().getCurrentImage());
        }
    }

    @Override
    public void refreshMenuState() {
        // Enables the undo and redo buttons from the editor's history.
        editViewHandler.setUndoEnabled(getEditor().canUndo());
        editViewHandler.setRedoEnabled(getEditor().canRedo());
    }
}
