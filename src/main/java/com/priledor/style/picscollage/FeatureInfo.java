/*
 * Models launcher items that start a built-in feature rather than an app. Each feature has a name
 * that maps to a numeric id and an intent action through three lists that share one index. Static
 * factories such as load build an item from a name, fill its title and icon according to a flag,
 * attach a badge card and cache the intent. The Intent constructor goes the other way, from an
 * action back to an id and a name. Icons come from the icon-pack cache first, then from bundled
 * drawables or saved image files, and pass through the current theme when one is active.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A launcher item that opens one of the built-in features instead of an app.
 */
public class FeatureInfo extends ItemInfo implements AppIconSource {

    // Feature ids, names and intent actions share the same index
    private final static List<Integer> FEATURE_IDS = new ArrayList<Integer>();
    /**
     * Names are compared with equals in indexOfName, so they are case-sensitive and must match
     * exactly.
     */
    private final static List<String> FEATURE_NAMES = new ArrayList<String>();
    /**
     * The Intent constructor looks these up by exact equality, but pathForAction matches them by
     * substring, so list order decides which entry wins there.
     */
    private final static List<String> FEATURE_ACTIONS = new ArrayList<String>();
    // Paths of the features
    public static List<String> FEATURE_PATHS;

    /**
     * Numeric id read from FEATURE_IDS. getIntent, isCustomizable, isVisible and createItemForType
     * branch on it, while title, icon and card lookups go by featureName.
     */
    public int featureType;
    /**
     * Key for title, icon, card and component lookups. It must be one of FEATURE_NAMES for load,
     * getAllFeatures and the id lookups to find a position.
     */
    public String featureName;
    /**
     * Built lazily by getComponentName2 when null, with "feature" as the package and featureName
     * as the class. loadIcon uses the same pair for its icon-pack key.
     */
    private ComponentName componentName;

