package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * An overlay for systems without ViewOverlay (before API 18): a view group added on top of the
 * window's content that draws the given drawables and views above everything else and takes no
 * part in layout. onSuccess/onFailure add and remove drawables; the delegate shows and hides views.
 */
class BaseViewWrapper implements DrawableListener {

    /** The view group that holds and draws the overlay's content. */
    protected final OverlayGroup delegate;

    BaseViewWrapper(Context context, ViewGroup hostView, View requestingView) {
        delegate = new OverlayGroup(context, hostView, requestingView, this);
    }

    /** The overlay of the window content that holds the group: the one already there, or a new one. */
    static BaseViewWrapper fromGroup(ViewGroup group) {
        ViewGroup content = contentOf(group);
        if (content == null) {
            return null;
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof OverlayGroup) {
                return ((OverlayGroup) child).owner;
            }
        }
        return new ViewGroupWrapper(content.getContext(), content, group);
    }

    private static ViewGroup contentOf(View view) {
        View current = view;
        while (current != null) {
            if (current.getId() == android.R.id.content && current instanceof ViewGroup) {
                return (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        delegate.addDrawable(drawable);
    }

    @Override
    public void onFailure(Drawable drawable) {
        delegate.removeDrawable(drawable);
    }

    /** Draws its drawables and child views over the host; added to the host while it has content. */
    static class OverlayGroup extends ViewGroup {
        final BaseViewWrapper owner;
        private final ViewGroup host;
        private final ArrayList<Drawable> drawables = new ArrayList<>();

        OverlayGroup(Context context, ViewGroup host, View requestingView, BaseViewWrapper owner) {
            super(context);
            this.host = host;
            this.owner = owner;
            setRight(host.getWidth());
            setBottom(host.getHeight());
            setWillNotDraw(false);
        }

        void addDrawable(Drawable drawable) {
            if (!drawables.contains(drawable)) {
                drawables.add(drawable);
                drawable.setCallback(this);
                attach();
                invalidate();
            }
        }

        void removeDrawable(Drawable drawable) {
            if (drawables.remove(drawable)) {
                drawable.setCallback(null);
                invalidate();
                detachIfEmpty();
            }
        }

        void showView(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            attach();
            addView(view);
        }

        void hideView(View view) {
            removeView(view);
            detachIfEmpty();
        }

        private void attach() {
            if (getParent() == null) {
                host.addView(this);
            }
        }

        private void detachIfEmpty() {
            if (getChildCount() == 0 && drawables.isEmpty() && getParent() != null) {
                host.removeView(this);
            }
        }

        @Override
        protected boolean verifyDrawable(Drawable who) {
            return super.verifyDrawable(who) || drawables.contains(who);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            for (Drawable drawable : drawables) {
                drawable.draw(canvas);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The overlay's views keep the bounds they were given.
        }
    }
}
