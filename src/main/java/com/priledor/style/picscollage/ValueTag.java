/*
 * Public holder for a name, an index and a label. key is public but the constructor leaves it
 * null.
 */
package com.priledor.style.picscollage;

public class ValueTag {
    public String name;
    public String key;
    public String label;
    public int index;

    public ValueTag(String n, int i, String l) {
        name = n;
        index = i;
        label = l;
    }
}
