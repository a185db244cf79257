/*
 * Holds one editable color entry, either a lipstick or a hair dye, with its blend mode, hex color,
 * lock flag, view type and ad links. MakeupSelectAdapter reads these fields to route a tile to an
 * ad or color holder by view type, and on selection it reports the parsed hex color with the blend
 * mode. The remote image address and the analytics name are both derived from the type and the
 * name.
 */
package com.priledor.style.picscollage;

public class EditItem {


    public enum EditType {
        LipSTicker,HairDye
    }

    private BlendMode dye;
    private String colorHex;
    /**
     * Set only at construction; MakeupSelectAdapter treats 102 as an e-commerce ad tile and every
     * other value as a color tile.
     */
    private int viewType;
    private String name;
    private boolean unlocked;
    private EditType type;

    private String adUrl;

    private String thumbUrl;


    public EditItem(int viewType) {
        this.viewType = viewType;

    }

    public BlendMode getDye() {
        return dye;
    }

    public void setDye(BlendMode dye) {
        this.dye = dye;
    }

    public String getColorHex() {
        return colorHex;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public int getViewType() {
        return viewType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public EditType getType() {
        return type;
    }

    public void setType(EditType type) {
        this.type = type;
    }


    /**
     * For a lipstick named red, this yields the remote download root followed by
     * edit/lipstick/red.webp.
     */
    public String getImageUrl() {
        StringBuilder sb = new StringBuilder();
        String baseUrl = buildBasePath();
        sb.append(baseUrl);
        sb.append(".webp");
        return sb.toString();
    }

    /**
     * The type must be set first, because equals is invoked on it; every type other than
     * LipSTicker uses the hair_dye folder.
     */
    private String buildBasePath() {
        return getType().equals(EditType.LipSTicker) ? ConfigValues.getRemoteDownloadUrl() + "edit/lipstick/" + name : ConfigValues.getRemoteDownloadUrl() + "edit/hair_dye/" + name;
    }

    /**
     * HairDye gives Edit_HairColor_ plus the name; any other type, including none, gives
     * Edit_LipSticker_ plus the name.
     */
    public String getAnalyticsName() {


        return this.type == EditType.HairDye ? "Edit_HairColor_" + getName() : "Edit_LipSticker_" + getName();

    }
}
