/*
 * Callback receiving the long-pressed view and its list position.
 */
package com.priledor.style.picscollage;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
