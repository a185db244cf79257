/*
 * Draws a shortcut's icon straight onto its own canvas, in one of three forms chosen by fastDraw
 * and the status bits: a disabled plain icon, an icon with a tinted corner badge and a label below
 * when there is room, or an icon wrapped in a preload drawable whose level follows
 * installProgress. setIcon picks the drawables and marks layout as needed, onDraw runs layoutIcon
 * once per change before drawing, and updateLevel pushes progress into the icon drawable. Clicks
 * on the lazily inflated default view reach the listener given to setOnClickListener, with this
 * view as the source.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.FastBitmapDrawable;
import com.belbera.zodiac.launcher.desktop.PreloadIconDrawable;

public class ShortcutIconView extends BaseIconView implements View.OnClickListener {
    /**
     * Shared by all instances and built once from the first view's resources in setIcon, so later
     * views reuse that style.
     */
    private static Resources.Theme previewTheme;

    // Remember the initial shortcut state so that we can detect whether ready state was changed
    private final int initialState;
    private final ShortcutData info;
    private final Rect bounds = new Rect();
    private final TextPaint labelPaint;
    private final boolean fastDraw;
    private final Intent launchIntent;
    private Launcher appContext;
    private OnClickListener clickListener;
    private Bitmap iconBitmap;
    private Drawable iconDrawable, badgeDrawable;
    private View defaultView;
    /**
     * Set when the size or the icon changes and consumed by onDraw, which recomputes bounds only
     * then.
     */
    private boolean needsLayout;
    private Layout labelLayout;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShortcutIconView(Context context, final ShortcutData info, boolean fastDraw) {
        super(context);

        appContext = Launcher.getLauncher(context);

        this.info = info;
        initialState = info.status;
        // Carries only the component, which serves as the lookup key for the icon in setIcon.
        launchIntent = new Intent().setComponent(info.providerName);
        this.fastDraw = fastDraw;

        labelPaint = new TextPaint();
        labelPaint.setColor(Color.WHITE);
        // With COMPLEX_UNIT_PX applyDimension returns the value unchanged, so the label uses
        // iconTextSizePx as given.
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, appContext.getIconMetrics().iconTextSizePx, getResources().getDisplayMetrics()));
        setBackgroundResource(R.drawable.r7);
        setWillNotDraw(false);
        if (AppConfig.ATLEAST_LOLLIPOP) {
            setElevation(getResources().getDimension(R.dimen.y7));
        }
    }

    @Override
    public void updateAppWidgetSize(Bundle newOptions, int left, int top, int right, int bottom) {
    }

    @Override
    protected View getDefaultView() {
        // Inflated once and cached; its clicks go through onClick, so the registered listener sees
        // this view as the source.
        if (defaultView == null) {
            defaultView = inflater.inflate(R.layout.g0, this, false);
            defaultView.setOnClickListener(this);
            updateLevel();
        }
        return defaultView;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored rather than passed to the superclass; only onClick calls it.
        clickListener = l;
    }

    @Override
    public boolean hasStateChanged() {
        // Compares against the status captured in the constructor, so a change in any bit of
        // info.status counts.
        return initialState != info.status;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsLayout = true;
    }

    public void setIcon(AppModel model) {
        Bitmap b = model.getIcon(launchIntent, info.user);
        // Nothing is rebuilt when the model returns the same bitmap instance. The old drawable's
        // callback is cleared so it can no longer invalidate this view.
        if (iconBitmap != b) {
            iconBitmap = b;
            if (iconDrawable != null) {
                iconDrawable.setCallback(null);
                iconDrawable = null;
            }
            if (iconBitmap != null) {
                // fastDraw gives a disabled plain icon with no badge; an installing item gets a
                // plain icon plus a tinted badge; otherwise the icon is wrapped in a
                // PreloadIconDrawable whose level follows install progress.
                if (fastDraw) {
                    FastBitmapDrawable drawable = appContext.createIconDrawable(iconBitmap);
                    drawable.setDisabled(true);
                    iconDrawable = drawable;
                    badgeDrawable = null;
                } else {
                    if (isInstalling()) {
                        iconDrawable = new FastBitmapDrawable(iconBitmap);
                        // mutate gives this badge its own state, so the color filter set in
                        // tintBadge does not change other drawables loaded from the same resource.
                        badgeDrawable = getResources().getDrawable(R.drawable.ic_setting).mutate();
                        tintBadge();
                    } else {
                        if (previewTheme == null) {
                            previewTheme = getResources().newTheme();
                            previewTheme.applyStyle(R.style.m8, true);
                        }
                        FastBitmapDrawable fastBitmap = appContext.createIconDrawable(iconBitmap);
                        iconDrawable = new PreloadIconDrawable(fastBitmap, previewTheme);
                        // This callback, together with verifyDrawable, lets the preload drawable's
                        // own invalidations redraw this view.
                        iconDrawable.setCallback(this);
                        badgeDrawable = null;
                        updateLevel();
                    }
                }
                needsLayout = true;
            }
        }
    }

    private void tintBadge() {
        // Keeps the dominant hue, caps saturation at 0.7 and forces full brightness; for example
        // HSV (200, 0.9, 0.4) becomes (200, 0.7, 1.0). SRC_IN then paints the badge's shape in
        // that color.
        int iconColor = PackageUtils.findDominantColor(iconBitmap, 20);
        float[] hsv = new float[3];
        Color.colorToHSV(iconColor, hsv);
        hsv[1] = Math.min(hsv[1], 0.7f);
        hsv[2] = 1;
        int badgeColor = Color.HSVToColor(hsv);
        badgeDrawable.setColorFilter(badgeColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == iconDrawable || super.verifyDrawable(who);
    }

    public void updateLevel() {
        if (iconDrawable != null) {
            // Negative progress is clamped to level 0.
            iconDrawable.setLevel(Math.max(info.installProgress, 0));
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) clickListener.onClick(this);
    }

    public boolean isInstalling() {
        // Installing means the status has bit 4 set while bit 2 is clear; isReady tests bit 1.
        return (info.status & 2) == 0 &&
                (info.status & 4) != 0;
    }

    public boolean isReady() {
        return (info.status & 1) != 0;
    }

    /**
     * Called only from onDraw while iconDrawable is non-null. width and height are the content
     * area minus the margin on both sides.
     */
    private void layoutIcon() {
        IconMetrics metrics = appContext.getIconMetrics();
        int top = getPaddingTop(), bottom = getPaddingBottom();
        int left = getPaddingLeft(), right = getPaddingRight();
        int topMargin = getResources().getDimensionPixelSize(R.dimen.y8);
        int width = getWidth() - left - right - topMargin * 2;
        int height = getHeight() - top - bottom - topMargin * 2;
        if (badgeDrawable == null) {
            int ringPadding = 0;
            if (iconDrawable instanceof PreloadIconDrawable) {
                PreloadIconDrawable sid = (PreloadIconDrawable) iconDrawable;
                ringPadding = sid.getRingPadding();
            }
            // Without a badge the icon plus room for its ring is fitted into the smaller side,
            // then inset by the ring padding and centred in the whole view; for example iconSizePx
            // 48, ringPadding 4 and a 100x80 area give size 56 and 48x48 bounds.
            int size = Math.min(metrics.iconSizePx + ringPadding * 2, Math.min(width, height));
            bounds.set(0, 0, size, size);
            bounds.inset(ringPadding, ringPadding);
            bounds.offsetTo((getWidth() - bounds.width()) / 2, (getHeight() - bounds.height()) / 2);
            iconDrawable.setBounds(bounds);
        } else {
            // The icon is kept small enough that 1.8 times its size fits the longer side, then
            // capped at iconSizePx; for example a 100x80 area gives 80, then 100 / 1.8 = 55, then
            // 48.
            float scale = 1.8f;
            int size = Math.min(width, height);
            int maxSide = Math.max(width, height);
            if (size * scale > maxSide) size = (int) (maxSide / scale);
            size = Math.min(size, metrics.iconSizePx);
            labelLayout = new StaticLayout(getResources().getText(R.string.z_),
                    labelPaint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, true);
            int textHeight = labelLayout.getHeight();
            int iconTop;
            // The label is kept only if 1.8 times the icon size, the text height and the padding
            // together fit the height, and then icon and label are centred as one block. Otherwise
            // the icon is centred alone and the label is dropped.
            if (size * scale + textHeight + metrics.iconDrawablePaddingPx < height) {
                iconTop = (getHeight() - textHeight - metrics.iconDrawablePaddingPx - size) / 2;
            } else {
                iconTop = (getHeight() - size) / 2;
                labelLayout = null;
            }
            bounds.set(0, 0, size, size);
            bounds.offset((getWidth() - size) / 2, iconTop);
            iconDrawable.setBounds(bounds);
            // The badge sits in the top-left corner, inside padding and margin, at 40% of the icon
            // size: 19 px for a 48 px icon.
            float badgeScale = 0.4f;
            bounds.left = left + topMargin;
            bounds.right = bounds.left + (int) (size * badgeScale);
            bounds.top = top + topMargin;
            bounds.bottom = bounds.top + (int) (size * badgeScale);
            badgeDrawable.setBounds(bounds);
            // bounds is reused here: its left and top now hold the label origin that onDraw
            // translates to, while its right and bottom stay from the badge and are not read.
            if (labelLayout != null) {
                bounds.left = left + topMargin;
                bounds.top = iconDrawable.getBounds().bottom + metrics.iconDrawablePaddingPx;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (iconDrawable != null) {
            // Layout is deferred to draw time so it uses the final size and the current drawables.
            if (needsLayout) {
                layoutIcon();
                needsLayout = false;
            }
            iconDrawable.draw(canvas);
            // Drawn after the icon so the badge sits on top of it.
            if (badgeDrawable != null) {
                badgeDrawable.draw(canvas);
            }
            if (labelLayout != null) {
                // save and restore undo the translation, so later drawing on this canvas is not
                // shifted.
                canvas.save();
                canvas.translate(bounds.left, bounds.top);
                labelLayout.draw(canvas);
                canvas.restore();
            }
        }
    }
}
