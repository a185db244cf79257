/*
 * Lets the user paint an input color with a blend mode onto the image, or erase painted strokes,
 * through a FilterPaintView laid over it. startEditing builds a brush-size selector, an erase
 * toggle and a horizontal list backed by filterAdapter. Choices from the list arrive in
 * onColorSelected, and the size selector drives both the paint view's brush size and a temporary
 * cursor. The paint start and end callbacks hide and then restore the tools, and refresh the undo
 * and redo buttons from the paint view's own history, which also decides hasUnsavedChanges.
 * applyEdit commits the paint view's rendered result.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantavel.colorcam.widget.CircleSizeSelectView;
import com.lantavel.colorcam.widget.beauty.painting.AbsFilterPaintView;
import com.lantavel.colorcam.widget.beauty.painting.FilterPaintView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class EraserPage extends EditMenuPage implements MakeupSelectAdapter.SelectListener {
    private ImageView eraseButton;

    /**
     * Circle that shows the brush size after a size change; hideHandler hides it again.
     */
    private CircleIndicatorView brushCursor;

    private RelativeLayout toolPanel;
    private CircleSizeSelectView sizeSelector;
    private final PaintHideHandler hideHandler = new PaintHideHandler(this);

    public MakeupSelectAdapter filterAdapter;
    /**
     * The list handed to filterAdapter in startEditing.
     */
    ArrayList<EditItem> filterItems = new ArrayList<>();

    private Drawable eraseIcon;
    private Drawable eraseIconPressed;


    FilterPaintView paintView;

    EraserPage(Activity host, Bundle saved) {
        super(host, saved);
        eraseIcon = context.getResources().getDrawable(AppResources.DrawableRes.ic_eraser);
        eraseIconPressed = context.getResources().getDrawable(AppResources.DrawableRes.ic_eraser_pressed);
        paintView = new FilterPaintView(context);
        // toolPanel is only created in startEditing, so painting must not start before that.
        paintView.setOnPaintListener(new AbsFilterPaintView.PaintListener() {

            @Override
            public void onPaintStart() {
                // The tools and the menu stay hidden while a stroke is in progress.
                toolPanel.setVisibility(View.INVISIBLE);
                editViewHandler.hideMenu();
                editViewHandler.setBarsVisible(true);
            }

            @Override
            public void onPaintUpdate() {

            }

            @Override
            public void onPaintReset() {

            }

            @Override
            public void onPaintEnd() {
                toolPanel.setVisibility(View.VISIBLE);
                editViewHandler.showPrimaryBar();
                editViewHandler.setBarsVisible(false);
                // Re-reads canUndo and canRedo now that the stroke has ended.
                refreshMenuState();
            }
        });
    }

    @Override
    public void startEditing(int flags) {
        super.startEditing(flags);
        zoomView.setZoomEnable(false);
        // Clears the editor's base bitmap 10 ms later, after super.startEditing has run.
        new Handler().postDelayed(()-> editViewHandler.setBaseBitmap(null), 10);
        // Hook for subclasses; empty here.
        onEmptyTouch();

        toolPanel = new RelativeLayout(context);
        sizeSelector = new CircleSizeSelectView(context);
        // The selector is 60% of the screen width and 50 dp tall, centered at the bottom of the
        // panel.
        RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams((int) (0.6 * ScreenUtils2.screenWidth), ScreenUtils2.dpToPx(50));
        sizeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sizeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sizeSelector.setLayoutParams(sizeParams);
        sizeSelector.setStyle(1);
        toolPanel.addView(sizeSelector);
        eraseButton = new ImageView(context);
        eraseButton.setImageDrawable(eraseIcon);
        // Toggles between DRAW and ERASE: erasing clears the list selection, and drawing again
        // restores it.
        eraseButton.setOnClickListener(v -> {
            AbsFilterPaintView.PaintMode paintMode = paintView.getPaintMode();

            if (paintMode == AbsFilterPaintView.PaintMode.DRAW) {
                eraseButton.setImageDrawable(eraseIconPressed);
                paintView.setPaintMode(AbsFilterPaintView.PaintMode.ERASE);
                filterAdapter.clearSelection();
            } else if (paintMode == AbsFilterPaintView.PaintMode.ERASE) {
                eraseButton.setImageDrawable(eraseIcon);
                paintView.setPaintMode(AbsFilterPaintView.PaintMode.DRAW);
                filterAdapter.restoreSelection();
            }

        });

        sizeSelector.setSelectChangedListener(selectIndex -> {
            // Maps the index to a fraction in (0, 1]; with 5 sizes, index 2 gives 3 / 5 = 0.6.
            paintView.setBrushSizeProgress((float) (selectIndex + 1) / (float) sizeSelector.getSizeCount());
            showCursorAt(null, brushRadius(selectIndex));
            scheduleCursorHide(500);
        });


        sizeSelector.setCurrentSelect(2);
        // Matches the initial index 2 set just above, since (2 + 1) / count.
        paintView.setBrushSizeProgress((float) 3 / (float) sizeSelector.getSizeCount());

        RelativeLayout.LayoutParams eraseParams = new RelativeLayout.LayoutParams(ScreenUtils2.dpToPx(36), ScreenUtils2.dpToPx(36));
        int margin = ScreenUtils2.dpToPx(8);
        eraseParams.setMargins(margin, margin, margin, margin);
        eraseParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        eraseParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        eraseButton.setLayoutParams(eraseParams);
        toolPanel.addView(eraseButton);

        RelativeLayout.LayoutParams toolParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Insets the panel 10 dp from the top and 8 dp from the bottom of the middle layer.
        toolParams.setMargins(0, ScreenUtils2.dpToPx(10), 0, ScreenUtils2.dpToPx(8));
        getMiddleLayer().addView(paintView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getMiddleLayer().addView(toolPanel, toolParams);
        //================add filtersView========================


        RelativeLayout container = new RelativeLayout(context);

        RecyclerView recyclerView = new RecyclerView(context);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        filterAdapter = new MakeupSelectAdapter(filterItems, this, context);
        recyclerView.setAdapter(filterAdapter);
        RelativeLayout.LayoutParams rvParams = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        rvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        recyclerView.setLayoutParams(rvParams);
        container.addView(recyclerView);




        getTopLayer().addView(container, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


        brushCursor = new CircleIndicatorView(context);
        brushCursor.setVisibility(View.INVISIBLE);
        // Added last so the cursor draws above the paint view and the tool panel.
        getMiddleLayer().addView(brushCursor, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void showCursorAt(PointF screen, float radius) {
        hideHandler.removeMessages(1);
        brushCursor.setVisibility(View.VISIBLE);
        brushCursor.showAt(null, radius);
    }

    private void scheduleCursorHide(long delay) {
        hideHandler.removeMessages(1);
        // Removing first leaves a single pending hide, timed from the latest call.
        hideHandler.sendEmptyMessageDelayed(1, delay);
    }

    private float brushRadius(int index) {
        // 1.4% of the zoom view width at index 0, plus 0.7% per step; index 4 on a 1000 px view
        // gives 0.042 * 1000 = 42 px.
        return (0.014f + index * 0.007f) * zoomView.getWidth();
    }

    @Override
    protected void applyEdit() {
        // Commits the paint view's rendered result to the editor before the base class leaves the
        // page.
        getEditor().applyBitmap(paintView.renderResult(), false);
        super.applyEdit();
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // Anything in the paint view's undo history counts as unsaved, which makes cancel ask for
        // confirmation.
        return paintView.canUndo();
    }


    @Override
    public void disableFilter() {
        // Hides the painted effect for comparison; enableFilter shows it again.
        paintView.setEffectHidden(true);
    }

    @Override
    public void enableFilter() {
        paintView.setEffectHidden(false);
    }

    @Override
    public void onColorSelected(int color, BlendMode blendMode) {
        if (paintView != null) {
            // Picking a color leaves erase mode and resets the erase icon, so the next stroke
            // paints.
            if (paintView.getPaintMode() == AbsFilterPaintView.PaintMode.ERASE) {
                paintView.setPaintMode(AbsFilterPaintView.PaintMode.DRAW);
                eraseButton.setImageDrawable(eraseIcon);
            }

            paintView.applyInputColor(color, blendMode);
        }
    }

    protected void onEmptyTouch() {

    }

    @Override
    protected boolean keepsMenuVisible() {
        return true;
    }

    @Override
    public void applyChanges() {
        // Undo and redo are delegated to the paint view's stroke history.
        paintView.undo();
    }

    @Override
    public void revertChanges() {
        paintView.redo();
    }

    @Override
    public void refreshMenuState() {
        editViewHandler.setUndoEnabled(paintView != null && paintView.canUndo());
        editViewHandler.setRedoEnabled(paintView != null && paintView.canRedo());
    }

    void reportColor(String category) {
        // Logs only when something has been painted; the color goes out through
        // Integer.toHexString, so 0xFF00FF00 becomes ff00ff00.
        if (paintView.canUndo()) {
            TrackerEventLogger.log(category, "color", Integer.toHexString(paintView.getInputColor()));
        }
    }

    /**
     * Holds the page weakly, so a delayed hide message does not keep the page reachable.
     */
    static class PaintHideHandler extends Handler {
        private final WeakReference<EraserPage> ownerRef;

        PaintHideHandler(EraserPage owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EraserPage owner = ownerRef.get();
            switch (msg.what) {
                case 1:
                    if (owner != null && owner.brushCursor != null) {
                        owner.brushCursor.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
        }
    }
}
