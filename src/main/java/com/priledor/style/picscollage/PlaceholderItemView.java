/*
 * Row view that only inflates a fixed placeholder layout. Binding is empty, so it shows identical
 * content whatever item it is given.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.LayoutInflater;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;

public class PlaceholderItemView extends BaseItemView {
    public PlaceholderItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xj, this);
    }

    @Override
    public void getIndex() {
    }
}
