/*
 * Builds an adjust page where a horizontal menu picks one of seven tonal adjustments and one
 * shared seek bar sets its strength. Tapping a menu entry stores the chosen key and reloads the
 * seek bar with that key's stored value, or zero. The first nonzero move for a key creates an
 * AdjustItem, appends it to the adjustments list and rebuilds the view's effect chain from all
 * items in list order. Later moves only update that item's filter handle and re-render. A
 * non-empty list is what marks unsaved changes, and applyEdit hands the filtered image to the
 * editor.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lantavel.colorcam.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AdjustEnhancePage extends EditMenuPage {
    /**
     * Built once in the static block and wrapped as unmodifiable, so the first entry's selected
     * flag has to be set before wrapping.
     */
    private static final List<MenuEntry> menuItems;
    /**
     * Holds at most one item per menu key, because items are added only when findAdjustment
     * returns null; list order decides the order of the effect chain.
     */
    private List<AdjustItem> adjustments = new ArrayList<>();
    private CustomSeekBar intensitySeekBar;
    /**
     * Key of the adjustment the seek bar currently drives; it starts at the first menu entry,
     * which the static block marks selected.
     */
    private String selectedMenu = "MENU_BRIGHTNESS";

    public AdjustEnhancePage(Activity activity, Bundle data) {
        super(activity, data);
    }

    @Override
    public void startEditing(int fromPageId) {
        super.startEditing(fromPageId);
        RecyclerView menuRecyclerView = new RecyclerView(context);

        // Number of menu cells visible at once. With the seven entries, portrait keeps 5.5 and
        // landscape caps 7.5 down to 7.
        float visibleMaxCount = (float) (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 7.5 : 5.5);
        if (menuItems.size() < visibleMaxCount) {
            visibleMaxCount = (float) menuItems.size();
        }

        MenuAdapter menuAdapter = new MenuAdapter(visibleMaxCount, true);
        menuAdapter.setItems(menuItems);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        menuRecyclerView.setAdapter(menuAdapter);
        getTopLayer().addView(menuRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        menuAdapter.setOnItemClickListener((view, menuEntry) -> {
            AdjustEnhancePage.this.selectedMenu = menuEntry.key;
            AdjustItem adjustItem = AdjustEnhancePage.this.findAdjustment(AdjustEnhancePage.this.selectedMenu);
            // Reloads the bar for the new key: the item's last value if an item exists, otherwise
            // 0, with the key's default (0 or -100) as the third argument.
            AdjustEnhancePage.this.intensitySeekBar.setValues(0.0f, adjustItem != null ? adjustItem.value : 0.0f, AdjustEnhancePage.this.defaultValue(AdjustEnhancePage.this.selectedMenu), 100.0f);
        });

        View filtersControlLayout = View.inflate(context, AppResources2.LayoutRes.filter_custom_seek_bar, null);
        getMiddleLayer().addView(filtersControlLayout);
        intensitySeekBar = (CustomSeekBar) filtersControlLayout.findViewById(AppResources2.IdRes.seek_bar);
        intensitySeekBar.setVisibility(View.VISIBLE);
        // The click listener above reads intensitySeekBar only when a tap happens, by which time
        // this assignment has run.
        intensitySeekBar.setValues(0.0f, 0.0f, defaultValue(this.selectedMenu), 100.0f);
        intensitySeekBar.setOnProgressChangedListener(new CustomSeekBar.SimpleProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressPercent) {
                AdjustItem adjustItem = AdjustEnhancePage.this.findAdjustment(AdjustEnhancePage.this.selectedMenu);
                // Skips creating an item for a zero value on an untouched key, so touching the bar
                // at zero does not mark unsaved changes.
                if (adjustItem != null || progress != 0) {
                    if (adjustItem == null) {
                        adjustItem = new AdjustItem(AdjustEnhancePage.this.selectedMenu);
                        AdjustEnhancePage.this.adjustments.add(adjustItem);
                        // The chain is rebuilt only when a new item joins; items already in it
                        // change through their filter handles.
                        AdjustEnhancePage.this.applyFilters();
                    }
                    // The value goes through the handle to the filter already in the chain, then
                    // requestRender redraws with it.
                    adjustItem.setValue(progress);
                    AdjustEnhancePage.this.zoomView.requestRender();
                }
            }
        });
    }


    @Override
    public void disableFilter() {
        zoomView.setFilterDisabled(true);
    }

    @Override
    public void enableFilter() {
        zoomView.setFilterDisabled(false);
    }

    @Override
    protected void applyEdit() {
        this.getEditor().applyEdit(this.zoomView.getFilteredImage(), false);
        super.applyEdit();
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // Any created item counts as a change, even if its value was later dragged back to 0.
        return !this.adjustments.isEmpty();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_adjust_enhance;
    }

    static {
        List<MenuEntry> items = new ArrayList<>();
        items.add(new MenuEntry("MENU_BRIGHTNESS", AppResources2.DrawableRes.ic_brightness, AppResources2.StringRes.photo_adjust_brightness));
        items.add(new MenuEntry("MENU_CONTRAST", AppResources2.DrawableRes.ic_contrast, AppResources2.StringRes.photo_adjust_contrast));
        items.add(new MenuEntry("MENU_VIGNETTE", AppResources2.DrawableRes.ic_vignette, AppResources2.StringRes.photo_adjust_vignette));
        items.add(new MenuEntry("MENU_FADE", AppResources2.DrawableRes.ic_fade, AppResources2.StringRes.photo_adjust_fade));
        items.add(new MenuEntry("MENU_TEMPERATURE", AppResources2.DrawableRes.ic_temperature, AppResources2.StringRes.photo_adjust_temperature));
        items.add(new MenuEntry("MENU_SATURATION", AppResources2.DrawableRes.ic_saturation, AppResources2.StringRes.photo_adjust_saturation));
        items.add(new MenuEntry("MENU_SHARPEN", AppResources2.DrawableRes.ic_sharpen, AppResources2.StringRes.photo_adjust_sharpen));
        // Marks brightness as initially selected, matching the starting value of selectedMenu.
        items.get(0).selected = true;
        menuItems = Collections.unmodifiableList(items);
    }

    /**
     * Vignette, fade and sharpen map to 0; every other key, including brightness, contrast,
     * temperature and saturation, maps to -100.
     */
    private int defaultValue(String name) {
        int value = 0;
        switch (name) {
            case "MENU_VIGNETTE":
            case "MENU_FADE":
            case "MENU_SHARPEN":
                value = 0;
                break;
            default:
                value = -100;
                break;
        }

        return value;
    }

    class AdjustItem {
        public String name;
        int value;
        public Effect filter;
        private AdjustFilterFactory.AdjustFilterHandle filterHandle;

        AdjustItem(String name) {
            AdjustFilterFactory.AdjustType type;
            this.name = name;
            this.value = 0;
            // Maps the key to an index, then the index to a filter type; an unknown key leaves -1,
            // reaches the default branch and throws.
            int switchId = -1;
            switch (name) {
                case "MENU_BRIGHTNESS":
                    switchId = 0;
                    break;
                case "MENU_CONTRAST":
                    switchId = 1;
                    break;
                case "MENU_VIGNETTE":
                    switchId = 2;
                    break;
                case "MENU_TEMPERATURE":
                    switchId = 3;
                    break;
                case "MENU_SATURATION":
                    switchId = 4;
                    break;
                case "MENU_SHARPEN":
                    switchId = 5;
                    break;
                case "MENU_FADE":
                    switchId = 6;
                    break;
            }

            switch (switchId) {
                case 0:
                    type = AdjustFilterFactory.AdjustType.BRIGHTNESS;
                    break;
                case 1:
                    type = AdjustFilterFactory.AdjustType.CONTRAST;
                    break;
                case 2:
                    type = AdjustFilterFactory.AdjustType.VIGNETTE;
                    break;
                case 3:
                    // The temperature menu entry drives the white-balance filter.
                    type = AdjustFilterFactory.AdjustType.WHITE_BALANCE;
                    break;
                case 4:
                    type = AdjustFilterFactory.AdjustType.SATURATION;
                    break;
                case 5:
                    type = AdjustFilterFactory.AdjustType.SHARPEN;
                    break;
                case 6:
                    type = AdjustFilterFactory.AdjustType.FADE;
                    break;
                default:
                    throw new RuntimeException("Invalid name");
            }

            // The filter and its handle are made once per item; setValue later writes through the
            // handle.
            this.filter = AdjustFilterFactory.createFilter(AdjustEnhancePage.this.context, type);
            this.filterHandle = new AdjustFilterFactory.AdjustFilterHandle(this.filter);
        }

        public void setValue(int value) {
            this.filterHandle.setValue(value);
            this.value = value;
        }
    }

    /**
     * Linear search by name; null means no item exists yet for the key, which the seek bar
     * listener treats as an untouched adjustment.
     */
    private AdjustItem findAdjustment(String name) {
        AdjustItem result = null;
        Iterator<AdjustItem> iterator = this.adjustments.iterator();

        while (iterator.hasNext()) {
            AdjustItem item = iterator.next();
            if (TextUtils.equals(item.name, name)) {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Builds a fresh chain in list order, that is, in the order keys were first moved away from
     * zero; brightness moved before vignette comes first in the chain.
     */
    private void applyFilters() {
        List<Effect> effects = new ArrayList<>();

        for (AdjustItem item : adjustments) {
            effects.add(item.filter);
        }

        zoomView.setFilter(EffectChain.create(effects));
    }
}
