/*
 * Removes small blemishes by inpainting a circular spot in a private mutable copy of the editor
 * bitmap, at the point where a single-finger tap or drag ends. startEditing builds that copy, a
 * size picker, a brush cursor and a magnifier preview, then installs onTouch on the zoom view.
 * onTouch tracks the finger and shows the cursor and preview while it moves. On release it calls
 * inpaintAt, unless a second finger touched during the gesture. Each inpaint records a
 * before/after snapshot pair in undoManager, whose undo and redo swap both workBitmap and the
 * displayed bitmap. applyEdit hands workBitmap back to the editor.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lantavel.colorcam.engine.utils.ImageProc;
import com.lantavel.colorcam.widget.CircleSizeSelectView;
import com.lantavel.colorcam.widget.PreviewWindow;
import com.lantavel.colorcam.widget.ZoomGPUImageView;
import com.priledor.style.picscollage.AppResources2.IdRes;
import com.priledor.style.picscollage.AppResources2.LayoutRes;
import com.priledor.style.picscollage.AppResources2.StringRes;

import java.lang.ref.WeakReference;

public class BeautyAcnePage extends EditMenuPage implements View.OnTouchListener {

    /**
     * Hides the brush cursor when message 1 arrives; showCursorAt cancels that message and
     * scheduleCursorHide posts it.
     */
    private final BeautyHideHandler hideHandler = new BeautyHideHandler(this);
    private CircleIndicatorView cursorView;
    /**
     * Static, so the prompt toast is shown once per process rather than once per page.
     */
    private static boolean toastShown = false;
    private Bitmap workBitmap;
    private UndoManager undoManager;
    /**
     * Static touch state: 1 after a second pointer went down or up during the gesture, which
     * suppresses the preview and the inpaint on release; it is reset to 0 on each ACTION_DOWN and
     * on that release.
     */
    private static int touchState = 0;
    /**
     * Screen point of the latest accepted finger position; moves shorter than 5 dp from it are
     * ignored, and ACTION_UP inpaints here.
     */
    private PointF lastPoint;
    private PreviewWindow previewView;
    private RelativeLayout previewContainer;
    /**
     * Index from the size picker, turned into a screen radius by brushRadius.
     */
    private int brushSize;
    private int hideDelayMs = 500;

    public BeautyAcnePage(Activity host, Bundle saved) {
        super(host, saved);
    }

    @Override
    public void startEditing(int flags) {
        super.startEditing(flags);
        zoomView.setScrollEnable(false);
        // Default size index 2; with a 1080 px wide zoom view, brushRadius gives (0.014 + 2 *
        // 0.007) * 1080 = 30.24 px.
        brushSize = 2;
        zoomView.setDoubleTapDisabled(true);
        if (!toastShown) {
            // Posted 500 ms later; the flag is set only when the toast actually shows.
            new Handler().postDelayed(()-> {
                Toast toast = Toast.makeText(context, StringRes.remove_freckle_prompt, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                BeautyAcnePage.toastShown = true;
            }, 500);
        }

        lastPoint = new PointF();
        previewView = new PreviewWindow(context);
        cursorView = new CircleIndicatorView(context);
        // Draws the brush outline in the magnifier, using the cursor's paint and the current brush
        // radius.
        previewView.setCustomDrawCallback((canvas, viewRect, centerX, centerY) -> {
            float cx = viewRect.centerX();
            float cy = viewRect.centerY();
            canvas.drawCircle(cx - centerX, cy - centerY, brushRadius(brushSize), cursorView.paint);
        });
        undoManager = new UndoManager();
        // Each undo entry holds two full bitmaps, so the history is capped at 5 entries.
        undoManager.setLimit(5);
        previewContainer = new RelativeLayout(context);
        previewContainer.addView(previewView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        cursorView.setVisibility(View.INVISIBLE);
        getMiddleLayer().addView(cursorView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        zoomView.setOnTouchListener(this);

        View panel = View.inflate(context, LayoutRes.layout_size_adjust, null);
        CircleSizeSelectView sizePicker = (CircleSizeSelectView) panel.findViewById(IdRes.size_select);
        sizePicker.setCurrentSelect(brushSize);
        // Changing the size previews the new circle at the cursor view's center, then hides it
        // after hideDelayMs.
        sizePicker.setSelectChangedListener(selectIndex -> {
            brushSize = selectIndex;
            showCursorAt(new PointF(cursorView.getWidth() / 2, cursorView.getHeight() / 2), brushRadius(selectIndex));
            scheduleCursorHide(hideDelayMs);
        });
        getTopLayer().addView(panel);
        undoManager.clear();

        // Mutable ARGB_8888 copy, so ImageProc.inpaint can write in place without touching the
        // editor's bitmap until applyEdit.
        workBitmap = getEditor().getBitmap().copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void stopEditing(int flags) {
        super.stopEditing(flags);
        zoomView.setScrollEnable(true);
        // Detaches this listener so the zoom view stops routing touches to a page that is no
        // longer editing.
        zoomView.setOnTouchListener(null);
    }

    @Override
    protected void applyEdit() {
        // Commits the inpainted copy before the base class logs the apply and leaves the page.
        getEditor().applyBitmap(workBitmap, false);
        super.applyEdit();
    }

    @Override
    public void disableFilter() {
        // Shows the editor's unedited bitmap for comparison; enableFilter switches the display
        // back to workBitmap.
        editViewHandler.setBaseBitmap(getEditor().getBitmap());
    }

    @Override
    public void enableFilter() {
        editViewHandler.setBaseBitmap(workBitmap);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masks off the pointer index bits, so multi-touch actions compare equal to the constants
        // below.
        int action = event.getAction() & 255;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchState = 0;
                // Falling through with lastPoint equal to the touch point makes isNearStart true,
                // so a plain press shows no cursor until the finger moves 5 dp.
                lastPoint.set(event.getX(), event.getY());
                // falls through to ACTION_MOVE
            case MotionEvent.ACTION_MOVE: {
                // Once a second finger has touched, the gesture is treated as a pinch or pan and
                // the magnifier stays hidden.
                if (touchState == 1) {
                    removePreview();
                    break;
                }

                if (isNearStart(event)) {
                    break;
                }
                lastPoint.set(event.getX(), event.getY());
                showCursorAt(lastPoint, brushRadius(brushSize));
                showPreview();
                break;
            }
            case MotionEvent.ACTION_UP: {
                scheduleCursorHide(hideDelayMs);

                // A multi-touch gesture ends without inpainting.
                if (touchState == 1) {
                    touchState = 0;
                    break;
                }
                removePreview();
                view.performClick();
                // Inpaints at the last accepted point; ACTION_UP does not update it from the
                // release position.
                inpaintAt((ZoomGPUImageView) view, lastPoint.x, lastPoint.y);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                scheduleCursorHide(hideDelayMs);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                removePreview();
                // Hides the cursor at once rather than after the usual delay.
                scheduleCursorHide(0);
                touchState = 1;
                break;
            }
            default:
                break;
        }
        // Returns false so the event is not consumed here and the zoom view's own touch handling
        // still runs.
        return false;
    }

    private void showPreview() {
        // The container is added to the middle layer on first use and detached again by
        // removePreview.
        previewView.updatePreview(workBitmap, zoomView, lastPoint);
        if (previewContainer.getParent() == null) {
            getMiddleLayer().addView(previewContainer);
        }
    }

    private boolean isNearStart(MotionEvent event) {
        // Example: at density 3, a 12 px move is 4 dp, below 5, so it is ignored.
        return pointDistance(lastPoint.x, lastPoint.y, event.getX(), event.getY()) < 5.0f;
    }

    private float pointDistance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        // Divides by display density so the result is in dp rather than pixels.
        return (float) Math.sqrt(dx * dx + dy * dy) / context.getResources().getDisplayMetrics().density;
    }

    private void showCursorAt(PointF screen, float radius) {
        // Cancels any pending hide so the cursor stays visible while the finger keeps moving.
        hideHandler.removeMessages(1);
        cursorView.setVisibility(View.VISIBLE);
        cursorView.showAt(screen, radius);
    }

    private float brushRadius(int index) {
        // Grows linearly, from 1.4% of the zoom view width at index 0, by 0.7% per index step.
        return (0.014f + index * 0.007f) * zoomView.getWidth();
    }

    private void scheduleCursorHide(long delay) {
        // Removing first leaves a single pending hide, timed from the latest call.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, delay);
    }

    @Override
    protected boolean keepsMenuVisible() {
        return true;
    }

    @Override
    protected int getTitleRes() {
        return StringRes.photo_beauty_acne;
    }

    @Override
    public void applyChanges() {
        // Steps back through the undo history; revertChanges steps forward.
        undoManager.undo();
    }

    @Override
    public void revertChanges() {
        undoManager.redo();
    }

    @Override
    public void refreshMenuState() {
        // The null checks cover calls made before startEditing creates undoManager.
        editViewHandler.setUndoEnabled(undoManager != null && undoManager.canUndo());
        editViewHandler.setRedoEnabled(undoManager != null && undoManager.canRedo());
    }

    private void removePreview() {
        if (previewContainer != null && previewContainer.getParent() != null) {
            getMiddleLayer().removeView(previewContainer);
        }
    }

    private void inpaintAt(ZoomGPUImageView view, float x, float y) {
        PointF point = new PointF(x, y);
        showCursorAt(point, brushRadius(brushSize));
        scheduleCursorHide(hideDelayMs);
        // Inverting the display matrix maps the touch point from screen to bitmap pixels, and its
        // scale entry converts the screen brush radius the same way.
        Matrix matrix = view.getDisplayMatrix(null);
        matrix.invert(matrix);
        float[] coords = new float[]{point.x, point.y};
        matrix.mapPoints(coords);
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        // Horizontal scale of the inverted matrix, that is, bitmap pixels per screen pixel.
        float scale = matrixValues[0];

        UndoableAction currentAction = undoManager.currentAction();
        Bitmap beforeBitmap = null;
        // Reuses the previous action's after-snapshot as this action's before-snapshot; it matches
        // the current workBitmap and saves a copy.
        if (currentAction != null && (currentAction instanceof SpotUndoAction)) {
            beforeBitmap = ((SpotUndoAction) currentAction).getAfterBitmap();
        } else {
            try {
                // If this copy runs out of memory the inpaint still happens, but no undo entry is
                // recorded.
                beforeBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (OutOfMemoryError ignored) {
            }
        }

        float radius = brushRadius(brushSize) * scale;
        // Caps the radius at 2% of the shorter bitmap side; a 2000 x 3000 bitmap allows at most 40
        // px.
        float maxRadius = 0.02f * Math.min(workBitmap.getWidth(), workBitmap.getHeight());
        radius = Math.min(radius, maxRadius);

        // Source and destination are the same bitmap, so the spot is repaired in place.
        ImageProc.inpaint(workBitmap, workBitmap, new PointF(coords[0], coords[1]), radius);
        editViewHandler.setBaseBitmap(workBitmap);

        if (beforeBitmap != null) {
            try {
                // An out-of-memory failure here also drops the undo entry.
                Bitmap afterBitmap = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
                SpotUndoAction action = new SpotUndoAction(beforeBitmap, afterBitmap);
                undoManager.addAction(action);
                refreshMenuState();
            } catch (OutOfMemoryError ignored) {
            }
        }
    }

    /**
     * Undo entry holding whole-bitmap snapshots taken before and after one inpaint.
     */
    class SpotUndoAction implements UndoableAction {
        private Bitmap beforeBitmap;
        private Bitmap afterBitmap;

        SpotUndoAction(Bitmap before, Bitmap after) {
            beforeBitmap = before;
            afterBitmap = after;
        }

        @Override
        public void execute() {
            if (beforeBitmap != null) {
                editViewHandler.setBaseBitmap(beforeBitmap);
                // A fresh mutable copy keeps later inpaints from changing the stored snapshot,
                // which the next action may share as its before-bitmap.
                workBitmap = beforeBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }

        @Override
        public void revert() {
            if (afterBitmap != null) {
                editViewHandler.setBaseBitmap(afterBitmap);
                workBitmap = afterBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }

        Bitmap getAfterBitmap() {
            return afterBitmap;
        }

        @Override
        public boolean isUndoable() {
            return UndoableActions.isUndoable(this);
        }
    }

    /**
     * Holds the page weakly, so a delayed hide message does not keep the page reachable.
     */
    static class BeautyHideHandler extends Handler {
        private final WeakReference<BeautyAcnePage> ownerRef;

        BeautyHideHandler(BeautyAcnePage owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BeautyAcnePage owner = ownerRef.get();
            switch (msg.what) {
                case 1:
                    // The page may already be gone, or its cursor not yet created, when the
                    // message arrives.
                    if (owner != null && owner.cursorView != null) {
                        owner.cursorView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }
}
