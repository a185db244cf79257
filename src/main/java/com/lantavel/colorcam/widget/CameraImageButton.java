/*
 * Image button that switches between a normal image resource and a white-background one, and can
 * paint a small filled circle as a "new" mark near its top-right corner. isAlternate records which
 * style is showing. It guards showNormalImage and showWhiteBgImage so each acts only on a real
 * switch. setImageResources reuses those guards to reload the current style with new resources.
 * The mark's margins and radius come from attributes, defaulting to 2dp, 2dp and 3dp.
 */
package com.lantavel.colorcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.priledor.style.picscollage.AppResources;

/**
 * 自定义图片按钮
 */

public class CameraImageButton extends AppCompatImageButton {

    private Paint newMarkPaint;
    private int normalImageRes;
    private int whiteBgImageRes;
    // “新”标记属性
    private int newMarkRightMargin;
    private int newMarkTopMargin;
    private int newMarkRadius;
    private boolean isAlternate = false; //为 true 时当前显示普通样式图片
    private boolean showNewMark = false; //是否显示“新”标记

    /**
     * This constructor sets the same mark defaults without attributes. It leaves both image ids at
     * 0 and does not call showNormalImage, so isAlternate starts false.
     */
    public CameraImageButton(Context context) {
        super(context);

        float density = getContext().getResources().getDisplayMetrics().density;
        newMarkRightMargin = (int) (2 * density);
        newMarkTopMargin = (int) (2 * density);
        newMarkRadius = (int) (3 * density);

        newMarkPaint = new Paint();
        newMarkPaint.setAntiAlias(true);
        newMarkPaint.setColor(getResources().getColor(AppResources.ColorRes.new_mark_color));
        newMarkPaint.setStyle(Paint.Style.FILL);
    }

    public CameraImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        float density = getContext().getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.CameraImageButton,
                defStyle, 0);
        // -1 marks a missing attribute; the show methods skip setImageResource for it and keep
        // whatever image was last set.
        normalImageRes = a.getResourceId(AppResources.StyleableAttrs.CameraImageButton_image_src, -1);
        whiteBgImageRes = a.getResourceId(AppResources.StyleableAttrs.CameraImageButton_white_bg_image_src, -1);
        newMarkRightMargin = a.getDimensionPixelSize(AppResources.StyleableAttrs.CameraImageButton_new_mark_right_margin_dimen, (int) (2 * density));
        newMarkTopMargin = a.getDimensionPixelSize(AppResources.StyleableAttrs.CameraImageButton_new_mark_top_margin_dimen, (int) (2 * density));
        newMarkRadius = a.getDimensionPixelSize(AppResources.StyleableAttrs.CameraImageButton_new_mark_radius_dimen, (int) (3 * density));

        a.recycle();

        // 初始化画笔
        newMarkPaint = new Paint();
        newMarkPaint.setAntiAlias(true);
        newMarkPaint.setColor(getResources().getColor(AppResources.ColorRes.new_mark_color));
        newMarkPaint.setStyle(Paint.Style.FILL);

        // 显示普通图标
        showNormalImage();
    }

    /**
     * 设置两种样式图片的资源id。如果其中一种不想显示图片，传入-1。
     *
     * @param imageResNormal 普通图片样式图片id
     * @param imageResWhite  白底图片样式图片id
     */
    public void setImageResources(int imageResNormal, int imageResWhite) {
        // Unchanged pairs are ignored, so repeated calls with the same ids cause no reload.
        if (normalImageRes != imageResNormal || whiteBgImageRes != imageResWhite) {
            normalImageRes = imageResNormal;
            whiteBgImageRes = imageResWhite;
            toggleImage();
        }
    }

    /**
     * 用新的资源重新显示当前样式的图片。
     */
    private void toggleImage() {
        // Flipping the flag first lets the guard in the show method pass. With the normal style
        // showing (true), the flag is set to false, and showNormalImage sets it back to true while
        // applying the new normal id.
        if (isAlternate) {
            isAlternate = false;
            showNormalImage();
        } else {
            isAlternate = true;
            showWhiteBgImage();
        }
    }

    public void showNormalImage() {
        if (isAlternate) {
            return;
        }
        // Set even when the id is -1, so the style counts as switched though the image stays
        // unchanged.
        isAlternate = true;
        if (normalImageRes != -1) {
            setImageResource(normalImageRes);
        }
    }

    public void showWhiteBgImage() {
        if (!isAlternate) {
            return;
        }
        isAlternate = false;
        if (whiteBgImageRes != -1) {
            setImageResource(whiteBgImageRes);
        }
    }

    public void setShowNewMark(boolean on) {
        if (showNewMark != on) {
            showNewMark = on;
            invalidate();
        }
    }

    public boolean isShowNewMark() {
        return showNewMark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // 绘制“新”标识
        if (showNewMark && width > 0 && height > 0) {
            // The circle centre is the radius plus the margin in from the right and top edges. At
            // density 2, a 100px-wide view gets a 6px-radius circle centred at (90, 10).
            canvas.drawCircle(width - newMarkRightMargin - newMarkRadius, newMarkTopMargin + newMarkRadius,
                    newMarkRadius, newMarkPaint);
        }
    }

}
