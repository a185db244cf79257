/*
 * Builds, in one lazily created shared instance, the makeup menus read from AssetConfig: per-pack
 * look lists and per-type single-item lists, each kept separately for the edit screen and the
 * camera screen, plus color lists for three eye types. The constructor loads the reward name list
 * first because every loader checks item names against it to mark items loaded. Each look and
 * single list starts with a pre-checked default entry, and the reset, select and clear methods
 * move the checked flag between entries. Getters hand out the internal lists, so checked changes
 * are seen by every holder of a list.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeUpConfig {
    /**
     * Only these three types get a color list in loadColors; getColors returns null for any other
     * type.
     */
    private static final List<String> eyeTypes = new ArrayList<String>() {
        {
            add("Eyebrows");
            add("Eyelashes");
            add("Eyeliner");
        }
    };
    private static volatile MakeUpConfig instance;
    /**
     * Filled on the first getLookItems call and reused afterwards.
     */
    private static final List<MenuEntry> lookItems = new ArrayList<>();
    private static final List<MenuEntry> otherLookItems = new ArrayList<>();
    /**
     * Each of these eight types becomes one key in both editSingles and cameraSingles.
     */
    public static final List<String> singleTypes = new ArrayList<String>() {
        {
            add("Blush");
            add("Contour");
            add("Eyebrows");
            add("Eyecolor");
            add("Eyelashes");
            add("Eyeliner");
            add("Eyeshadow");
            add("Lipstick");
        }
    };
    /**
     * Keyed by pack Name; each value begins with the default entry followed by the pack's items in
     * config order.
     */
    private HashMap<String, List<MakeupItem>> cameraLooks = new HashMap<>();
    /**
     * Pack names in config order, kept apart from cameraLooks because a HashMap does not preserve
     * insertion order.
     */
    private List<String> cameraPackNames = new ArrayList<>();
    private HashMap<String, List<MakeupItem>> cameraSingles = new HashMap<>();
    private HashMap<String, List<String>> colorMap = new HashMap<>();
    private HashMap<String, List<MakeupItem>> editLooks = new HashMap<>();
    private List<String> editPackNames = new ArrayList<>();
    private HashMap<String, List<MakeupItem>> editSingles = new HashMap<>();
    /**
     * Item names found here are marked loaded by every loader.
     */
    private List<String> rewardNames = new ArrayList<>();

    /**
     * The first call adds nine entries, the looks entry followed by the eight single types in menu
     * order; callers get a read-only view, so they cannot add to or reorder the shared list.
     */
    public static List<MenuEntry> getLookItems() {
        if (lookItems.isEmpty()) {
            lookItems.add(new MenuEntry("MakeUp_Looks", AppResources.DrawableRes.ic_look_normal, AppResources.StringRes.looks));
            lookItems.add(new MenuEntry("Lipstick", AppResources.DrawableRes.ic_lipstick_normal, AppResources.StringRes.photo_beauty_lipstick));
            lookItems.add(new MenuEntry("Eyelashes", AppResources.DrawableRes.ic_eyelash_nomal, AppResources.StringRes.photo_beauty_eye_lash));
            lookItems.add(new MenuEntry("Eyebrows", AppResources.DrawableRes.ic_eyebrows_normal, AppResources.StringRes.photo_beauty_eyebrow));
            lookItems.add(new MenuEntry("Eyeliner", AppResources.DrawableRes.ic_eyeliner_normal, AppResources.StringRes.makeup_eyeliner));
            lookItems.add(new MenuEntry("Eyeshadow", AppResources.DrawableRes.ic_eyeshadow_normal, AppResources.StringRes.photo_beauty_eye_shadow));
            lookItems.add(new MenuEntry("Eyecolor", AppResources.DrawableRes.ic_eyecolor_normal, AppResources.StringRes.makeup_eyecolor));
            lookItems.add(new MenuEntry("Blush", AppResources.DrawableRes.ic_blush_normal, AppResources.StringRes.photo_beauty_blush));
            lookItems.add(new MenuEntry("Contour", AppResources.DrawableRes.ic_contour_normal, AppResources.StringRes.makeup_contour));
        }
        return Collections.unmodifiableList(lookItems);
    }

    /**
     * Double-checked locking on the class with a volatile field, so only the first caller builds
     * the instance and pays for parsing the config.
     */
    public static MakeUpConfig getInstance() {
        if (instance == null) {
            synchronized (MakeUpConfig.class) {
                if (instance == null) {
                    instance = new MakeUpConfig();
                }
            }
        }
        return instance;
    }

    /**
     * rewardNames must be assigned before the loaders run, since each loader calls
     * rewardNames.contains for every item it creates.
     */
    private MakeUpConfig() {
        this.rewardNames = (List<String>) AssetConfig.getList("Application", "RewardVideo", "rewardVideoConfig", "makeup");
        loadEditLooks();
        loadCameraLooks();
        loadEditSingles();
        loadCameraSingles();
        loadColors();
    }

    /**
     * Each pack map supplies Name, IconName and NameArray; every NameArray string becomes one item
     * titled with the pack's IconName and tagged with the pack Name. A pack with three names
     * yields a list of four: the checked default at index 0, then the three in config order. A
     * repeated pack Name replaces the earlier list in editLooks but appears twice in
     * editPackNames.
     */
    private void loadEditLooks() {
        for (Map<String, Object> set : (List<Map<String, Object>>) AssetConfig.getList("Application", "MakeUp", "MakeUpForEdit", "Pack")) {
            String name = (String) set.get("Name");
            String iconName = (String) set.get("IconName");
            List<String> names = (List) set.get("NameArray");
            List<MakeupItem> items = new ArrayList<>();
            for (String itemName : names) {
                MakeupItem item = new MakeupItem("MakeUp_Looks");
                item.setName(itemName);
                item.setTitle(iconName);
                item.setTag(name);
                item.setMakeupSet(true);
                if (this.rewardNames.contains(itemName)) {
                    item.setLoaded(true);
                }
                items.add(item);
            }
            // Inserted at index 0 and pre-checked so each list starts with the default selected;
            // the reset and select methods find this entry again by getSortIndex() == 101.
            MakeupItem defaultItem = new MakeupItem(101, "MakeUp_Looks");
            defaultItem.setChecked(true);
            items.add(0, defaultItem);
            this.editPackNames.add(name);
            this.editLooks.put(name, items);
        }
    }

    /**
     * Same construction as loadEditLooks but from the MakeUpForCamera section, filling
     * cameraPackNames and cameraLooks.
     */
    private void loadCameraLooks() {
        for (Map<String, Object> set : (List<Map<String, Object>>) AssetConfig.getList("Application", "MakeUp", "MakeUpForCamera", "Pack")) {
            String name = (String) set.get("Name");
            String iconName = (String) set.get("IconName");
            List<String> names = (List) set.get("NameArray");
            List<MakeupItem> items = new ArrayList<>();
            for (String itemName : names) {
                MakeupItem item = new MakeupItem("MakeUp_Looks");
                item.setTitle(iconName);
                item.setTag(name);
                item.setMakeupSet(true);
                item.setName(itemName);
                if (this.rewardNames.contains(itemName)) {
                    item.setLoaded(true);
                }
                items.add(item);
            }
            MakeupItem defaultItem = new MakeupItem(101, "MakeUp_Looks");
            defaultItem.setChecked(true);
            items.add(0, defaultItem);
            this.cameraPackNames.add(name);
            this.cameraLooks.put(name, items);
        }
    }

    /**
     * For each of the eight singleTypes reads the list under Single/<type>; Name becomes the item
     * name, ShowName its id, and Color, when present, its thumb URL. Each type's list gets a
     * checked default entry at index 0.
     */
    private void loadEditSingles() {
        for (String type : singleTypes) {
            List<Map<String, Object>> itemJsons = AssetConfig.getList("Application", "MakeUp", "MakeUpForEdit", "Single", type);
            List<MakeupItem> items = new ArrayList<>();
            for (Map<String, Object> json : itemJsons) {
                MakeupItem item = new MakeupItem(type);
                item.setName((String) json.get("Name"));
                item.setId((String) json.get("ShowName"));
                if (json.get("Color") != null) {
                    item.setThumbUrl((String) json.get("Color"));
                }
                // Only a real Boolean true under autoDownload sets this; missing or string values
                // give false. Camera singles never set it.
                item.setRewardVideo(ConfigValues.toBoolean(json.get("autoDownload"), false));
                if (this.rewardNames.contains((String) json.get("Name"))) {
                    item.setLoaded(true);
                }
                items.add(item);
            }
            MakeupItem defaultItem = new MakeupItem(101, type);
            defaultItem.setChecked(true);
            items.add(0, defaultItem);
            this.editSingles.put(type, items);
        }
    }

    /**
     * Mirrors loadEditSingles from the MakeUpForCamera section, except that autoDownload is not
     * read.
     */
    private void loadCameraSingles() {
        for (String type : singleTypes) {
            List<Map<String, Object>> itemJsons = AssetConfig.getList("Application", "MakeUp", "MakeUpForCamera", "Single", type);
            List<MakeupItem> items = new ArrayList<>();
            for (Map<String, Object> json : itemJsons) {
                MakeupItem item = new MakeupItem(type);
                item.setName((String) json.get("Name"));
                item.setId((String) json.get("ShowName"));
                if (json.get("Color") != null) {
                    item.setThumbUrl((String) json.get("Color"));
                }
                if (this.rewardNames.contains((String) json.get("Name"))) {
                    item.setLoaded(true);
                }
                items.add(item);
            }
            MakeupItem defaultItem = new MakeupItem(101, type);
            defaultItem.setChecked(true);
            items.add(0, defaultItem);
            this.cameraSingles.put(type, items);
        }
    }

    /**
     * Stores whatever list the config holds for each eye type, unchanged.
     */
    private void loadColors() {
        for (String type : eyeTypes) {
            this.colorMap.put(type, AssetConfig.getList("Application", "MakeUp", "Colors", type));
        }
    }

    /**
     * Returns null for any type outside the three eye types.
     */
    public List<String> getColors(String type) {
        return this.colorMap.get(type);
    }

    /**
     * Returns the live internal list, or null for a type not in singleTypes.
     */
    public List<MakeupItem> getEditSingles(String type) {
        return this.editSingles.get(type);
    }

    public List<MakeupItem> getCameraSingles(String type) {
        return this.cameraSingles.get(type);
    }

    public List<MakeupItem> getEditLooks(String name) {
        return this.editLooks.get(name);
    }

    public List<MakeupItem> getCameraLooks(String name) {
        return this.cameraLooks.get(name);
    }

    /**
     * Pack names in config order, duplicates kept; the same live list is returned on every call.
     */
    public List<String> getEditPackNames() {
        return this.editPackNames;
    }

    public List<String> getCameraPackNames() {
        return this.cameraPackNames;
    }

    /**
     * Leaves only the default entry checked in every edit look list and every edit single list.
     */
    public void resetEditSelection() {
        for (List<MakeupItem> value : this.editLooks.values()) {
            for (MakeupItem item : value) {
                if (item.getSortIndex() == 101) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }
        resetEditSingleSelection();
    }

    public void resetEditSingleSelection() {
        for (List<MakeupItem> value : this.editSingles.values()) {
            for (MakeupItem item : value) {
                if (item.getSortIndex() == 101) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }
    }

    /**
     * Unchecks every entry, the default included, in any look list that contains an item equal to
     * the given one, leaving that list with nothing checked; other lists are untouched.
     */
    public void clearEditLookSelection(MakeupItem item) {
        for (List<MakeupItem> list : this.editLooks.values()) {
            if (list.contains(item)) {
                for (MakeupItem makeupItem : list) {
                    makeupItem.setChecked(false);
                }
            }
        }
    }

    /**
     * With packs A and B, selecting item x from A checks x and unchecks the rest of A, while B
     * falls back to its default entry; matching uses equals, so an equal entry in the same list is
     * also checked. Edit singles are not touched.
     */
    public void selectEditLook(MakeupItem item) {
        for (List<MakeupItem> list : this.editLooks.values()) {
            if (list.contains(item)) {
                for (MakeupItem current : list) {
                    if (current.equals(item)) {
                        current.setChecked(true);
                    } else {
                        current.setChecked(false);
                    }
                }
            } else {
                for (MakeupItem current : list) {
                    if (current.getSortIndex() == 101) {
                        current.setChecked(true);
                    } else {
                        current.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Singles are reset before looks; the order does not matter because the two maps hold separate
     * lists.
     */
    public void resetCameraSelection() {
        resetCameraSingleSelection();
        for (List<MakeupItem> value : this.cameraLooks.values()) {
            for (MakeupItem item : value) {
                if (item.getSortIndex() == 101) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }
    }

    public void resetCameraSingleSelection() {
        for (List<MakeupItem> value : this.cameraSingles.values()) {
            for (MakeupItem item : value) {
                if (item.getSortIndex() == 101) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
        }
    }

    /**
     * Camera counterpart of clearEditLookSelection, acting on cameraLooks only.
     */
    public void clearCameraLookSelection(MakeupItem item) {
        for (List<MakeupItem> list : this.cameraLooks.values()) {
            if (list.contains(item)) {
                for (MakeupItem makeupItem : list) {
                    makeupItem.setChecked(false);
                }
            }
        }
    }

    /**
     * Camera counterpart of selectEditLook: the list holding the item checks only that item, every
     * other camera look list returns to its default.
     */
    public void selectCameraLook(MakeupItem item) {
        for (List<MakeupItem> list : this.cameraLooks.values()) {
            if (list.contains(item)) {
                for (MakeupItem current : list) {
                    if (current.equals(item)) {
                        current.setChecked(true);
                    } else {
                        current.setChecked(false);
                    }
                }
            } else {
                for (MakeupItem current : list) {
                    if (current.getSortIndex() == 101) {
                        current.setChecked(true);
                    } else {
                        current.setChecked(false);
                    }
                }
            }
        }
    }
}
