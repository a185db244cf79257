/*
 * A RecyclerView of app items that draws a background drawable behind its visible rows. The
 * background fades in while a drag is active and fades out when the drag ends. It also maps item
 * ranks to child views for drag reordering. Subclasses supply appList, getAppAt and
 * getPositionCoords; setAdapter hands the adapter to appList, so appList must be assigned before
 * that call. The item count from appList doubles as the position of a trailing add button, which
 * several methods treat apart from app rows. ScrollTracker adds each vertical scroll step to
 * scrollOffset and scrolledDuringDrag, which scrollToPosition(0) and setDragging reset.
 */
package com.belbera.zodiac.launcher.desktop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AbstractItemAdapter;
import com.priledor.style.picscollage.AnimatorFactory;
import com.priledor.style.picscollage.AppEntry;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Logger;

import java.util.List;

public abstract class ShortcutsRecyclerView extends RecyclerView {
    /**
     * A running sum of dy values from ScrollTracker rather than a value read back from the layout;
     * only scrollToPosition(0) resets it.
     */
    protected int scrollOffset;
    protected AbstractItemAdapter appList;
    private final Drawable background;
    /**
     * Current animated alpha of the background, from 0 to 255; at 0 dispatchDraw skips drawing it.
     */
    private int overlayAlpha;
    private ValueAnimator fadeAnimator;
    private boolean dragging;
    private int scrolledDuringDrag;
    /**
     * Reused on every frame and returned directly by getBackgroundRect, so callers see later
     * updates to the same Rect.
     */
    private Rect backgroundRect = new Rect();
    private final int bottomGap;
    private final int topGap;
    private final int lastItemGap;

    public ShortcutsRecyclerView(Context context) {
        this(context, null);
    }

    public ShortcutsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        background = ContextCompat.getDrawable(context, R.drawable.jt);
        // With this view as callback, background.invalidateSelf during the fade reaches
        // invalidateDrawable below, which redraws the whole view.
        background.setCallback(this);

        Resources resources = getResources();
        bottomGap = resources.getDimensionPixelSize(R.dimen.ov);
        topGap = resources.getDimensionPixelSize(R.dimen.ox);
        lastItemGap = resources.getDimensionPixelSize(R.dimen.ow);

        addOnScrollListener(new ScrollTracker());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setDragging(boolean dragging) {
        // Only a real change resets the drag scroll counter and refreshes drawable state, and that
        // refresh is what starts the fade in drawableStateChanged.
        if (this.dragging != dragging) {
            scrolledDuringDrag = 0;
            this.dragging = dragging;
            refreshDrawableState();
        }
    }

    public Rect getBackgroundRect() {
        return backgroundRect;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        ValueAnimator anim;

        // Cancels a running fade so two animators never write overlayAlpha at once. The new one
        // starts from the current value, so a reversal mid-fade continues smoothly, for example
        // from 120 down to 0.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        if (dragging) {
            anim = ValueAnimator.ofInt(overlayAlpha, 255);
        } else {
            anim = ValueAnimator.ofInt(overlayAlpha, 0);
        }

