/*
 * Fills the lipstick colour list of an EraserPage brush editor from asset config, giving each
 * entry its own blend mode, and unlocks colours named in the reward config. It starts painting
 * with the first entry and keeps an optional ad entry at the head of the list. onReset() rebuilds
 * the ad entry, and applyEdit() reports the colour before delegating.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class LipstickEditor extends EraserPage{

    public LipstickEditor(Activity context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }

    @Override
    protected void onEmptyTouch() {
        super.onEmptyTouch();

        List<Map> lipstickConfigs = AssetConfig.getList("Application", "Edit",
                "Lipstick");

        final List<Map> lipstickRewards = AssetConfig.getList("Application", "RewardVideo",
                "rewardVideoConfig", "lipstick");
        // Every config entry becomes a colour item; there is no type filter.
        for(int i =0; i<lipstickConfigs.size(); i++) {
            // 103: regular color item
            EditItem editItem = new EditItem(103);
            // The overlie value must be present, because a switch on a null String throws
            // NullPointerException.
            editItem.setDye(parseBlendMode((String)lipstickConfigs.get(i).get("overlie")));
            editItem.setColorHex((String)lipstickConfigs.get(i).get("color"));
            editItem.setName((String) lipstickConfigs.get(i).get("name"));

            // A colour is unlocked only when its name appears in the reward list.
            if (lipstickRewards.contains(editItem.getName())) {
                editItem.setUnlocked(true);
            } else {
                editItem.setUnlocked(false);
            }
            editItem.setType(EditItem.EditType.LipSTicker);
            filterItems.add(editItem);
        }

        if (filterItems.size() > 0) {
            // Uses the first colour and its own blend mode, before updateAdItem() can put an ad in
            // front.
            paintView.setImage(getEditor().getCurrentImage(),Color.parseColor(filterItems.get(0).getColorHex()), filterItems.get(0).getDye());
        }
        updateAdItem();
        if (filterItems.size() > 0 && filterItems.get(0).getViewType() == 102) {
            EventLogger.log("lipstick_ad_show");
            TrackerEventLogger.log("lipstick_ad_show",
                    "name", ConfigManager.getInstance().getLipstickAdName());
            TrackerEventLogger.log("total_ecommerce_ad_show");
        }
    }

    /**
     * Unlike the hair dye version, an existing ad is kept when no thumb is configured, and an ad
     * is added even to an empty list; e.g. [] with a thumb becomes [ad], while [ad, red] with no
     * thumb stays unchanged.
     */
    private void updateAdItem() {
        String adName = ConfigManager.getInstance().getLipstickAdThumb();
        if (!TextUtils.isEmpty(adName)) {
            // 102: ad item
            if(filterItems.size() > 0 && filterItems.get(0).getViewType() == 102) {
                filterItems.remove(0);
            }
            EditItem adItem = new EditItem(102);
            adItem.setThumbUrl(adName);
            String adUrl = ConfigManager.getInstance().getLipstickAdUrl(adName);
            adItem.setAdUrl(adUrl);
            adItem.setType(EditItem.EditType.LipSTicker);
            filterItems.add(0, adItem);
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
        reportColor("lips_color_saved");
        EventLogger.log("lipstick_feature_save");
        super.applyEdit();
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_beauty_lipstick;
    }

    /**
     * Matches names exactly and case-sensitively; any other name maps to Normal.
     */
    private BlendMode parseBlendMode(String string) {
        BlendMode blendMode;
        switch (string) {
            case "Hair":
                blendMode = BlendMode.Hair;
                break;
            case "SoftLight":
                blendMode = BlendMode.SoftLight;
                break;
            case "Multiply":
                blendMode = BlendMode.Multiply;
                break;
            case "Hue":
                blendMode = BlendMode.Hue;
                break;
            case "Color":
                blendMode = BlendMode.Color;
                break;
            case "Luminosity":
                blendMode = BlendMode.Luminosity;
                break;
            case "Overlay":
                blendMode = BlendMode.Overlay;
                break;
            case "Darken":
                blendMode = BlendMode.Darken;
                break;
            case "ColorBurn":
                blendMode = BlendMode.ColorBurn;
                break;
            case "Lighten":
                blendMode = BlendMode.Lighten;
                break;
            default:
                blendMode = BlendMode.Normal;
                break;
        }
        return blendMode;
    }
}
