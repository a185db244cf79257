package com.priledor.style.picscollage;

import android.view.View;

/** Decides for each visited view whether the walk goes on with it; getIndex orders several filters. */
public interface ViewFilter {
    boolean accept(View view);

    int getIndex();
}
