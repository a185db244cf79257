/*
 * Builds and shows a guide tip in a full-screen translucent dialog. The chained setters only store
 * values in fields, and build() (or show()) reads them all at once, so a setting changed after a
 * build takes effect only on the next build. Each build dismisses the previous dialog, turns
 * anchorView into a screen point, wraps the content view in a rounded bubble and puts it in a new
 * GuideLayout. That layout reads the same fields during layout and drawing to place the bubble,
 * trace the arrow and paint the overlay. show(view, x, y, w, h) adds further views to that root,
 * building the dialog first when there is none.
 */
package com.priledor.style.picscollage;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A guide tip: a bubble holding a content view, with an arrow pointing at an anchor point, shown
 * in a full-screen dialog over an optional coloured overlay. The setters configure it; build()
 * shows it. show(view, x, y, w, h) puts a view (e.g. a copy of the anchor) at an exact screen
 * position above the overlay.
 */
public class GuideDialog {

    private final Context context;
    private View contentView;
    private int bubbleColor = Color.WHITE;
    /**
     * Screen point for the arrow tip; build() overwrites it when anchorView is set, and sets it to
     * (0, 0) when neither was given.
     */
    private int[] anchor;
    private View anchorView;
    private int offsetX;
    private int offsetY;
    // 1: bubble below the anchor, arrow on its top edge; otherwise above it, arrow at the bottom.
    private int arrowDirection = 1;
    private boolean arrowVisible = true;
    private int arrowWidth;
    private int arrowHeight;
    private boolean cancelable = true;
    private boolean dismissOnOutsideTouch;
    private boolean focusable = true;
    private boolean touchable = true;
    private boolean overlayEnabled = true;
    private int overlayColor = Color.TRANSPARENT;
    private RectF overlayHole;
    private long animationDuration;
    private float[] animationValues;

    /**
     * Both are replaced by every build(); dismiss() leaves them set, so show(view, ...) after a
     * dismiss reuses the old dialog and root.
     */
    private Dialog dialog;
    private GuideLayout root;

    public GuideDialog(Context context) {
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        // The default arrow is 16 by 8 dp; at density 2 that is 32 by 16 pixels.
        arrowWidth = (int) (16 * density);
        arrowHeight = (int) (8 * density);
    }

    public GuideDialog setContentView(View view) {
        this.contentView = view;
        return this;
    }

    public GuideDialog setBubbleColor(int color) {
        this.bubbleColor = color;
        return this;
    }

    public GuideDialog setTextColor(int color) {
        return setBubbleColor(color);
    }

    public GuideDialog setBackgroundColor(int color) {
        return setBubbleColor(color);
    }

    /** The point the arrow points at, in screen coordinates. */
    public GuideDialog setAnchor(int[] location) {
        this.anchor = location;
        return this;
    }

    public GuideDialog setAnchorLocation(int[] location) {
        return setAnchor(location);
    }

    public GuideDialog setPosition(int[] location) {
        return setAnchor(location);
    }

    /** Points the arrow at the bottom centre of the view. */
    public GuideDialog setAnchorView(View view) {
        this.anchorView = view;
        return this;
    }

    /** x: the arrow's distance from the bubble's left edge; y: the gap between anchor and arrow. */
    public GuideDialog setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public GuideDialog setOffset(int offset) {
        return setOffset(offset, offset);
    }

    public GuideDialog setArrowDirection(int direction) {
        this.arrowDirection = direction;
        return this;
    }

    public GuideDialog setArrowPosition(int position) {
        return setArrowDirection(position);
    }

    public GuideDialog setDirection(int direction) {
        return setArrowDirection(direction);
    }

    public GuideDialog setArrowVisible(boolean visible) {
        this.arrowVisible = visible;
        return this;
    }

    public GuideDialog setShowArrow(boolean visible) {
        return setArrowVisible(visible);
    }

    /** Arrow width and height. */
    public GuideDialog setSize(int width, int height) {
        this.arrowWidth = width;
        this.arrowHeight = height;
        return this;
    }

