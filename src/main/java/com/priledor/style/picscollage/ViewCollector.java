package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/** Walks views (for example the desktop's icons) and keeps the ones a subclass takes. */
public abstract class ViewCollector<T> {

    /** What was collected, in visiting order. */
    protected final List<T> items = new ArrayList<>();
}
