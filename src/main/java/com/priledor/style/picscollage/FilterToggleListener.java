/*
 * Two calls that pause and resume a tool's preview effect.
 */
package com.priledor.style.picscollage;

public interface FilterToggleListener {

    public void disableFilter();

    public void enableFilter();

}
