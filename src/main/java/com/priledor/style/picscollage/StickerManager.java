package com.priledor.style.picscollage;

import android.text.TextUtils;

import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The sticker groups of the sticker tool and the store, built from the app config
 * (Application/StickerGroupConfig/StickerGroupList: groupName, groupShowName by language,
 * stickerCount, autoDownload, needNewVersionToUnlock, rateToUnlock; groups listed in
 * Application/RewardVideo/rewardVideoConfig/sticker are unlocked by a reward video), in config
 * order. reload() rebuilds them when the config changes.
 */
public class StickerManager {
    private static volatile StickerManager instance;

    private volatile List<StickerGroup> groups = Collections.emptyList();
    private boolean loaded;

    public static StickerManager getInstance() {
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager();
                }
            }
        }
        return instance;
    }

    private StickerManager() {
        reload();
    }

    /** Rebuilds the groups from the current config. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized void reload() {
        List<StickerGroup> list = new ArrayList<>();
        List<String> rewardNames = (List<String>) AssetConfig.getList("Application", "RewardVideo", "rewardVideoConfig", "sticker");
        String language = Locale.getDefault().getLanguage();
        for (Object entry : AssetConfig.getList("Application", "StickerGroupConfig", "StickerGroupList")) {
            if (!(entry instanceof Map)) {
                continue;
            }
            Map<String, Object> json = (Map<String, Object>) entry;
            String groupName = (String) json.get("groupName");
            if (TextUtils.isEmpty(groupName)) {
                continue;
            }
            StickerGroup group = new StickerGroup(groupName);
            Object showNames = json.get("groupShowName");
            String title = showNames instanceof Map ? (String) ((Map) showNames).get(language) : null;
            group.setTitle(TextUtils.isEmpty(title) ? groupName : title);
            Object count = json.get("stickerCount");
            group.setStickerCount(count instanceof Number ? ((Number) count).intValue() : 0);
            group.setDownloading(ConfigValues.toBoolean(json.get("autoDownload"), false));
            group.setPinned(ConfigValues.toBoolean(json.get("needNewVersionToUnlock"), false));
            group.setFeatured(ConfigValues.toBoolean(json.get("rateToUnlock"), false));
            // As for filters: a new version's group asks for a reward video first, a listed one
            // is unlocked by one (RewardManager).
            group.setLocked(ConfigValues.toBoolean(json.get("needNewVersionToUnlock"), false));
            group.setNewBadge(rewardNames.contains(groupName));
            list.add(group);
        }
        groups = Collections.unmodifiableList(list);
        loaded = true;
    }

    /** The groups as loaded so far (empty before the first load). */
    public List<StickerGroup> getStickerGroups() {
        return groups;
    }

    /** The groups, once a load running on another thread has finished. */
    public synchronized List<StickerGroup> waitForGroups() {
        if (!loaded) {
            reload();
        }
        return groups;
    }

    /** The group of that name, or null. */
    public StickerGroup findGroup(String name) {
        for (StickerGroup group : groups) {
            if (TextUtils.equals(group.getGroupName(), name)) {
                return group;
            }
        }
        return null;
    }
}