    static {

        // The ids have gaps (3, 9 and 13 are absent, among others), so an id is never a position.
        // indexOfId converts between the two.
        Collections.addAll(FEATURE_IDS, new Integer[]{
                0,  // boost
                1,  // settings
                2,  // wallpaper
                4,  // flashlight
                5,  // data.usage
                6,  // battery
                7,  // app.manager
                8,  // update
                10, // effects
                11, // theme
                12, // screen.manager
                14, // widgets
                15, // sys.settings
                16, // launcher.settings
                18, // lucky
                19, // all.apps
                20, // boost.plus
                22, // junk.cleaner
                29, // emoji
                30, // call.theme
                31, // app.lock
                33, // solitaire.promotion
                34, // zmoji
                35, // antivirus
                37, // counter
                38, // game.center
                42, // charging.show
                43, // magic.finger
                44, // beauty.camera
                45, // camera
        });

        // Integer.valueOf selects the remove(Object) overload. A bare 35 would call remove(int)
        // and treat 35 as a position. All three lists drop their antivirus entry under the same
        // condition, which keeps them aligned.
        if (!LauncherApplication.isSecurityOrPowerfulFlavor()) {
            FEATURE_IDS.remove(Integer.valueOf(35)); // Remove id for antivirus
        }

        Collections.addAll(FEATURE_NAMES, new String[]{
                "boost",
                "settings",
                "wallpaper",
                "flashlight",
                "data.usage",
                "battery",
                "app.manager",
                "update",
                "effects",
                "theme",
                "screen.manager",
                "widgets",
                "sys.settings",
                "launcher.settings",
                "lucky",
                "all.apps",
                "boost.plus",
                "junk.cleaner",
                "emoji",
                "call.theme",
                "app.lock",
                "solitaire.promotion",
                "zmoji",
                "antivirus",
                "counter",
                "game.center",
                "charging.show",
                "magic.finger",
                "beauty.camera",
                "camera",
        });

        if (!LauncherApplication.isSecurityOrPowerfulFlavor()) {
            FEATURE_NAMES.remove("antivirus"); // Remove name for antivirus
        }
        Collections.addAll(FEATURE_ACTIONS, new String[]{
                "com.belbera.zodiac.launcher.ACTION_FEATURE_BOOST",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_SETTINGS",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_HD_WALLPAPER",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_FLASHLIGHT",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_DATA_USAGE",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_BATTERY",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_APP_MANAGER",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_UPDATE",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_EFFECTS",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_THEME",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_SCREEN_MANAGER",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_WIDGETS",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_SYSTEM_SETTINGS",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_LAUNCHER_SETTINGS",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_LUCKY",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_ALL_APPS",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_BOOST_PLUS",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_JUNK_CLEANER",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_EMOJI",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_CALL_THEME",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_APP_LOCK",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_SOLITAIRE_PROMOTION",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_ZMOJI",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_ANTIVIRUS",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_COUNTER",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_GAME_CENTER",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_CHARGING_SHOW",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_MAGIC_FINGER",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_PHOTO_EDITOR",
                "com.belbera.zodiac.launcher.ACTION_FEATURE_CAMERA",
        });

        // This third removal keeps the action list the same length as the ids and names. If only
        // some of the lists dropped antivirus, every later index would pair an id with the wrong
        // action.
        if (!LauncherApplication.isSecurityOrPowerfulFlavor()) {
            FEATURE_ACTIONS.remove("com.belbera.zodiac.launcher.ACTION_FEATURE_ANTIVIRUS"); // Remove action for antivirus
        }

        // Filled in its own order and not trimmed by flavor, so its positions do not line up with
        // the three parallel lists. Never index it with their indexes.
        FEATURE_PATHS = new ArrayList<>();
        FEATURE_PATHS.add("feature/wallpaper");
        FEATURE_PATHS.add("feature/theme");
        FEATURE_PATHS.add("feature/lucky");
        FEATURE_PATHS.add("feature/battery");
        FEATURE_PATHS.add("feature/boost.plus");
        FEATURE_PATHS.add("feature/app.manager");
        FEATURE_PATHS.add("feature/effects");
        FEATURE_PATHS.add("feature/flashlight");
        FEATURE_PATHS.add("feature/data.usage");
        FEATURE_PATHS.add("feature/update");
        FEATURE_PATHS.add("feature/junk.cleaner");
        FEATURE_PATHS.add("feature/emoji");
        FEATURE_PATHS.add("feature/call.theme");
        FEATURE_PATHS.add("feature/app.lock");
        FEATURE_PATHS.add("feature/solitaire.promotion");
        FEATURE_PATHS.add("feature/zmoji");
        FEATURE_PATHS.add("feature/antivirus");
        FEATURE_PATHS.add("feature/counter");
        FEATURE_PATHS.add("feature/game.center");
        FEATURE_PATHS.add("feature/charging.show");
        FEATURE_PATHS.add("feature/magic.finger");
        FEATURE_PATHS.add("feature/beauty.camera");
        FEATURE_PATHS.add("feature/camera");
    }

    /**
     * Only load and getAllFeatures use this constructor, and both set featureName and featureType
     * afterwards. The context argument is only logged.
     */
    private FeatureInfo(Context context, IconPackInfo packInfo) {
        Logger.debug("Themes", "Custom feature info context " + context + " on " + this);
        itemType = 6;

        container = -100L;
        iconPackInfo = packInfo;
    }

    /**
     * Resolves the action to a position in FEATURE_ACTIONS and reads the id and name at that
     * position. An unknown, null or empty action gives -1, and FEATURE_IDS.get(-1) then throws an
     * IndexOutOfBoundsException.
     */
    public FeatureInfo(Intent intentIn) {
        int nameIndex = indexOfName(intentIn.getAction(), FEATURE_ACTIONS);

        featureType = FEATURE_IDS.get(nameIndex);
        featureName = FEATURE_NAMES.get(nameIndex);
        attachExtras(featureName, this);
        componentName = new ComponentName("feature", featureName);
    }

