/*
 * Face-detect page whose intensity becomes an enlarge level through multiplying by 20 and
 * truncating, so 0.37 gives 7.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class BeautyEnlargeController extends FaceDetectEditPage {

    public BeautyEnlargeController(Activity activity, Bundle s) {
        super(activity, s);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_beauty_enlarge;
    }

    @Override
    protected void applyIntensity(float progress) {
        filterRenderer.setEnlargeLevel((int) (progress * 20));
    }


}
