package com.priledor.style.picscollage;

import android.icu.text.AlphabeticIndex;

import java.util.Locale;

/**
 * The index key an app is grouped under in the app drawer for Chinese: its first letter in upper
 * case, for a Chinese character the letter its pinyin starts with; a name that starts with no
 * letter goes under "#".
 */
public final class ChineseIndexer {
    private static final ChineseIndexer INSTANCE = new ChineseIndexer();
    private AlphabeticIndex.ImmutableIndex<Object> pinyinIndex;

    private ChineseIndexer() {
    }

    public static ChineseIndexer getInstance() {
        return INSTANCE;
    }

    public String getIndexKey(CharSequence title) {
        if (title == null || title.length() == 0) {
            return "#";
        }
        char first = title.toString().trim().isEmpty() ? '#' : title.toString().trim().charAt(0);
        if (Character.UnicodeScript.of(first) == Character.UnicodeScript.HAN) {
            if (pinyinIndex == null) {
                pinyinIndex = new AlphabeticIndex<>(Locale.SIMPLIFIED_CHINESE).buildImmutableIndex();
            }
            first = pinyinIndex.getBucket(pinyinIndex.getBucketIndex(String.valueOf(first))).getLabel().charAt(0);
        }
        return Character.isLetter(first) ? String.valueOf(first).toUpperCase(Locale.ROOT) : "#";
    }
}
