/*
 * Callback interface that receives a Rect of insets through setInsets.
 */
package com.priledor.style.picscollage;

import android.graphics.Rect;

public interface InsetsListener {
	public void setInsets(Rect insets);
}
