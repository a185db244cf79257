/*
 * Fills the hair colour list of an EraserPage brush editor from asset config and locks or unlocks
 * each colour using the reward config. It starts painting with the first colour in the Hair blend
 * mode and keeps an optional ad entry at the head of the list. onReset() rebuilds the ad entry,
 * and applyEdit() reports the colour before delegating.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class HairDyeEditor extends EraserPage{

    public HairDyeEditor(Activity context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }

    @Override
    protected void onEmptyTouch() {
        super.onEmptyTouch();

        List<Map> hairDyeConfigs = AssetConfig.getList("Application", "Edit",
                "HairDye");

        final List<Map> hairDyeRewards = AssetConfig.getList("Application", "RewardVideo",
                "rewardVideoConfig", "hairdye");

        // Only entries of type tone become colour items, and all of them use the Hair blend mode.
        for (Map config : hairDyeConfigs) {
            if ("tone".equals(config.get("type"))) {
                // 103: regular color item
                EditItem editItem = new EditItem(103);
                editItem.setColorHex((String) config.get("color"));
                editItem.setName((String) config.get("name"));
                // A colour is unlocked only when its name appears in the reward list.
                if (hairDyeRewards.contains(editItem.getName())) {
                    editItem.setUnlocked(true);
                } else {
                    editItem.setUnlocked(false);
                }
                editItem.setType(EditItem.EditType.HairDye);
                editItem.setDye(BlendMode.Hair);
                filterItems.add(editItem);
            }
        }

        // Runs before updateAdItem() inserts the ad at index 0, so the initial paint uses the
        // first colour.
        if (filterItems.size() > 0) {
            paintView.setImage(getEditor().getCurrentImage(), Color.parseColor(filterItems.get(0).getColorHex()), BlendMode.Hair);
        }

        updateAdItem();
        // The ad impression is logged only when an ad entry ended up first.
        if (filterItems.size() > 0 && filterItems.get(0).getViewType() == 102) {
            EventLogger.log("hairdye_ad_show");
            TrackerEventLogger.log("hairdye_ad_show",
                    "name", ConfigManager.getInstance().getHairDyeAdName());
            TrackerEventLogger.log("total_ecommerce_ad_show");
        }
    }

    /**
     * Replaces any ad at index 0 with a fresh one when a thumb is configured, or just removes it
     * otherwise; e.g. [ad, red, brown] with no thumb becomes [red, brown]. An empty list is left
     * untouched, so an ad is never shown alone.
     */
    private void updateAdItem() {
        if (filterItems.size() > 0) {
            // 102: ad item
            if (filterItems.get(0).getViewType() == 102) {
                // removeAdItems
                filterItems.remove(0);
            }

            String adName = ConfigManager.getInstance().getHairDyeAdThumb();
            if (!TextUtils.isEmpty(adName)) {
                EditItem adItem = new EditItem(102);
                adItem.setThumbUrl(adName);
                String adUrl = ConfigManager.getInstance().getHairDyeAdUrl(adName);
                adItem.setAdUrl(adUrl);
                adItem.setType(EditItem.EditType.HairDye);
                filterItems.add(0, adItem);
            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        updateAdItem();
        // The adapter may not exist yet; when it does, it must be told that the list changed.
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void applyEdit() {
        reportColor("hair_color_saved");
        EventLogger.log("hairdye_feature_save");
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_beauty_hair_color;
    }
}
