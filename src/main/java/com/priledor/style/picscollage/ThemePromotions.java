package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The theme promotions of the config, read from its map: the promotions (entries without a
 * package are skipped) and the landing page a tapped promotion opens.
 */
public class ThemePromotions {

    private static final String KEY_ROTATION = "pref_key_promotion_rotation";

    public List<PromotionItem> promotions = new ArrayList<>();
    public int landingPage = 1;

    /** config: {LandingPage: int, Items: [promotion maps]}; null gives no promotions. */
    public ThemePromotions(Map<String, ?> config) {
        if (config == null) {
            return;
        }
        Object page = config.get("LandingPage");
        if (page instanceof Number) {
            landingPage = ((Number) page).intValue();
        }
        Object items = config.get("Items");
        if (items instanceof List) {
            for (Object entry : (List<?>) items) {
                if (entry instanceof Map) {
                    @SuppressWarnings("unchecked")
                    PromotionItem item = PromotionItem.fromMap((Map<String, ?>) entry);
                    if (item.packageName != null && !item.packageName.isEmpty()) {
                        promotions.add(item);
                    }
                }
            }
        }
    }

    /**
     * Turns the list so that each call starts one promotion later than the call before (the
     * offset is kept across launches): every promotion gets its turn at the front.
     */
    public static void rotatePromotions(List<PromotionItem> promotions) {
        if (promotions.isEmpty()) {
            return;
        }
        PreferenceStore prefs = PreferenceStore.getInstance();
        int offset = prefs.getInt(KEY_ROTATION, 0);
        Collections.rotate(promotions, -(offset % promotions.size()));
        prefs.putInt(KEY_ROTATION, offset + 1);
    }
}
