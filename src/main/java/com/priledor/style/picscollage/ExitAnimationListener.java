/*
 * Callback told when an exit animation has finished, receiving the object that ran it.
 */
package com.priledor.style.picscollage;

public interface ExitAnimationListener {
    void onAnimationFinished(Object child);
}
