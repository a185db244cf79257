/*
 * Declares two callbacks: one switches a loading state on or off, the other asks for a reset.
 */
package com.priledor.style.picscollage;

public interface AppDrawerCallback {
    void setLoading(boolean loading);
    void reset();
}