    public GuideDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideDialog setDismissOnOutsideTouch(boolean dismiss) {
        this.dismissOnOutsideTouch = dismiss;
        return this;
    }

    public GuideDialog setOutsideTouchable(boolean touchable) {
        return setDismissOnOutsideTouch(touchable);
    }

    public GuideDialog setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public GuideDialog setOverlayEnabled(boolean enabled) {
        this.overlayEnabled = enabled;
        return this;
    }

    public GuideDialog setOverlayColor(int color) {
        this.overlayColor = color;
        return this;
    }

    public GuideDialog setOutsideColor(int color) {
        return setOverlayColor(color);
    }

    /** Overlay colour with a clear hole at rect, which is given in a screen of the given size. */
    public GuideDialog setOverlayColor(int color, Point screenSize, RectF rect) {
        this.overlayColor = color;
        this.overlayHole = rect;
        return this;
    }

    /** Fades the tip in through the given alpha values over duration ms. */
    public GuideDialog animateAlpha(int duration, float[] alphas) {
        this.animationDuration = duration;
        this.animationValues = alphas;
        return this;
    }

    public GuideDialog setAnimation(int duration, float[] alphas) {
        return animateAlpha(duration, alphas);
    }

    /** 0 is the alpha animation, the only kind there is. */
    public GuideDialog setAnimationType(int type) {
        return this;
    }

    public GuideDialog setLocation(int[] location) {
        return setAnchor(location);
    }

    public GuideDialog setAnchor(View view) {
        return setAnchorView(view);
    }

    public GuideDialog setCanceledOnTouchOutside(boolean dismiss) {
        return setDismissOnOutsideTouch(dismiss);
    }

    /** Not touchable: the tip lets touches through to the screen (it takes no focus). */
    public GuideDialog setTouchable(boolean touchable) {
        this.touchable = touchable;
        // Clearing touchable also clears focusable, so build() adds both FLAG_NOT_TOUCHABLE and
        // FLAG_NOT_FOCUSABLE; a later setFocusable(true) restores focus alone.
        return setFocusable(touchable);
    }

    /** Dims the screen with color, leaving rect (the highlighted view) clear. */
    public GuideDialog setHighlight(int color, Point screenSize, RectF rect) {
        return setOverlayColor(color, screenSize, rect);
    }

    public GuideDialog setShadowColor(int color) {
        return setOverlayColor(color);
    }

    public GuideDialog setAlphaAnimation(int duration, float[] alphas) {
        return animateAlpha(duration, alphas);
    }

    public GuideDialog show() {
        return build();
    }

    /** Builds the tip and shows it. */
    public GuideDialog build() {
        // Closes the dialog from an earlier build, so this instance shows only its newest tip.
        dismiss();
        // The anchor view is read at build time, so it must already be laid out; its bottom centre
        // is used, e.g. a 100 by 40 view at (200, 300) gives (250, 340).
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            anchor = new int[]{location[0] + anchorView.getWidth() / 2, location[1] + anchorView.getHeight()};
        }
        if (anchor == null) {
            anchor = new int[2];
        }

