/*
 * Holds a shared, mutable static list of integer ids, seeded with 21.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;

public class ConfigIds {
    public static final ArrayList<Integer> ids = new ArrayList<>();
    static {
        ids.add(21);
    }
}
