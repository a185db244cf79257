/*
 * Ranks apps by how well their titles match a search pattern. search lowercases the pattern,
 * splits it into words with splitter, scores every title with matchScore, keeps positive scores
 * and returns the component keys in descending score order. Collections.sort is stable, so apps
 * with equal scores keep their appList order.
 */
package com.priledor.style.picscollage;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppSearchMatcher extends AppSearchBase {

    public AppSearchMatcher(List<AppInfo> appList) {
        super(appList);
    }

    @Override
    protected ArrayList<AppComponentKey> search(String pattern) {
        pattern = pattern.toLowerCase();
        String[] words = splitter.split(pattern);
        ArrayList<Pair<AppComponentKey, Integer>> queryResult = new ArrayList<Pair<AppComponentKey, Integer>>();

        for (AppInfo app : appList) {
            int score = matchScore(app.title, words);
            if (score > 0) {
                queryResult.add(new Pair<AppComponentKey, Integer>(app.getComponentKey(), score));
            }
        }
        Collections.sort(queryResult, new ScoreComparator());

        ArrayList<AppComponentKey> result = new ArrayList<AppComponentKey>();
        for (Pair<AppComponentKey, Integer> item : queryResult) {
            result.add(item.first);
        }

        return result;
    }

    /**
     * Every query word must score against at least one title word, or the whole title scores 0.
     * Each title word gives 16 for a prefix match, 4 for a substring match, or 8 when a query of
     * three or more characters differs from the title word's leading characters in one place. The
     * score is doubled when the two words share a position. Example: "google maps" with query
     * "map" scores 0 for "google" and 16 for "maps", total 16.
     */
    @Override
    public int matchScore(CharSequence str, String[] words) {
        String[] strings = splitter.split(str.toString().toLowerCase());
        int score = 0;

        for (int query = 0; query < words.length; query++) {
            int wordScore = 0;
            boolean prefixOnly = true;

            for (int value = 0; value < strings.length; value++) {
                int s = 0;

                if (strings[value].startsWith(words[query])) {
                    s = 16;
                    prefixOnly = false;
                } else if (strings[value].contains(words[query])) {
                    s = 4;
                } else {
                    // If the title word is shorter than the query, this substring is shorter too
                    // and differsByOneChar rejects it on length. "camara" against "camera" differs
                    // by one character and scores 8.
                    int prefixSize = Math.min(words[query].length(), strings[value].length());
                    if (words[query].length() >= 3 && differsByOneChar(strings[value].substring(0, prefixSize), words[query])) {
                        s = 8;
                    }
                }
                // give a bonus to the score which appeared in the same place in
                // the pattern
                if (value == query) {
                    s = s * 2;
                }
                wordScore += s;
            }

            if (wordScore > 0) {
                // When no title word starts with the query word, its score is divided by the
                // title's word count using integer division. For example, "snapchat" with query
                // "chat" gives 4, doubled to 8 for the same position, then 8/1 = 8.
                if (prefixOnly) {
                    score += wordScore / strings.length;
                } else {
                    score += wordScore;
                }
            } else {
                return 0;
            }
        }

        return score;
    }

    /**
     * Returns true for equal-length strings with at most one mismatched character, including
     * identical strings. The counter advances only on a mismatch, and the loop stops at the second
     * one.
     */
    private static boolean differsByOneChar(String a, String b) {
        if (a.length() != b.length()) {
            return false;
        } else {
            int diffs = 0;
            for (int i = 0; i < a.length(); i++) {
                if (a.charAt(i) != b.charAt(i) && ++diffs > 1) {
                    return false;
                }
            }
            return true;
        }
    }

    static class ScoreComparator implements Comparator<Pair<AppComponentKey, Integer>> {

        private ScoreComparator() {}

        @Override
        public int compare(Pair<AppComponentKey, Integer> lhs, Pair<AppComponentKey, Integer> rhs) {
            // Higher scores sort first.
            return rhs.second - lhs.second;
        }
    }

}