    /**
     * Linear search that returns the first position whose entry equals name. It returns -1 when
     * name is null, empty or absent, so callers that index with the result must handle -1.
     */
    private static int indexOfName(String name, List<String> nameList) {
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < nameList.size(); i ++) {
                if (name.equals(nameList.get(i))) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Each Integer is unboxed, so ids compare by value and not by reference. Returns the first
     * matching position or -1; for example, id 10 sits at position 8.
     */
    private static int indexOfId(int id, List<Integer> IdList) {
        for (int i = 0; i < IdList.size(); i ++) {
            if (id == IdList.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the id and name, then builds its own ComponentName from the copied name instead of
     * sharing the source's.
     */
    public FeatureInfo(FeatureInfo other) {
        super(other);
        featureType = other.featureType;
        featureName = other.featureName;
        componentName = new ComponentName("feature", featureName);
    }

    /**
     * Goes from id to name and then to load. An id missing from FEATURE_IDS fails inside nameForId
     * with an IndexOutOfBoundsException.
     */
    public static FeatureInfo forId(int featureId) {
        return forName(nameForId(featureId));
    }

    /**
     * Flag 1 makes load refresh the title and icon through setTheme with the current theme.
     */
    public static FeatureInfo forName(String featureName) {
        return load(featureName, 1);
    }

    /**
     * iconFlags chooses how the display data is filled. Flag 1 goes through setTheme. Flag 2 sets
     * the title and icon directly and marks the item neither editable nor removable. Any other
     * value leaves the title and icon unset. An unknown name gives index -1, and FEATURE_IDS.get
     * throws before any of this runs. The final getIntent call builds and caches the intent now
     * instead of on first launch.
     */
    public static FeatureInfo load(String featureName, int iconFlags) {
        Context context = BaseApplication.get();
        FeatureInfo instance = new FeatureInfo(context, IconPackInfo.getInstance());
        int index = indexOfName(featureName, FEATURE_NAMES);

        instance.featureName = featureName;
        instance.featureType = FEATURE_IDS.get(index);

        if (iconFlags == 1) {
            instance.setTheme(ThemeManager.getInstance().getTheme());
        } else if (iconFlags == 2) {
            instance.title = getTitle(context, featureName);
            instance.editable = false;
            instance.removable = false;
            instance.setIcon(getIcon(context, featureName, IconPackInfo.getInstance()));
        }
        // Cards are attached after the icon step. Inside attachExtras, the selling-point card may
        // replace a card chosen by name.
        attachExtras(featureName, instance);
        instance.getIntent();
        return instance;
    }

    /**
     * Goes from id to position to name. Ids missing from the list, such as 3, or 35 outside the
     * security flavor, make get(-1) throw.
     */
    public static String nameForId(int id) {
        int index = indexOfId(id, FEATURE_IDS);
        return FEATURE_NAMES.get(index);
    }

    /**
     * Unlike nameForId, this never throws on a miss: unknown, null or empty names return -1. For
     * example, "theme" sits at position 9 and yields id 11.
     */
    public static int idForName(String name) {
        int featureTypeId = -1;

        int index = indexOfName(name, FEATURE_NAMES);
        if (index >= 0 && index < FEATURE_IDS.size()) {
            featureTypeId = FEATURE_IDS.get(index).intValue();
        }
        return featureTypeId;
    }

    public static String pathForId(int id) {
        return pathForName(nameForId(id));
    }

    public static String pathForName(String name) {
        return StringUtils.splitLast(name, "\\.");
    }

    /**
     * Scans the actions in list order and takes the first whose full text is contained in the
     * given action. An action with extra text around a known action still matches, and when two
     * entries are contained the earlier one wins. Returns "Unknown" when nothing matches, and a
     * null action throws NullPointerException at contains.
     */
    public static String pathForAction(String action) {
        String result = "Unknown";
        for (int i = 0; i < FEATURE_ACTIONS.size(); i++) {
            if (action.contains(FEATURE_ACTIONS.get(i))) {
                result = pathForName(FEATURE_NAMES.get(i));
                break;
            }
        }
        return result;
    }

    /**
     * Builds a new list on each call, so callers may change it freely. Nine names are always
     * present. lucky is appended only when its flag reports it visible, and antivirus only under
     * the same flavor check that trims the parallel lists.
     */
    public static List<String> visibleFeatureNames() {
        List<String> names = new ArrayList<>();
        Collections.addAll(names, new String[] {
                "game.center",
                "wallpaper",
                "theme",
                "battery",
                "boost.plus",
                "junk.cleaner",
                "emoji",
                "call.theme",
                "app.lock"
        });

        if (LuckyFeatureFlags.isLuckyVisible()) {
            names.add("lucky");
        }

        if (LauncherApplication.isSecurityOrPowerfulFlavor()) {
            names.add("antivirus");
        }

        return names;
    }

    /**
     * Ids 0, 1 and 19 return false. Every other id returns true, including ids not in FEATURE_IDS.
     */
    public boolean isCustomizable() {
        return (featureType != 0 && featureType != 1) // boost and settings
                && featureType != 19;  // all.apps
    }

    /**
     * Only id 19 is hidden; any other value, known or not, counts as visible.
     */
    public boolean isVisible() {
        return featureType != 19; // all.apps
    }

    @Override
    public void accept(AppModel appModel) {
        // The name is the key here, because toString returns featureName.
        appModel.addFeature(this, toString(), IconPackInfo.getInstance());
    }

    /**
     * Builds the intent once from the action at featureType's position and caches it in the
     * inherited field. The lookup goes by id, so an id dropped from the lists, such as 35 outside
     * the security flavor, raises IllegalArgumentException with the name in the message.
     */
    @Override
    public Intent getIntent() {
        if (intent == null) {
            int index = indexOfId(featureType, FEATURE_IDS);
            if (index < 0) {
                throw new IllegalArgumentException("No such feature:" + featureName);
            }
            String action = FEATURE_ACTIONS.get(index);
            intent = new Intent(action);
        }
        return intent;
    }

    public ShortcutItem toShortcut() {
        return new ShortcutItem(this);
    }

    @Override
    public String toString() {
        return featureName;
    }

    /**
     * Maps each name to a localized string. Unknown names fall through to an empty string, and a
     * null name throws, because a switch on a String calls hashCode. Antivirus looks up its string
     * by resource name at run time in a fixed package instead of through a generated constant.
     */
    public static String getTitle(Context context, String name) {
        String title = "";
        switch (name) {
            case "boost":
                title = context.getString(R.string.a3h);
                break;
            case "settings":
                title = context.getString(R.string.a3y);
                break;
            case "wallpaper":
                title = context.getString(R.string.a43);
                break;
            case "flashlight":
                title = context.getString(R.string.a3o);
                break;
            case "data.usage":
                title = context.getString(R.string.a3i);
                break;
            case "battery":
                title = context.getString(R.string.a3f);
                break;
            case "app.manager":
                title = context.getString(R.string.a3e);
                break;
            case "update":
                title = context.getString(R.string.a42);
                break;
            case "effects":
                title = context.getString(R.string.a3k);
                break;
            case "theme":
                title = context.getString(R.string.a40);
                break;
            case "screen.manager":
                title = context.getString(R.string.a3x);
                break;
            case "widgets":
                title = context.getString(R.string.a44);
                break;
            case "sys.settings":
                title = context.getString(R.string.a3z);
                break;
            case "launcher.settings":
                title = context.getString(R.string.a3q);
                break;
            case "lucky":
                title = context.getString(R.string.a3r);
                break;
            case "all.apps":
                title = context.getString(R.string.f7);
                break;
            case "boost.plus":
                title = context.getString(R.string.a3g);
                break;
            case "junk.cleaner":
                title = context.getString(R.string.qn);
                break;
            case "emoji":
                title = context.getString(R.string.a3l);
                break;
            case "call.theme":
                title = context.getString(R.string.c7);
                break;
            case "charging.show":
                title = context.getString(R.string.vy);
                break;
            case "app.lock":
                title = context.getString(R.string.a3d);
                break;
            case "solitaire.promotion":
                title = context.getString(R.string.dly);
                break;
            case "zmoji":
                title = context.getString(R.string.aqt);
                break;
            case "antivirus":
                title = context.getString(context.getResources().getIdentifier("settings_header_antivirus", "string", "com.belbera.zodiac.launcher"));
                break;
            case "counter":
                title = context.getString(R.string.sa);
                break;
            case "game.center":
                title = context.getString(R.string.za);
                break;
            case "magic.finger":
                title = context.getString(R.string.dg8);
                break;
            case "beauty.camera":
                title = context.getString(R.string.abr);
                break;
            case "camera":
                title = context.getString(R.string.od);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Some names return early and skip the icon pack and theme steps. boost yields null, battery
     * comes straight from BatteryIconFactory, and all.apps or zmoji use a saved image file when
     * its preference path is non-empty. Every other name picks a drawable id and goes through
     * loadIcon before wrapping, and a name not in the switch keeps id 0. The theme is fetched only
     * when the current theme reports itself themed; otherwise null turns off theme substitution.
     */
    public static Bitmap getIcon(Context context, String name, IconPackInfo specifiedIconPack) {
        int id = 0;
        Bitmap bitmap = null;
        ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
        IconTheme iconTheme = themeInfo.isThemed() ? themeInfo.getIconTheme(context) : null;
        switch (name) {
            case "boost":
                return bitmap;
            case "settings":
                id = R.drawable.ic_settings;
                break;
            case "wallpaper":
                id = R.drawable.ic_wallpaper;
                break;
            case "flashlight":
                id = R.drawable.ic_flashlight;
                break;
            case "data.usage":
                id = R.drawable.ic_data;
                break;
            case "battery":
                return BatteryIconFactory.create(true);
            case "app.manager":
                id = R.drawable.ic_appmgr;
                break;
            case "update":
                // The choice depends on whether updates are enabled at call time. A stored icon
                // does not follow later changes until getIcon runs again.
                id = PackageUtils.isUpdateEnabled() ? R.drawable.ic_update_new : R.drawable.ic_update;
                break;
            case "effects":
                id = R.drawable.ic_effect;
                break;
            case "theme":
                id = R.drawable.ic_theme;
                break;
            case "screen.manager":
                id = R.drawable.ags;
                break;
            case "widgets":
                id = R.drawable.agz;
                break;
            case "sys.settings":
                id = R.drawable.ic_settings;
                break;
            case "launcher.settings":
                id = R.drawable.agr;
                break;
            case "lucky":
                id = R.drawable.ic_lucky;
                break;
            case "all.apps":
                // An empty value means no avatar was saved. A non-empty value is taken as a file
                // path and decoded directly.
                String avatarIcon = PrefsStore.get(PrefFiles.LAUNCHER).getString("all_apps_avatar_icon", "");
                if (avatarIcon.isEmpty()) {
                    id = R.drawable.ic_allapps;
                } else {
                    return PackageUtils.wrapBitmap(BitmapFactory.decodeFile(avatarIcon), context);
                }
                break;
            case "boost.plus":
                id = R.drawable.ic_boost_plus;
                break;
            case "junk.cleaner":
                id = R.drawable.ic_junk_cleaner;
                break;
            case "emoji":
                id = R.drawable.ic_emoji;
                break;
            case "charging.show":
                id = R.drawable.ic_charging_show;
                break;
            case "call.theme":
                id = R.drawable.ic_flash_screen;
                break;
            case "app.lock":
                id = R.drawable.ic_app_lock;
                break;
            case "zmoji":
                // Same file-or-drawable choice as all.apps, but the fallback drawable is looked up
                // by name in this app's own package rather than the fixed one.
                String zmojiWidgetIcon = PrefsStore.get(PrefFiles.ZMOJI).getString("com.futurebits.zmoji.lib.extra.WIDGET_ICON", "");
                if (zmojiWidgetIcon.isEmpty()) {
                    id = context.getResources().getIdentifier("ic_zmoji", "drawable", context.getPackageName());
                } else {
                    return PackageUtils.wrapBitmap(BitmapFactory.decodeFile(zmojiWidgetIcon), context);
                }
                break;
            case "antivirus":
                id = context.getResources().getIdentifier("ic_antivirus", "drawable", "com.belbera.zodiac.launcher");
                break;
            case "counter":
                id = R.drawable.ic_settings;
                break;
            case "game.center":
                id = R.drawable.ic_game_center;
                break;
            case "magic.finger":
                id = R.drawable.ic_magic_finger;
                break;
            case "beauty.camera":
                id = R.drawable.ic_beauty_camera;
                break;
            case "camera":
                id = context.getResources().getIdentifier("ic_hotseat_camera", "drawable", "com.belbera.zodiac.launcher");
                break;
            default:
                break;
        }

        // loadIcon picks the bitmap. The BitmapDrawable wraps it with the app's resources so that
        // wrapDrawable receives a Drawable.
        Drawable drawable = new BitmapDrawable(context.getResources(), loadIcon(context, name, iconTheme, id, specifiedIconPack));
        return PackageUtils.wrapDrawable(drawable, context);
    }

    /**
     * Tries the icon-pack cache first, keyed by the feature's ComponentName and the given pack. A
     * miss decodes the bundled drawable and a hit keeps the pack's bitmap. Either way, a non-null
     * theme may then replace or process the result in applyThemeIcon.
     */
    private static Bitmap loadIcon(Context context, String name, IconTheme iconTheme, int id, IconPackInfo iconPackInfo) {
        Bitmap result;
        ComponentName cn = new ComponentName("feature", name);

        AppComponentKey componentKey = new AppComponentKey(cn, iconPackInfo);
        Bitmap iconPackIcon = ThemeManager.getInstance().getIconCache().loadIcon(componentKey, false);

        if (null == iconPackIcon) {
            Logger.info("IconPack", name + " feature icon not exists or prepared from icon pack");
            result = decodeIcon(context, name, iconTheme, id);
        } else {
            Logger.debug("IconPack", name + " feature icon loaded from icon pack");
            result = applyThemeIcon(name, iconTheme, iconPackIcon);
        }
        return result;
    }

    @Override
    public ComponentName getComponentName2() {
        if (componentName == null) {
            componentName = new ComponentName("feature", featureName);
        }
        return componentName;
    }

    @Override
    public String getKey() {
        // Joins the package name and the feature name with a dot; for a feature named theme, the
        // key is the package name followed by ".theme".
        return BaseApplication.get().getPackageName() + "." + featureName;
    }

    @Override
    public ComponentName getComponentName() {
        return getComponentName2();
    }

    @Override
    public CharSequence getLabel() {
        return getTitle(BaseApplication.get(), featureName);
    }

    @Override
    public IconPackInfo getIconPack() {
        return IconPackInfo.getInstance();
    }

    @Override
    public Drawable loadIcon(Context context, int density) {
        Bitmap bitmap = getIcon((AppModel) null);
        return new BitmapDrawable(bitmap);
    }

    public String getPath() {
        return pathForName(featureName);
    }

    /**
     * Without a theme, the bundled resource is decoded as it is. With one, applyThemeIcon may swap
     * it for the theme's own drawable or run it through the icon processor.
     */
    private static Bitmap decodeIcon(Context context, String name, IconTheme theme, int id) {
        if (theme == null) {
            Logger.debug("Themes", "Getting resource for feature " + name + " from current package");
            return BitmapFactory.decodeResource(context.getResources(), id);
        } else {
            return applyThemeIcon(name, theme, BitmapFactory.decodeResource(context.getResources(), id));
        }
    }

    private static Bitmap applyThemeIcon(String name, IconTheme theme, Bitmap bitmap) {
        if (theme != null) {
            Drawable d = theme.getDrawable("feature://" + name);
            if (d != null) {
                Logger.debug("Themes", "Getting resource for feature " + name + " from theme " + theme.getName());

                bitmap = ((BitmapDrawable) d).getBitmap();
            } else {
                Logger.debug("Themes", "No themed icon, getting resource for feature " + name + " from current package");

                bitmap = bitmap != null ? ThemeManager.getInstance().getIconProcessor().process(bitmap) : null;
            }
        }
        return bitmap;
    }

    /**
     * Creates one item per entry in FEATURE_NAMES and pairs each with the id at the same position,
     * so the result follows the flavor-trimmed lists. Unlike load, it fills no title or icon, but
     * it does attach cards and set the component name.
     */
    public static List<FeatureInfo> getAllFeatures() {
        List<FeatureInfo> features = new ArrayList<>();
        for (int i = 0; i < FEATURE_NAMES.size(); ++i) {
            FeatureInfo info = new FeatureInfo(BaseApplication.get(), IconPackInfo.getInstance());
            String name = FEATURE_NAMES.get(i);
            info.featureName = name;
            info.featureType = FEATURE_IDS.get(i);
            attachExtras(name, info);
            info.componentName = new ComponentName("feature", name);

            features.add(info);
        }
        return features;
    }

    /**
     * Chooses at most one card from the name and runtime flags. The selling-point check then
     * overwrites it, because that setCard call comes last. wallpaper is the only name that always
     * gets a card from the switch, and all.apps and unlisted names get none.
     */
    private static void attachExtras(String name, FeatureInfo feature) {
        switch (name) {
            case "update":
                if (PackageUtils.isUpdateEnabled()) {
                    feature.setCard(FeatureCard.createUpdate());
                }
                break;
            case "theme":
                if (CurrentTheme.isActive()) {
                    feature.setCard(createPlusOneItem());
                }
                break;
            case "lucky":
                if (LuckyFeatureFlags.isLuckyEnabled()) {
                    feature.setCard(createLuckyItem());
                }
                break;
            case "wallpaper":
                feature.setCard(createWallpaperItem());
                break;
            case "all.apps":
            default:
                break;
        }

        if (shouldShowSellingPoint(name)) {
            feature.setCard(createDefaultItem());
        }
    }

    /**
     * All three conditions must hold: the name equals the configured value, the clicked preference
     * is still false, and the welcome check passes. The config value is compared whole with equals
     * and is not split.
     */
    private static boolean shouldShowSellingPoint(String name) {
        String sellingPointFeatures = AssetConfig.getValue("theme", new String[]{"Application", "SellingPointFeature"});
        boolean isSellingPointFeature = name.equals(sellingPointFeatures);
        boolean neverClicked = !PrefsStore.get(PrefFiles.LAUNCHER).getBoolean("pref_key_sell_point_feature_clicked", false);
        boolean onV5 = WelcomeBase.shouldShowWelcome();
        return isSellingPointFeature && neverClicked && onV5;
    }

    /**
     * The card text is a fresh random integer on each call, turned into text by string
     * concatenation. Like the other badge cards, it cannot be closed and stays pinned.
     */
    private static FeatureCard createLuckyItem() {
        FeatureCard card = FeatureCard.create(null, "" + RandomSource.nextInt());
        card.setClosable(false);
        card.setPinned(true);
        return card;
    }

    public static FeatureCard createDefaultItem() {
        FeatureCard card = FeatureCard.create(R.drawable.a3x);
        card.setClosable(false);
        card.setPinned(true);
        return card;
    }

    public static FeatureCard createPlusOneItem() {
        // Text card reading +1. attachExtras adds it to the theme feature only while a current
        // theme is active.
        FeatureCard card = FeatureCard.create(null, "+1");
        card.setClosable(false);
        card.setPinned(true);
        return card;
    }

    private static FeatureCard createWallpaperItem() {
        return FeatureCard.createDefault();
    }

    private static FeatureCard createTextItem() {
        FeatureCard card = FeatureCard.create(null, BaseApplication.get().getString(R.string.sw));
        card.setClosable(false);
        card.setPinned(true);
        return card;
    }

    /**
     * Maps ids straight to cards without the flag checks that attachExtras applies; for example,
     * id 8 always gives an update card. Ids 31 and 37 share the text card, and every unlisted id,
     * including unknown ones, gets the default card.
     */
    public static FeatureCard createItemForType(int featureType) {
        FeatureCard item;
        switch (featureType) {
            case 2:
                item = createWallpaperItem();
                break;
            case 18:
                item = createLuckyItem();
                break;
            case 8:
                item = FeatureCard.createUpdate();
                break;
            case 11:
                item = createPlusOneItem();
                break;
            case 31:
            case 37:
                item = createTextItem();
                break;
            default:
                item = FeatureCard.createDefault();
        }
        return item;
    }

    /**
     * After the superclass applies the theme, this rebuilds the title and icon from featureName,
     * using the icon pack stored on this item.
     */
    @Override
    public void setTheme(ThemeInfo theme) {
        super.setTheme(theme);
        title = getTitle(BaseApplication.get(), featureName);
        setIcon(getIcon(BaseApplication.get(), featureName, iconPackInfo));
    }

    public Bitmap renderIcon(ThemeInfo theme) {
        setTheme(theme);
        // Returns the icon field that setTheme has just refreshed.
        return icon;
    }
}
