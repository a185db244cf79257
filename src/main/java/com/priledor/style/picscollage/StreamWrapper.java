package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Small stream over a list or an iterator: filter, then visit each item with its index. Over an
 * iterator the items are taken one at a time, so the visitor may remove the current item through
 * that iterator.
 */
public final class StreamWrapper<T> {

    public interface Filter<T> {
        boolean test(T item);
    }

    public interface Visitor<T> {
        void visit(int index, T item);
    }

    private final Iterator<T> iterator;
    private final List<Filter<T>> filters = new ArrayList<>();

    private StreamWrapper(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    public static <T> StreamWrapper<T> wrap(Iterable<T> items) {
        return new StreamWrapper<>(items == null ? new ArrayList<T>().iterator() : items.iterator());
    }

    public static <T> StreamWrapper<T> wrap(Iterator<T> iterator) {
        return new StreamWrapper<>(iterator);
    }

    public StreamWrapper<T> filter(Filter<T> filter) {
        filters.add(filter);
        return this;
    }

    /** Visits the items that pass every filter; the index counts the visited items. */
    public void forEach(Visitor<T> visitor) {
        int index = 0;
        while (iterator.hasNext()) {
            T item = iterator.next();
            boolean pass = true;
            for (Filter<T> filter : filters) {
                pass &= filter.test(item);
            }
            if (pass) {
                visitor.visit(index++, item);
            }
        }
    }
}
