/*
 * accept ignores both items, both ranks and the result count, and returns false.
 */
package com.priledor.style.picscollage;

/** Filter that rejects every item.
 *
 */
final class RejectAllFilter implements SearchRanker.ResultFilter {

    @Override
    public boolean accept(SearchRanker.SearchItem item, SearchRanker.SearchItem baseItem, int thisRank, int baseRank, int resultsSize) {
        return false;
    }
}
