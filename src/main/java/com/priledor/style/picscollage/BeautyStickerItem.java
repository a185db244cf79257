/*
 * Describes one beauty sticker choice in the picker. It derives a preview file name and a
 * BeautyStickerFile from an id such as "iris_21", and tells whether the preview is bundled. The
 * type/id constructor does the parsing; the two index constructors only fill label, cover and
 * index. Landmark points are loaded later from a string map and read back by index.
 */
package com.priledor.style.picscollage;

import android.graphics.Point;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeautyStickerItem implements AdConfig.StickerStateListener {
    private String type;
    private String fileName;
    private String id;
    private BeautyStickerFile resource;
    private String label;
    private String coverPath;
    private boolean selected;
    private boolean forcedLocal = false;
    private int index ;
    /**
     * Keys are point indices. Entries are added only by loadPoints.
     */
    private Map<Integer, Point> points = new HashMap<>();
    public BeautyStickerItem(int index) {
        this.index = index;
    }

    public BeautyStickerItem(int index, String label, String coverPath) {
        this.index = index;
        this.label = label;
        this.coverPath = coverPath;
    }

    static String getEditDirectory() {
        return ConfigValues.getRemoteDownloadUrl() + "edit" + File.separator;
    }

    /**
     * type, forcedLocal and fileName are set before isLocal is called below, because isLocal reads
     * them. Example: id "iris_21" gives name "iris", fileName "iris_preview_21" and face index 21.
     * With forceVertical the file becomes "iris_42" (21 * 2, zero-padded to two digits), mirrored,
     * and doubled because the type is iris. An id without an underscore makes substring(0, -1)
     * throw, and a non-numeric suffix makes parseInt throw.
     */
    public BeautyStickerItem(String type, String id, boolean forceVertical, boolean forcedLocal) {
        this.type = type;
        this.forcedLocal = forcedLocal;
        this.id = id;
        int underscore = findUnderscore(id);
        String name = id.substring(0, underscore);
        fileName = name + "_preview" + id.substring(underscore);
        int faceIndex = Integer.parseInt(id.substring(underscore + 1));
        if (forceVertical) {
            String rightSideIndex = String.format("%02d", faceIndex * 2);
            resource = new BeautyStickerFile(name + "_" + rightSideIndex, type, true, isIris(), isLocal());
        } else {
            resource = new BeautyStickerFile(id, type, isLocal());
        }
        // Every item built from an id gets the fixed index 103.
        index = 103;
    }

    private boolean isIris() {
        return TextUtils.equals(type, "iris");
    }

    private int findUnderscore(String s) {
        return s.lastIndexOf("_");
    }

    /**
     * Bundled previews resolve through the assets source. All others point to the remote edit
     * directory under <type>_webp.
     */
    public String getWebpPath() {
        if (isPreviewInAssets()) {
            String key = "BeautyStickers" + File.separator + type + File.separator + fileName + ".webp";
            return FileSources.Source.ASSETS.resolve(key);
        } else {
            return getEditDirectory() + type + "_webp" + File.separator + fileName + ".webp";
        }
    }

    public String getBigPreviewPath() {
        return getEditDirectory() + type + "_big_preview" + File.separator + fileName + ".webp";
    }

    public String getType() {
        return type;
    }

    private static final List<String> PREVIEW_NAMES = Arrays.asList(
            "abs_man_preview_01",
            "abs_man_preview_02",
            "abs_woman_preview_01",
            "abs_woman_preview_02",
            "chests_preview_01",
            "chests_preview_02",
            "iris_preview_20",
            "iris_preview_21",
            "eye_lash_preview_00",
            "eye_lash_preview_01",
            "eyebrow_preview_01",
            "eyebrow_preview_02",
            "eye_shadow_preview_00",
            "eye_shadow_preview_01"
    );

    private boolean isPreviewInAssets() {
        return PREVIEW_NAMES.contains(fileName);
    }

    public BeautyStickerFile getResource() {
        return resource;
    }

    /**
     * An item counts as local when its preview is bundled or the caller forced it. The constructor
     * passes this value to the file as its ad-unlocked flag.
     */
    public boolean isLocal() {
        return isPreviewInAssets() || forcedLocal;
    }

    public boolean isDownloaded() {
        return resource.isDownloaded();
    }

    /**
     * Each value must be "x,y" in integers and each key an integer, or Integer.valueOf throws. A
     * repeated key replaces the earlier point.
     */
    public void loadPoints(Map<String, String> pointList) {
        Set<Map.Entry<String, String>> set = pointList.entrySet();
        for (Map.Entry<String, String> entry : set) {
            Point point = new Point();
            point.x = Integer.valueOf(entry.getValue().split(",")[0]);
            point.y = Integer.valueOf(entry.getValue().split(",")[1]);
            points.put(Integer.valueOf(entry.getKey()), point);
        }

    }

    /**
     * Returns null for an index that loadPoints never set.
     */
    public Point getPoint(int index) {
        return points.get(index);
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    /**
     * For type "iris" and id "iris_21" the key is "BeautySticker_iris_iris_21".
     */
    @Override
    public String getAdKey() {
        return "BeautySticker_" + this.type + "_" + this.id;
    }
}
