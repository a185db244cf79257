package com.priledor.style.picscollage;

/**
 * The "new" marks of effects, groups, tabs and entries, and the coin-center figures that the
 * effect lists show beside them.
 *
 * <p>A mark belongs to a {@link StickerStateListener}: an effect, a group, or one of the fixed
 * entries below (store tabs, the camera's sticker and filter buttons, the sticker store entry, the
 * home effects tile). A mark shows until the user has seen its item; that is stored in the
 * "new_marks" preferences under the item's key, so it stays seen across launches. The coin figures
 * and the coin listeners are CoinCenterManager's.
 */
public class AdConfig {

    /**
     * An item that can carry a new mark. Each kind of item names its key its own way (a filter
     * its unique key, a live sticker its cache key, a makeup or beauty sticker its ad key, a hot
     * item its key); the first one it gives is its mark's key.
     */
    public interface StickerStateListener {
        default String getUniqueKey() {
            return null;
        }

        default String getCacheKey() {
            return null;
        }

        default String getAdKey() {
            return null;
        }

        default String getKey() {
            return null;
        }
    }

    /** Listens to coin balance changes (the coin center's listener). */
    public interface CoinChangeListener extends CoinCenterManager.CoinChangeListener {
    }

    private static StickerStateListener entry(final String key) {
        return new StickerStateListener() {
            @Override
            public String getKey() {
                return key;
            }
        };
    }

    public static final StickerStateListener TYPE_STICKER = entry("camera_sticker_button");
    public static final StickerStateListener TYPE_FILTER = entry("camera_filter_button");
    public static final StickerStateListener TAB_LIVE_STICKER = entry("store_tab_live_sticker");
    public static final StickerStateListener TAB_STICKER = entry("store_tab_sticker");
    public static final StickerStateListener TAB_FILTER = entry("store_tab_filter");
    public static final StickerStateListener STORE_KEY = entry("sticker_store_entry");
    public static final StickerStateListener KEY_EFFECTS_NEW_MARK = entry("home_effects");
    public static final StickerStateListener cameraFilterMark = entry("camera_filter_list");
    public static final StickerStateListener editFilterMark = entry("edit_filter_list");

    /** Switch that makes the big-camera entry wait longer for its express ad. */
    public static final String EXPRESS_AD_DELAY_KEY = "ExpressAdDelay";

    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /** The marks of the home tiles and live-sticker groups; the same marks as getInstance(). */
    public static AdConfig getNewMarkManager() {
        return INSTANCE;
    }

    private static PrefsStore prefs() {
        return PrefsStore.get("new_marks");
    }

    private static String keyOf(StickerStateListener item) {
        String key = item.getUniqueKey();
        if (key == null) {
            key = item.getCacheKey();
        }
        if (key == null) {
            key = item.getAdKey();
        }
        if (key == null) {
            key = item.getKey();
        }
        if (key == null) {
            // Items that name no key (sticker groups) are told apart by kind and their own hash.
            key = item.getClass().getSimpleName() + "_" + item.hashCode();
        }
        return "seen_" + key;
    }

    // ---- new marks

    public boolean isNewMark(StickerStateListener item) {
        return item != null && !prefs().getBoolean(keyOf(item), false);
    }

    public boolean isNewMarked(StickerStateListener item) {
        return isNewMark(item);
    }

    public boolean hasNewMark(StickerStateListener item) {
        return isNewMark(item);
    }

    public boolean shouldShowNewMark(StickerStateListener item) {
        return isNewMark(item);
    }

    public boolean isShown(StickerStateListener item) {
        return isNewMark(item);
    }

    public boolean isNewGroup(StickerStateListener group) {
        return isNewMark(group);
    }

    public void markSeen(StickerStateListener item) {
        if (item != null) {
            prefs().putBoolean(keyOf(item), true);
        }
    }

    public void markRead(StickerStateListener item) {
        markSeen(item);
    }

    public void markAsRead(StickerStateListener item) {
        markSeen(item);
    }

    public void clearNewMark(StickerStateListener item) {
        markSeen(item);
    }

    public void dismiss(StickerStateListener item) {
        markSeen(item);
    }

    public void markGroupSeen(StickerStateListener group) {
        markSeen(group);
    }

    /** No config in the source turns a named switch on, so every switch is off. */
    public boolean isEnabled(String key) {
        return false;
    }

    // ---- coin center

    public boolean isCoinCenterEnabled() {
        return CoinCenterManager.getInstance().isCoinCenterEnabled();
    }

    public int getAllCoins() {
        return CoinCenterManager.getInstance().getAllCoins();
    }

    public int getUnlockEffectsPrice() {
        return CoinCenterManager.getInstance().getUnlockEffectsPrice();
    }

    public void addListener(CoinCenterManager.CoinChangeListener listener) {
        CoinCenterManager.getInstance().addListener(listener);
    }

    public void removeListener(CoinCenterManager.CoinChangeListener listener) {
        CoinCenterManager.getInstance().removeListener(listener);
    }

    public boolean isAdFreeActive() {
        return CoinCenterManager.getInstance().isAdFreeActive();
    }

    public void reportDailyAdFreeOpen() {
        CoinCenterManager.getInstance().reportDailyAdFreeOpen();
    }
}
