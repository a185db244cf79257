/*
 * Draws a white anti-aliased stroked circle over its area; showAt sets the center and radius,
 * makes the view visible and redraws it.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

public class CircleIndicatorView extends View {
    public android.graphics.Paint paint = new android.graphics.Paint();
    private float radius;
    private PointF center;

    public CircleIndicatorView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        // Stroke is 2 dp, e.g. 6 px at density 3.
        paint.setStrokeWidth(2 * getContext().getResources().getDisplayMetrics().density);
    }

    public void showAt(PointF point, float radius){
        setVisibility(VISIBLE);
        if (point != null)
            this.center = point;
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until a non-null center is given, the circle sits at the view's middle; radius starts at
        // 0.
        canvas.drawCircle(center!=null?center.x:getWidth()/2f,center!=null?center.y:getHeight()/2f, radius, paint);
    }
}
