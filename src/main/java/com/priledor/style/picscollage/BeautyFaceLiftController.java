/*
 * Face-detect page that maps slider intensity to a face-lift level by multiplying by 20 and
 * truncating, so 0.5 gives 10 and 0.99 gives 19.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.os.Bundle;

public class BeautyFaceLiftController extends FaceDetectEditPage {

    public BeautyFaceLiftController(Activity activity, Bundle s) {
        super(activity, s);
    }

    @Override
    protected int getTitleRes() {
        return AppResources2.StringRes.photo_beauty_face_lift;
    }

    @Override
    protected void applyIntensity(float progress) {
        filterRenderer.setFaceLiftLevel((int) (progress * 20));
    }
}
