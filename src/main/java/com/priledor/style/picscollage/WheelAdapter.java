/*
 * Item source for a wheel: count, item at an index, and an item's index.
 */
package com.priledor.style.picscollage;

public interface WheelAdapter<T> {
    public int size();

    public T getItem(int index);

    public int indexOf(T obj);
}
