/*
 * Shows a full-screen overlay that draws a list of sprites and, when touch is enabled, passes a
 * drag to the sprite that claims the touch-down. Dismissal takes two steps. dismiss sets a hidden
 * flag and asks the parent for a new layout. The parent layout-change callback, registered when
 * the view is attached, then removes the view and unregisters itself. While hidden, drawing is
 * skipped. A view attached with no items dismisses itself at once.
 */
package com.belbera.zodiac.launcher.desktop.magicfinger;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.DraggableSprite;

import java.util.Iterator;
import java.util.List;

public class ConfettiView extends View implements View.OnLayoutChangeListener {

    private List<DraggableSprite> items;

    private DraggableSprite activeItem;
    private boolean hidden;
    private boolean touchEnabled;

    /**
     * Builds the view without XML attributes and makes it fill its parent. On API 21 and above it
     * also gets an elevation from a dimension resource, so it draws above siblings with lower
     * elevation.
     */
    public static ConfettiView create(Context context) {
        ConfettiView confettiView = new ConfettiView(context, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        confettiView.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            confettiView.setElevation(context.getResources()
                    .getDimensionPixelOffset(R.dimen.jj));
        }

        return confettiView;
    }

    public ConfettiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<DraggableSprite> items) {
        this.items = items;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * The hidden guard makes repeated calls request only one layout pass. The view must have a
     * parent here, because getParent() is dereferenced.
     */
    public void dismiss() {
        if (!hidden) {
            hidden = true;
            getParent().requestLayout();
        }
    }

    /**
     * Only clears the flag. If the view has already been removed by onLayoutChange, it is not
     * added back and the listener is not registered again.
     */
    public void restore() {
        hidden = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //Listen for parent layout changes so the view can remove itself once dismissed.
        ViewGroup parent = (ViewGroup) getParent();
        // Removing the listener before adding it keeps a reattached view from being registered
        // twice on the same parent.
        parent.removeOnLayoutChangeListener(this);
        parent.addOnLayoutChangeListener(this);

        // A null list means there is nothing to draw. Dismissing sets hidden, so onDraw returns
        // before it would iterate the null list.
        if (items == null) {
            dismiss();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int
            oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The removal runs while the parent is laying out. removeViewInLayout detaches the view
        // without requesting yet another layout from inside the pass.
        if (hidden) {
            ViewParent parent = getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeViewInLayout(this);
                group.removeOnLayoutChangeListener(this);
                group.invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hidden) {
            return;
        }
        canvas.save();
        // items is non-null here whenever the view was attached with a list, because a null list
        // was already turned into the hidden state.
        for (DraggableSprite sprite : items) {
            sprite.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean interacted = false;
        if (touchEnabled) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Sprites are asked in list order. The first one whose onTouchDown returns
                    // true becomes the target of the gesture, and later sprites are not asked.
                    for (DraggableSprite item : items) {
                        if (item.onTouchDown(event)) {
                            activeItem = item;
                            interacted = true;
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activeItem != null) {
                        activeItem.onTouchMove(event);
                        interacted = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (activeItem != null) {
                        activeItem.onTouchUp(event);
                        activeItem = null;
                        interacted = true;
                    }
                    break;
            }
        }

        // If no sprite consumed the event, the default View handling decides the return value.
        return interacted || super.onTouchEvent(event);
    }
}
