// Stand-in for the color-phone library's RoundCornerImageView (com.vertical.color.phone, not served
// by any registry): an ImageView whose picture is clipped to rounded corners, as the project's own
// RoundCornerImageView draws it.
package com.vertical.color.phone.views;

import android.content.Context;
import android.util.AttributeSet;

public class RoundCornerImageView extends com.tormerio.feature.common.RoundCornerImageView {

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
