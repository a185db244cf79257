package com.priledor.style.picscollage;

/**
 * Orders the launcher search's results. A ResultFilter decides whether an item keeps its place in
 * the results, compared with the item ranked before it (the base item), knowing both ranks and how
 * many results there are.
 */
public class SearchRanker {

    public interface ResultFilter {
        boolean accept(SearchItem item, SearchItem baseItem, int thisRank, int baseRank, int resultsSize);
    }

    /** One result the ranker orders. */
    public static class SearchItem {
    }
}
