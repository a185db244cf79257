package com.priledor.style.picscollage;

/**
 * What the user does on the search page besides typing: typedFromEmpty is set once text is typed
 * into an empty field; a Callback hears that the result lists were touched (the page then puts
 * the keyboard away).
 */
public final class SearchInputTracker {

    /** Text was typed into the empty search field. */
    public static boolean typedFromEmpty;

    /** Told when a result list is touched. */
    public interface Callback {
        void onListTouched();
    }

    private SearchInputTracker() {
    }
}
