/*
 * Row view that only inflates a fixed divider layout. Its binding does nothing, so every item it
 * shows looks the same.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.view.LayoutInflater;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.base.BaseItemView;

public class DividerItemView extends BaseItemView {
    public DividerItemView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.xm, this);
    }

    @Override
    public void getIndex() {
    }
}
