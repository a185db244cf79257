/*
 * Wraps an IBinder as a CollageMarker whose equals and hashCode delegate to that binder, so
 * wrappers around the same binder act as one key in hash-based collections.
 */
package com.priledor.style.picscollage;

import android.os.IBinder;

/***
 * CollageMarker的wrapper
 */
class BinderWrapper implements CollageMarker {
    private final IBinder binder;

    BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BinderWrapper) {
            final BinderWrapper wrapper = (BinderWrapper) o;
            return wrapper.binder.equals(binder);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
