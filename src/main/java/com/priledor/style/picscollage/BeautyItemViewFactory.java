/*
 * Builds a fresh item view for each call from the list's view type: 0 a banner, 1 a feature grid,
 * 2 a funny quiz; no view is reused.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import com.belbera.zodiac.launcher.base.BaseItemView;

public class BeautyItemViewFactory {

    /**
     * View types 0, 1 and 2 are the only ones accepted. Any other value throws
     * IllegalArgumentException.
     */
    public BaseItemView create(Context context, final int viewType) {
        BaseItemView view;
        switch (viewType) {
            case 0:
                view=new BannerItemView(context);
                break;
            case 1:
                view=new FeatureGridView(context);
                break;
            case 2:
                view=new FunnyQuizItemView(context);
                break;
                default:
                    // The message carries the rejected view type so the failing adapter position
                    // can be traced.
                    throw new IllegalArgumentException("the type of " + viewType + " is no exist!!!");


        }
        return view;
    }

}
