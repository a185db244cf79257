/*
 * Finds the icon, title and thumbnail views of a row once by resource id, so the holder can be
 * kept and reused when the row is bound again.
 */
package com.priledor.style.picscollage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

public class SearchViewHolder {
    public ImageView thumbnail;
    public TextView title;
    public ImageView icon;


    public SearchViewHolder(View view) {
        icon = (ImageView) view.findViewById(R.id.awk);
        title = (TextView) view.findViewById(R.id.asb);
        thumbnail = (ImageView) view.findViewById(R.id.bge);
    }


}
