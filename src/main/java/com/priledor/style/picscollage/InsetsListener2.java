/*
 * Callback contract for receiving a Rect of insets from whatever computes them.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;

public interface InsetsListener2 {
    public void setInsets(Rect insets);
}
