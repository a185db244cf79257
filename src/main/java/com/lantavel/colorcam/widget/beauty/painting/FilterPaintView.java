package com.lantavel.colorcam.widget.beauty.painting;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.MaskFilter;
import android.util.AttributeSet;

import com.priledor.style.picscollage.UndoableAction;

/**
 * The paint view of the makeup eraser pages: the finger reveals the blended colour with a
 * soft-edged brush. Each stroke is drawn into the committed strokes when recorded and again when
 * the history is replayed.
 */
public class FilterPaintView extends AbsFilterPaintView {

    public FilterPaintView(Context context) {
        super(context);
    }

    public FilterPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected UndoableAction createStroke(PaintStroke stroke) {
        return redrawOnReplay(this, stroke);
    }

    /** A stroke that is drawn again into the view's committed strokes when the history is replayed. */
    static UndoableAction redrawOnReplay(final AbsFilterPaintView view, final PaintStroke stroke) {
        return new UndoableAction() {
            @Override
            public boolean isUndoable() {
                return false;
            }

            @Override
            public void revert() {
                view.paintCanvas.drawPath(stroke.path, stroke.paint);
            }

            @Override
            public void execute() {
            }
        };
    }

    /** Soft edges: the brush is blurred by half its width. */
    @Override
    protected MaskFilter createBlurFilter(float radius) {
        return radius > 0 ? new BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.NORMAL) : null;
    }
}