        // Every drawable-state change restarts the fade, even if dragging did not change; starting
        // from 255 while dragging, it simply holds at 255.
        anim.setDuration(AnimatorFactory.getDuration());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int alpha = (Integer) valueAnimator.getAnimatedValue();
                overlayAlpha = alpha;
                background.setAlpha(alpha);
                background.invalidateSelf();
            }
        });
        fadeAnimator = anim;
        anim.start();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);

        if (drawable == background) {
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Bounds are recomputed on every frame so the background follows scrolled rows. It is
        // drawn before super.dispatchDraw so it sits behind the children.
        updateBackgroundRect();

        if (overlayAlpha != 0) {
            background.draw(canvas);
        }

        super.dispatchDraw(canvas);
    }

    private void updateBackgroundRect() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View topView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());

        int lastPos = layoutManager.findLastVisibleItemPosition();
        // A last visible position equal to the item count is the add button, so the row before it
        // supplies the bottom edge. For example, with 5 apps and position 5 visible, row 4 is
        // used.
        boolean lastIsAddButton = lastPos == getNumApps();
        View bottomView = layoutManager.findViewByPosition(lastIsAddButton ? lastPos - 1 : lastPos);

        // When either row is not laid out, the previous bounds stay in place.
        if (topView == null || bottomView == null) {
            return;
        }

        if (lastIsAddButton) {
            View addButton = layoutManager.findViewByPosition(lastPos);

            // The add button is hidden for as long as a drag is active.
            if (dragging) {
                addButton.setAlpha(0f);
            } else {
                addButton.setAlpha(1f);
            }
        }

        boolean isRtl = DisplayUtils.isRtl();
        // The horizontal extent is symmetric, inset from both sides by the top row's distance to
        // the leading edge. For example, width 1000 with the top row at left 40 gives 40 to 960.
        int left = isRtl ? getWidth() - topView.getRight() : topView.getLeft();
        int right = isRtl ? topView.getRight() : getWidth() - topView.getLeft();

        // At the end of the list the bottom edge stops lastItemGap below the last app row.
        // Otherwise it runs bottomGap past the view's height, so no bottom edge shows while more
        // rows follow. The top is always topGap above the first visible row.
        if (isAtEnd()) {
            backgroundRect.set(left, topView.getTop() - topGap, right, bottomView.getBottom() + lastItemGap);
        } else {
            backgroundRect.set(left, topView.getTop() - topGap, right, getHeight() + bottomGap);
        }

        background.setBounds(backgroundRect);
    }

    public boolean isAtEnd() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // True only when the add-button position, which equals the app count, is completely
        // visible.
        return layoutManager.findLastCompletelyVisibleItemPosition() == getNumApps();
    }

    public boolean isScrolled() {
        // The offset starts at 0 and grows by dy, so this is true once content has scrolled by
        // more than the top padding.
        return scrollOffset > getPaddingTop();
    }

    public int getScrolledYDuringDrag() {
        return scrolledDuringDrag;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // Throws NullPointerException if a subclass has not set appList yet.
        appList.setRecyclerListener(adapter);
    }

    public void setApps(List<ItemInfo> items) {
        appList.setItems(items);
    }

    public void notifyAppsChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void addApp(ItemInfo item) {
        appList.addItem(item);
    }

    public abstract ItemInfo getAppAt(int position);

    public int getNumApps() {
        return appList.getTotalCount();
    }

    public AbstractItemAdapter getAppList() {
        return appList;
    }

    public abstract float[] getPositionCoords(int position, float width, float height);

    public View findViewForPosition(final int position) {
        if (position >= 0) {
            final View[] result = {null};

            // The add-button position is looked up by the arp child. Any other position is matched
            // by rank among current children, so a rank whose row is off screen or recycled yields
            // null.
            if (position == getNumApps()) {
                result[0] = getAddButton();
            } else {
                findChildView(new Workspace.ItemOperator() {
                    @Override
                    public boolean evaluate(AppEntry entry, View button, View container) {
                        if (entry instanceof ItemInfo && ((ItemInfo) entry).rank == position) {
                            Logger.d("RealTimeReorder", "Found view for " + entry.title);
                            result[0] = button;
                            return true;
                        }

                        return false;
                    }
                });
            }

            return result[0];
        }

        return null;
    }

    public View getAddButton() {
        final View[] result = new View[1];

        findChildView(new Workspace.ItemOperator() {
            @Override
            public boolean evaluate(AppEntry entry, View button, View container) {
                // The add button is recognised by containing a view with id arp, not by its tag.
                if (button.findViewById(R.id.arp) != null) {
                    result[0] = button;
                    return true;
                }

                return false;
            }
        });

        return result[0];
    }

    public View findChildView(Workspace.ItemOperator checker) {
        View v;

        for (int i = 0; i < getChildCount(); ++i) {
            v = getChildAt(i);

            // Each child's tag is cast to AppEntry, so tags must be AppEntry instances or null.
            // The first child the checker accepts is returned.
            if (v != null && checker.evaluate((AppEntry) v.getTag(), v, this)) {
                return v;
            }
        }

        return null;
    }

    /**
     * Flags each position in min..max that a current child occupies: app rows by rank, any other
     * child at the add-button position getNumApps(). It then scans from endPosition back toward
     * startPosition and returns the first flagged position, or -1 if none is flagged. dir must be
     * 1 when start is at most end and -1 otherwise, so the loops land on their end values. For
     * example, start 2, end 5, dir 1 and children at ranks 3 and 4: the scan checks 5, then 4, and
     * returns 4.
     */
    public int findNearestEmptyPosition(int startPosition, int endPosition, int dir) {
        int min = Math.min(startPosition, endPosition);
        int max = Math.max(startPosition, endPosition);
        boolean[] empty = new boolean[max - min + 1];

        for (int i = startPosition; i != endPosition + dir; i += dir) {
            empty[i - min] = false;
        }

        int position;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);

            if (child != null) {
                if (child.getTag() instanceof ItemInfo) {
                    position = ((ItemInfo) child.getTag()).rank;

                    if (position >= min && position <= max) {
                        empty[position - min] = true;
                    }
                } else {
                    position = getNumApps();

                    if (position >= min && position <= max) {
                        empty[position - min] = true;
                    }
                }
            }
        }

        for (int i = endPosition; i != startPosition - dir; i -= dir) {
            if (empty[i - min]) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void scrollToPosition(int position) {
        // Only position 0 has a known offset, so other targets leave scrollOffset to
        // ScrollTracker.
        if (position == 0) {
            scrollOffset = 0;
        }

        super.scrollToPosition(position);
    }

    class ScrollTracker extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // dy is positive when content moves up, and both counters take the same step;
            // scrolledDuringDrag counts from the last setDragging change.
            scrollOffset = scrollOffset + dy;
            scrolledDuringDrag = scrolledDuringDrag + dy;
        }
    }
}
