/*
 * Lets the user pick a vertical band by dragging either edge of a control area whose inner text
 * view marks the band, then reports the band's top, measured from edgeTop, and its height. A down
 * event within touchSlop inside the top or bottom edge starts a drag and anchors the opposite
 * edge. Each move calls setAreaPosition with the finger and that anchor; it orders and clamps
 * them, then turns them into layout margins. Up or cancel ends the drag, resets the buttons and
 * informs the listener.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VerticalAdjustView extends RelativeLayout {
    private boolean dragging = false;
    private float topPosition = 0.0F;
    private float bottomPosition = 0.0F;
    private View adjustControlArea;
    private TextView adjustAreaText;
    private float touchSlop;
    private ImageView topButton;
    private ImageView bottomButton;
    private float lineHeight;
    /**
     * Y, in this view's coordinates, of the band edge that stays fixed during the current drag.
     */
    private float touchAnchor;
    /**
     * Band limits, both 0 until set, so before setEdgeBottom any bottom above 0 is clamped to 0.
     */
    private int edgeTop;
    private int edgeBottom;
    private VerticalAdjustView.OnAdjustListener listener;
    private boolean initialized;

    public VerticalAdjustView(Context context) {
        super(context);
        // touchSlop is 30 dp in pixels (unit 1 is dip) and sets the depth of the grab zone inside
        // each edge.
        this.touchSlop = TypedValue.applyDimension(1, 30.0F, this.getResources().getDisplayMetrics());
        this.initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vertical_area_adjust_view, this, true);
        this.adjustAreaText = (TextView) this.findViewById(R.id.adjust_area);
        this.adjustControlArea = this.findViewById(R.id.adjust_control_area);
        RelativeLayout topControl = (RelativeLayout) this.adjustControlArea.findViewById(R.id.top_control);
        RelativeLayout bottomControl = (RelativeLayout) this.adjustControlArea.findViewById(R.id.bottom_control);
        this.topButton = (ImageView) topControl.findViewById(R.id.top_button);
        this.bottomButton = (ImageView) bottomControl.findViewById(R.id.bottom_button);
    }

    /**
     * Child positions exist only after layout, so positions stored earlier are applied on the
     * first pass; later layouts leave the margins alone.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!this.initialized) {
            this.setAreaPosition(this.topPosition, this.bottomPosition);
            this.initialized = true;
        }

    }

    public void setAdjustAreaText(String adjustText) {
        this.adjustAreaText.setText(adjustText);
        TextPaint paint = this.adjustAreaText.getPaint();
        // lineHeight is the full height of one text line and is used by updateAreaVisibility; it
        // stays 0 until this is called.
        this.lineHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
    }

    /**
     * Returns false only for a down event outside both grab zones, so the rest of that gesture is
     * not delivered here; every other event returns true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Top grab: the touch is 0..touchSlop below the control area's top. The anchor is
                // the text's bottom in this view's coordinates, so the lower edge stays put.
                if (touchY - (float) this.adjustControlArea.getTop() <= this.touchSlop && touchY >= (float) this.adjustControlArea.getTop()) {
                    this.dragging = true;
                    this.touchAnchor = (float) (this.adjustAreaText.getBottom() + this.adjustControlArea.getTop());
                    this.updateAreaVisibility();
                    this.updateButtons(touchY);
                } else {
                    // Otherwise the touch must be 0..touchSlop above the control area's bottom,
                    // and the anchor becomes the text's top.
                    if ((float) this.adjustControlArea.getBottom() - touchY > this.touchSlop || touchY > (float) this.adjustControlArea.getBottom()) {
                        return false;
                    }

                    this.dragging = true;
                    this.touchAnchor = (float) (this.adjustAreaText.getTop() + this.adjustControlArea.getTop());
                    this.updateAreaVisibility();
                    this.updateButtons(touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                this.updateAreaVisibility();
                this.resetButtons();
                this.notifyListener();
                break;
            case MotionEvent.ACTION_MOVE:
                this.updateButtons(touchY);
                this.dragging = true;
                this.updateAreaVisibility();
                // The finger may cross the anchor; setAreaPosition orders the two, so the finger
                // then moves the other edge.
                this.setAreaPosition(touchY, this.touchAnchor);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.dragging = false;
                this.updateAreaVisibility();
                this.resetButtons();
                this.notifyListener();
                break;
            default:
                break;
        }

        return true;
    }

    private void updateAreaVisibility() {
        // 0 is VISIBLE and 4 is INVISIBLE, so the text shows only while dragging and only when the
        // band is taller than one line.
        this.adjustAreaText.setVisibility(this.adjustAreaText.getHeight() > (int) this.lineHeight && this.dragging ? 0 : 4);
    }

    /**
     * Stores the raw values for the first layout, orders them, clamps top to edgeTop and bottom to
     * edgeBottom, then sets margins so the text's top and bottom land on them. With the text
     * starting 20 px into the control area and 20 px below it, view height 1000, top 300 and
     * bottom 600 give margins 280 and 380.
     */
    public void setAreaPosition(float top, float bottom) {
        this.topPosition = top;
        this.bottomPosition = bottom;
        float tmpY;
        // order the two positions so that top is the smaller one
        if (top > bottom) {
            tmpY = top;
            top = bottom;
            bottom = tmpY;
        }

        if (top < (float) this.getEdgeTop()) {
            top = (float) this.getEdgeTop();
        }

        if (bottom > (float) this.getEdgeBottom()) {
            bottom = (float) this.getEdgeBottom();
        }

        float topHeight = this.adjustAreaText.getTop();
        float bottomHeight = (float) this.adjustControlArea.getHeight() - (float) this.adjustAreaText.getBottom();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.adjustControlArea.getLayoutParams();
        params.setMargins(0, (int) (top - topHeight), 0, (int) ((float) this.getHeight() - bottom - bottomHeight));
        this.adjustControlArea.requestLayout();
    }

    /**
     * Highlights the button of the grabbed edge, using the same zones as the down check; a touch
     * in neither zone leaves both images as they were.
     */
    private void updateButtons(float touchY) {
        if (touchY - (float) this.adjustControlArea.getTop() <= this.touchSlop && touchY >= (float) this.adjustControlArea.getTop()) {
            this.topButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.talle_adjust));
            this.bottomButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.taller_default));
        } else if ((float) this.adjustControlArea.getBottom() - touchY <= this.touchSlop && touchY <= (float) this.adjustControlArea.getBottom()) {
            this.bottomButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.talle_adjust));
            this.topButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.taller_default));
        }

    }

    private void resetButtons() {
        this.bottomButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.taller_default));
        this.topButton.setImageDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.taller_default));
    }

    public int getAreaSize() {
        return this.adjustAreaText.getHeight();
    }

    /**
     * Text top in this view's coordinates, measured from edgeTop.
     */
    public int getAreaPosition() {
        return this.adjustControlArea.getTop() + this.adjustAreaText.getTop() - this.getEdgeTop();
    }

    public int getEdgeTop() {
        return this.edgeTop;
    }

    public void setEdgeTop(int edgeTop) {
        this.edgeTop = edgeTop;
    }

    public int getEdgeBottom() {
        return this.edgeBottom;
    }

    public void setEdgeBottom(int edgeBottom) {
        this.edgeBottom = edgeBottom;
    }

    /**
     * Runs on up and cancel, so the listener gets the final position and height when a drag ends;
     * nothing happens while no listener is set.
     */
    private void notifyListener() {
        if (this.listener != null) {
            this.listener.onAdjust(this.getAreaPosition(), this.getAreaSize());
        }

    }

    public void setOnAdjustListener(VerticalAdjustView.OnAdjustListener listener) {
        this.listener = listener;
    }

    public interface OnAdjustListener {
        void onAdjust(int position, int size);
    }
}
