/*
 * Provides one shared set of comparators for ordering launcher items. compareTitles puts names
 * that start with a letter or digit before all others and otherwise uses the default-locale
 * Collator. The item comparator breaks title ties by component name. The sort comparator places
 * entries with itemType 6 after all others and orders those by sectionOrder. The rank and position
 * comparators order ItemInfo by that field alone.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.util.SparseIntArray;

import java.text.Collator;
import java.util.Comparator;

public class AppSorter {
    private static AppSorter instance;

    /**
     * Maps a featureType to its section rank; read only by the sort comparator.
     */
    private final SparseIntArray sectionOrder = new SparseIntArray();
    private final Collator collator;

    private final ItemComparatorBase<AppEntry> itemComparator;
    private final Comparator<String> titleComparator;
    private final Comparator<ItemInfo> rankComparator;
    private final Comparator<ItemInfo> positionComparator;
    private final Comparator<AppEntry> sortComparator;

    /**
     * Creates the single instance lazily; the Context passed on later calls is ignored.
     */
    public static AppSorter getInstance(Context context) {
        if (instance == null) {
            instance = new AppSorter(context);
        }
        return instance;
    }

    private AppSorter(Context context) {
        collator = Collator.getInstance();

        initSectionOrder();
        itemComparator = new ItemComparatorBase<AppEntry>(context) {
            @Override
            public final int compareItems(AppEntry lhs, AppEntry rhs) {
                String A = lhs.title.toString();
                String B = rhs.title.toString();

                int result = compareTitles(A, B);
                if (result == 0) {
                    if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
                        AppInfo a = (AppInfo) lhs;
                        AppInfo b = (AppInfo) rhs;
                        result = a.componentName.compareTo(b.componentName);
                        if (result == 0) {
                            // Falls back to ItemComparatorBase only when both titles and
                            // components are equal; non-AppInfo entries with equal titles compare
                            // as 0.
                            result = super.compareItems(lhs, rhs);
                        }
                    }
                }
                return result;
            }
        };

        titleComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareTitles(lhs, rhs);
            }

            public int compareTitles(String lhs, String rhs) {
                return AppSorter.this.compareTitles(lhs, rhs);
            }
        };

        rankComparator = new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo lhs, ItemInfo rhs) {
                return compareRank(lhs, rhs);
            }

            public int compareRank(ItemInfo lhs, ItemInfo rhs) {
                // Higher rank sorts first: lhs.rank 2 against rhs.rank 5 gives 1, placing lhs
                // after rhs.
                return rhs.rank > lhs.rank ? 1 : rhs.rank < lhs.rank ? -1 : 0;
            }
        };

        positionComparator = new Comparator<ItemInfo>() {
            @Override
            public int compare(ItemInfo lhs, ItemInfo rhs) {
                return comparePosition(lhs, rhs);
            }

            public int comparePosition(ItemInfo lhs, ItemInfo rhs) {
                // Ascending by position.
                return lhs.position - rhs.position;
            }
        };

        sortComparator = new Comparator<AppEntry>() {
            @Override
            public int compare(AppEntry lhs, AppEntry rhs) {
                return compareSort(lhs, rhs);
            }

            public int compareSort(AppEntry lhs, AppEntry rhs) {
                // Entries with itemType 6 are cast to FeatureInfo below and always sort after
                // other entries.
                boolean a = lhs.itemType == 6;
                boolean b = rhs.itemType == 6;
                int result;
                if (a != b) {
                    result = a ? 1 : -1;
                } else {
                    // SparseIntArray.get returns 0 for unmapped feature types, so those sort ahead
                    // of mapped ones. For example, featureType 10 (rank 1) precedes 4 (rank 2).
                    result = a ? sectionOrder.get(((FeatureInfo) lhs).featureType) - sectionOrder.get(((FeatureInfo) rhs).featureType) : itemComparator.compareItems(lhs, rhs);
                }
                return result;
            }
        };
    }

    private void initSectionOrder() {
        // The empty check keeps the table from being filled twice; ranks 1 to 5 go to featureTypes
        // 10, 4, 5, 7 and 8.
        if (sectionOrder.size() == 0) {
            sectionOrder.put(10, 1);
            sectionOrder.put(4, 2);
            sectionOrder.put(5, 3);
            sectionOrder.put(7, 4);
            sectionOrder.put(8, 5);
        }
    }

    public Comparator<AppEntry> getItemComparator() {
        return itemComparator;
    }

    public Comparator<String> getTitleComparator() {
        return titleComparator;
    }

    public Comparator<ItemInfo> getRankComparator() {
        return rankComparator;
    }

    public Comparator<ItemInfo> getPositionComparator() {
        return positionComparator;
    }

    public Comparator<AppEntry> getSortComparator() {
        return sortComparator;
    }

    int compareTitles(String A, String B) {
        // An empty title counts as not starting with a letter or digit. Example: "Zoom" vs "#tag"
        // gives -1 and "#tag" vs "Zoom" gives 1; two letter-led or two symbol-led titles go to the
        // collator.
        boolean leftIsLetter = A.length() > 0 && Character.isLetterOrDigit(A.codePointAt(0));
        boolean rightIsLetter = B.length() > 0 && Character.isLetterOrDigit(B.codePointAt(0));
        int result;
        if (leftIsLetter && !rightIsLetter) {
            result = -1;
        } else if (leftIsLetter || !rightIsLetter) {
            result = collator.compare(A, B);
        } else {
            result = 1;
        }
        return result;
    }
}
