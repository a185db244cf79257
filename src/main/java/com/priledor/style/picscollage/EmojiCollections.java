/*
 * Builds the list of emoji collections from the merged config cache and keeps the user's "added"
 * names in preferences. parseCollections turns each config entry into an EmojiCollection: its
 * frames come from per-format index ranges, frames listed under MagicFiles are marked, and the
 * frames are sorted. It then moves promoted collections to the front. getUnpromotedCollections and
 * getOrderedCollections reparse the cache on every call and then filter or reorder the result. The
 * instance getters address collections by list position, and frame URLs are built on demand from
 * BaseUrl, a sub-path and the frame index.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EmojiCollections {
    private static final String TAG = EmojiCollections.class.getSimpleName();

    private List<EmojiCollection> collections;

    public EmojiCollections() {
        collections = new ArrayList<>(10);
    }

    /**
     * A collection is added only after all of its steps succeed, so a malformed entry is dropped
     * on its own by the inner catch. A failure outside the loop, such as a missing Collections
     * list, returns what was built so far without the promotion reordering.
     */
    private static EmojiCollections parseCollections(Map<String, ?> configs) {
        Context context = BaseApplication.getContext();
        EmojiCollections result = new EmojiCollections();

        // Comma-separated names written by recordAddedCollection; a collection counts as added if
        // its name appears here or in VariantPromotion.
        String added = PrefsStore.getInstance(AppContext.PREFS_NAME).getString("added", "");
        String baseUrl = PreferenceUtils.getString(configs, "BaseUrl");
        String bannerFileName = PreferenceUtils.getString(configs, "BannerFileName");
        List<String> variantPromotion = (List<String>) PreferenceUtils.getList(configs, "VariantPromotion");

        try {
            List<Map<String, ?>> collections = (List<Map<String, ?>>) PreferenceUtils.getList(configs, "Collections");
            for (Map<String, ?> collection : collections) {
                EmojiCollection collectionItem = new EmojiCollection();
                try {
                    String iconUrl = (String) collection.get("Icon");
                    // Only values starting with "http" are treated as remote URLs. Anything else
                    // is taken as a drawable resource name and turned into an android.resource URI
                    // holding that resource's numeric id.
                    if (!TextUtils.isEmpty(iconUrl) && iconUrl.startsWith("http")) {
                        collectionItem.iconUrl = Uri.parse(iconUrl).toString();
                    } else {
                        collectionItem.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + context.getResources().getIdentifier(iconUrl, "drawable", context
                                .getPackageName())).toString();
                    }
                    collectionItem.name = (String) collection.get("Name");
                    if (!TextUtils.isEmpty(added)) {
                        String[] strings = added.split(",");
                        for (String addedCollection : strings) {
                            if (TextUtils.equals(addedCollection, collectionItem.name)) {
                                collectionItem.added = true;
                            }
                        }
                    }
                    for (String promotedCollection : variantPromotion) {
                        if (TextUtils.equals(promotedCollection, collectionItem.name)) {
                            collectionItem.added = true;
                        }
                    }
                    collectionItem.imageSubPath = (String) collection.get("ImageSubPath");
                    collectionItem.soundSubPath = (String) collection.get("SoundSubPath");
                    collectionItem.previewImageSubPath = (String) collection.get("PreviewImageSubPath");
                    // No separator is inserted between BaseUrl and the folder. Example: BaseUrl
                    // "B/", BannerFileName "banners" and Banner "cats" give "B/banners/cats.png".
                    collectionItem.bannerUrl = baseUrl + bannerFileName + "/" + collection.get("Banner") + ".png";
                    Logger.d("Banner.test", "url: " + collectionItem.bannerUrl);
                    String magicFileRanges = (String) collection.get("MagicFiles");

                    // The key for each format's frames is the capitalised extension plus "Files".
                    // MagicFiles marking is repeated after each format, and marking the same frame
                    // twice changes nothing. The last pass therefore marks every listed index that
                    // has a frame.
                    for (EmojiFormat format : EmojiFormat.values()) {
                        String keyPrefix = StringUtils.capitalize(format.getExtension());
                        result.addRangesWithType(collectionItem, (String) collection.get(keyPrefix + "Files"), format);
                        result.addRanges(collectionItem, magicFileRanges);
                    }

                    // Frames are appended format by format in enum order, so they must be sorted
                    // into ascending index order before any position lookup.
                    collectionItem.sortFrames();
                    result.addCollectionItem(collectionItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            result.applyPromotion(configs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the parsed collections except those named in VariantPromotion, keeping parse order.
     */
    public static EmojiCollections getUnpromotedCollections() {
        EmojiCollections result = new EmojiCollections();
        Map<String, ?> configs = EmojiConfig.getConfigCache();
        List<String> promotionList = (List<String>) PreferenceUtils.getList(configs, "VariantPromotion");

        EmojiCollections collections = parseCollections(configs);
        for (EmojiCollection collectionItem : collections.collections) {
            if (!promotionList.contains(collectionItem.name)) {
                result.collections.add(collectionItem);
            }
        }
        return result;
    }

    /**
     * Added names come first, in stored order, which is newest first because recordAddedCollection
     * prepends. Promoted names that are not added follow, in promotion order. Collections in
     * neither list are left out, and a name matching several collections adds each of them.
     */
    public static EmojiCollections getOrderedCollections() {
        EmojiCollections result = new EmojiCollections();
        Map<String, ?> configs = EmojiConfig.getConfigCache();
        EmojiCollections collections = parseCollections(configs);
        String added = PrefsStore.getInstance(AppContext.PREFS_NAME).getString("added", "");
        if (!TextUtils.isEmpty(added)) {
            String[] strings = added.split(",");
            for (String addedCollection : strings) {
                for (EmojiCollection collectionItem : collections.collections) {
                    if (TextUtils.equals(addedCollection, collectionItem.name)) {
                        result.collections.add(collectionItem);
                    }
                }
            }
        }

        List<String> promotedCollections = (List<String>) PreferenceUtils.getList(configs, "VariantPromotion");
        for (String v : promotedCollections) {
            if (TextUtils.isEmpty(added) || !Arrays.asList(added.split(",")).contains(v)) {
                for (EmojiCollection collectionItem : collections.collections) {
                    if (TextUtils.equals(v, collectionItem.name)) {
                        result.collections.add(collectionItem);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Prepends the name unless it is already stored. Example: "a,b" plus "c" becomes "c,a,b", and
     * recording "a" again changes nothing. With nothing stored, the value becomes the name alone.
     */
    public static void recordAddedCollection(String name) {
        String added = PrefsStore.getInstance(AppContext.PREFS_NAME).getString("added", "");
        if (!TextUtils.isEmpty(added)) {
            if (!Arrays.asList(added.split(",")).contains(name)) {
                name = name + "," + added;
            } else {
                return;
            }
        }
        PrefsStore.getInstance(AppContext.PREFS_NAME).putString("added", name);
    }

    public int getCollectionCount() {
        return collections.size();
    }

    public String getCollectionName(int position) {
        return collections.get(position).name;
    }

    public EmojiCollection getCollection(int position) {
        return collections.get(position);
    }

    /**
     * Returns 0 when no name matches, which is the same result as a match at the first position.
     */
    public int indexOfCollection(String name) {
        for (int i = 0; i < collections.size(); i++) {
            if (TextUtils.equals(collections.get(i).name, name)) {
                return i;
            }
        }
        return 0;
    }

    public String getIconUrl(int position) {
        return collections.get(position).iconUrl;
    }

    public boolean isAdded(int position) {
        return collections.get(position).added;
    }

    /**
     * Parses a list such as "1-3, 7" for one format: spaces are stripped, and each comma part is
     * one index or an inclusive start-end pair, giving frames 1, 2, 3 and 7. A bad part is logged
     * and skipped while the others still apply; "-2" splits into an empty first part and fails to
     * parse.
     */
    private void addRangesWithType(EmojiCollection collection, String rangesWithFormat, EmojiFormat type) {
        if (TextUtils.isEmpty(rangesWithFormat)) {
            return;
        }
        String[] ranges = rangesWithFormat.replaceAll(" ", "").split(",");
        for (String range : ranges) {
            String[] rangeParts = range.split("-");
            try {
                EmojiCollection.IndexRange r;
                switch (rangeParts.length) {
                    case 1:
                        int num = Integer.valueOf(rangeParts[0]);
                        r = new EmojiCollection.IndexRange(num, num);
                        break;
                    case 2:
                        r = new EmojiCollection.IndexRange(Integer.valueOf(rangeParts[0]), Integer.valueOf(rangeParts[1]));
                        break;
                    default:
                        throw new IllegalArgumentException("Illegal format: " + rangesWithFormat);
                }
                collection.addFrameRange(r, type);
            } catch (Exception e) {
                Logger.e(TAG, "Illegal format for ranges: " + rangesWithFormat);
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same syntax as addRangesWithType but marks existing frames instead of creating
     * them. A malformed part throws out of here, and parseCollections then discards the whole
     * collection. Returns at once while there are no frames to mark.
     */
    private void addRanges(EmojiCollection collection, String ranges) {
        if (TextUtils.isEmpty(ranges)) {
            return;
        }
        if (collection.getFrameCount() == 0) {
            return;
        }
        String[] rangeStrings = ranges.replaceAll(" ", "").split(",");
        for (String range : rangeStrings) {
            String[] rangeParts = range.split("-");
            EmojiCollection.IndexRange r;
            switch (rangeParts.length) {
                case 1:
                    int num = Integer.valueOf(rangeParts[0]);
                    r = new EmojiCollection.IndexRange(num, num);
                    break;
                case 2:
                    r = new EmojiCollection.IndexRange(Integer.valueOf(rangeParts[0]), Integer.valueOf(rangeParts[1]));
                    break;
                default:
                    throw new IllegalArgumentException("Illegal range: " + ranges);
            }
            collection.markFrameRange(r);
        }
    }

    private void addCollectionItem(EmojiCollection item) {
        collections.add(item);
    }

    // Moves the promoted collections to the front, in promotion order
    private void applyPromotion(Map<String, ?> configs) {
        List<String> promotedCollections = (List<String>) PreferenceUtils.getList(configs, "VariantPromotion");
        List<EmojiCollection> promotedItems = new ArrayList<>();
        // For each promoted name, every collection with that name is removed and collected.
        // Example: [A, B, C] with promotion [C, A] becomes [C, A, B]; names with no collection are
        // ignored.
        for (String name : promotedCollections) {
            Iterator<EmojiCollection> iterator = collections.iterator();
            while (iterator.hasNext()) {
                EmojiCollection item = iterator.next();
                if (TextUtils.equals(item.name, name)) {
                    promotedItems.add(item);
                    iterator.remove();
                }
            }
        }
        collections.addAll(0, promotedItems);
    }

    /**
     * frames holds the order that all position getters use. framesByIndex maps a config index to
     * the same frame object so ranges can mark frames by index. If an index is listed twice, both
     * frames stay in the list but only the later one can be marked.
     */
    public static class EmojiCollection {
        String iconUrl;
        String imageSubPath;
        String soundSubPath;
        String previewImageSubPath;
        public String name;
        boolean added;
        public String bannerUrl;
        boolean hasMarkedRanges;
        private List<EmojiFrame> frames;
        private SparseArray<EmojiFrame> framesByIndex;

        public EmojiCollection() {
            frames = new ArrayList<>();
            framesByIndex = new SparseArray<>();
        }

        /**
         * Creates one frame per index from start to end inclusive, appended unsorted.
         */
        void addFrameRange(IndexRange range, EmojiFormat type) {
            for (int i = range.start; i <= range.end; i++) {
                EmojiFrame f = new EmojiFrame(i, type);
                frames.add(f);
                framesByIndex.put(i, f);
            }
        }

        /**
         * Indices without a frame are ignored, but hasMarkedRanges is set even if none matched.
         */
        void markFrameRange(IndexRange range) {
            hasMarkedRanges = true;
            for (int i = range.start; i <= range.end; i++) {
                EmojiFrame f = framesByIndex.get(i);
                if (f != null) {
                    f.marked = true;
                }
            }
        }

        void sortFrames() {
            Collections.sort(frames, (o1, o2) -> o1.index - o2.index);
        }

        public int getFrameCount() {
            return frames.size();
        }

        /**
         * pos is a list position after sorting, not the frame index. Example: imageSubPath "cats"
         * and frame 5 of a format with extension "gif" give BaseUrl + "cats/5.gif" where the
         * separator is "/". BaseUrl is read from the cache on every call.
         */
        public String getImageUrl(int pos) {
            EmojiFrame frame = frames.get(pos);
            return EmojiConfig.getConfigString("", "BaseUrl") + buildPath("" + frame.index, imageSubPath, frame.type.getExtension());
        }

        public String getSoundUrl(int pos) {
            EmojiFrame frame = frames.get(pos);
            return frame.marked ? EmojiConfig.getConfigString("", "BaseUrl") + buildPath("" + frame.index, soundSubPath, "mp3") : "";
        }

        public String getPreviewUrl(int pos) {
            EmojiFrame frame = frames.get(pos);
            return frame.marked ? EmojiConfig.getConfigString("", "BaseUrl") + buildPath("" + frame.index, previewImageSubPath, "png") : "";
        }

        String buildPath(String fileName, String subPath, String extension) {
            return subPath + File.separator + fileName + "." + extension;
        }

        public EmojiFormat getFrameType(int pos) {
            return frames.get(pos).type;
        }

        public boolean isFrameMarked(int pos) {
            return frames.get(pos).marked;
        }

        /**
         * Holds inclusive bounds. Equal bounds mean one index, and start greater than end is
         * rejected.
         */
        static class IndexRange {
            int start;
            int end;

            IndexRange(int start, int end) {
                if (start > end) {
                    throw new IllegalArgumentException("Range with negative length: [" + start + ", " + end + "]");
                }
                this.start = start;
                this.end = end;
            }

            @Override
            public String toString() {
                return "[" + start + ", " + end + "]";
            }
        }

        static class EmojiFrame {
            int index;
            EmojiFormat type;
            boolean marked;

            private EmojiFrame(int index, EmojiFormat imageType) {
                this.index = index;
                type = imageType;
            }
        }
    }
}
