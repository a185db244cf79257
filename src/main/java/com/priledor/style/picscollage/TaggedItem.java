/*
 * Immutable pair of a value and an int index, for passing an item along with its position.
 */
package com.priledor.style.picscollage;

public class TaggedItem<T> {
    private T value;
    private int index;

    public TaggedItem(T value, int index) {
        this.value = value;
        this.index = index;
    }

    public T getValue() {
        return this.value;
    }

    public int getIndex() {
        return this.index;
    }
}