        root = new GuideLayout(context);
        if (contentView != null) {
            // The content view's own background is replaced by the rounded bubble with 8 dp
            // corners, so the bubble and the arrow painted in onDraw share one colour.
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(bubbleColor);
            bubble.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
            contentView.setBackground(bubble);
            // A view can have only one parent, so removing it first lets the same content view be
            // reused across builds without addView throwing.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The translucent theme and the transparent window background leave the GuideLayout
        // overlay as the only thing covering the screen; with a transparent overlay colour the
        // screen beneath stays fully visible.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // These flags are set before show(), so they apply from the first frame; a
            // not-touchable window passes every touch to the window beneath, and
            // GuideLayout.onTouchEvent never runs.
            if (!focusable) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            if (!touchable) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
        dialog.show();

        // The animation starts only after show() and runs the root's alpha through the given
        // values; with a null or empty array the tip appears at full opacity at once.
        if (animationValues != null && animationValues.length > 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.ALPHA, animationValues);
            animator.setDuration(animationDuration);
            animator.start();
        }
        return this;
    }

    /** Puts the view at screen position (x, y) with the given size, above the overlay. */
    public void show(View view, int x, int y, int width, int height) {
        // Without an earlier build, a dialog is built from the current settings before the view is
        // added.
        if (dialog == null) {
            build();
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // x and y become margins from the root's top left corner, unlike the anchor, which
        // onLayout converts from screen coordinates.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        // Index 0 puts the view beneath the bubble in drawing order, but still above the overlay,
        // which the root paints in onDraw before any child.
        root.addView(view, 0, params);
        // Needed after a dismiss, since dismiss() keeps the dialog object.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Only hides the dialog; the settings and the dialog object stay, so build() can show the tip
     * again.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Full-screen root: draws the overlay and the arrow and places the bubble at the anchor. */
    private class GuideLayout extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path arrow = new Path();

        GuideLayout(Context context) {
            super(context);
            // FrameLayout skips onDraw unless drawing is enabled, and both the overlay and the
            // arrow are painted there.
            setWillNotDraw(false);
            // A software layer gives the view its own bitmap, so the CLEAR paint erases only this
            // view's pixels and leaves a see-through hole in the overlay.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The content view may be missing or already moved into another parent; then the
            // bubble is not placed and the arrow keeps its last path.
            if (contentView == null || contentView.getParent() != this) {
                return;
            }
            int[] origin = new int[2];
            getLocationOnScreen(origin);
            // The anchor is in screen coordinates; subtracting the root's own screen position
            // converts it to this layout's coordinates.
            int ax = anchor[0] - origin[0];
            int ay = anchor[1] - origin[1];
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            // offsetX puts the anchor that far from the bubble's left edge. With anchor (300,
            // 500), origin (0, 0), offset (40, 10), arrow height 16 and direction 1: left 260 and
            // top 500 + 10 + 16 = 526; in the other direction with a bubble 100 high: top 500 - 10
            // - 16 - 100 = 374.
            int bubbleLeft = ax - offsetX;
            int arrowSpace = arrowVisible ? arrowHeight : 0;
            int bubbleTop = arrowDirection == 1 ? ay + offsetY + arrowSpace : ay - offsetY - arrowSpace - h;
            contentView.layout(bubbleLeft, bubbleTop, bubbleLeft + w, bubbleTop + h);

            arrow.reset();
            if (arrowVisible) {
                // The tip sits offsetY from the anchor and the base lies on the bubble edge: tip
                // 510 and base 526 in the example above, or tip 490 and base 474 upward.
                float tipY = arrowDirection == 1 ? bubbleTop - arrowHeight : bubbleTop + h + arrowHeight;
                float baseY = arrowDirection == 1 ? bubbleTop : bubbleTop + h;
                arrow.moveTo(ax, tipY);
                // The base is centred on the anchor's x, half the arrow width to each side,
                // wherever the bubble itself lies.
                arrow.lineTo(ax - arrowWidth / 2f, baseY);
                arrow.lineTo(ax + arrowWidth / 2f, baseY);
                arrow.close();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (overlayEnabled) {
                // The overlay fills the whole root, and the hole is then cleared with its rect
                // drawn as given, in this layout's coordinates.
                canvas.drawColor(overlayColor);
                if (overlayHole != null) {
                    canvas.drawRect(overlayHole, clearPaint);
                }
            }
            paint.setColor(bubbleColor);
            // The arrow uses the bubble colour and is drawn even when the overlay is off; its path
            // is empty when the arrow is hidden.
            canvas.drawPath(arrow, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Children such as the bubble get a touch first, so this runs only for touches they do
            // not handle; every such event is consumed, and the first down dismisses the tip when
            // outside touches are set to dismiss.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dismissOnOutsideTouch) {
                dismiss();
            }
            return true;
        }
    }
}
