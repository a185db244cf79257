/*
 * Callback receiving the clicked view and its list position.
 */
package com.priledor.style.picscollage;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
