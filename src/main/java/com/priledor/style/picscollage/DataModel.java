package com.priledor.style.picscollage;

/**
 * Data model of the junk lists: one Item per listed junk entry, as JunkDataSource hands them out.
 */
public class DataModel {

    /** One listed junk entry. */
    public static class Item {
    }
}
