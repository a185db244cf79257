/*
 * A pager adapter that builds each page through createView and bindView, then adds it to the
 * container. Subclasses provide the page by overriding createView, because the default returns
 * null. destroyItem removes the page and queues it if it is Comparable.
 */
package com.priledor.style.picscollage;

import android.view.View;
import android.view.ViewGroup;

import java.util.PriorityQueue;
import java.util.Queue;

public abstract class RecyclingPagerAdapter <T extends Comparable> extends BasePagerAdapter{
    /**
     * Ordered by T's compareTo, so the head is the smallest recycled view; 4 is only the initial
     * capacity.
     */
    protected Queue<T> recycled = new PriorityQueue<T>(4);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T view = createView(container);
        bindView(view, position);
        // The cast requires every T at runtime to be a View.
        container.addView((View) view);

        return view;
    }

    protected T createView(ViewGroup container) {
        return null;
    }

    protected void bindView(T view, int position) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof Comparable<?>) {
            recycled.offer((T) object);
        }

        container.removeView((View) object);
    }
}
