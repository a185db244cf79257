/*
 * Defines the contract for an overlay effect chain: callers set its bitmap, opacity, aspect and
 * four corner points, and can read the points back.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;

public abstract class OverlayFilterBase extends EffectChain {

    public abstract void setAlpha(float alpha01);

    public abstract void setBitmap(Bitmap bitmap);

    public abstract void setPoints(float[] vertexes);

    public abstract void setAspect(float aspect);

    public abstract float[] getPoints();

}
