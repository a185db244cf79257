/*
 * Shows a content view as an overlay inside a parent ViewGroup, which by default is the activity's
 * content view. A full-size Container with a translucent background is added to the parent, and
 * the content view is placed inside it at an absolute offset. showAt works that offset out from an
 * anchor view and hands it to updateLayout. updateLayout adds or relays out the content and then
 * calls attach, which applies the stored colour and click listener and re-adds the container. The
 * back key and dismiss both remove the container; the colour and listener setters take effect only
 * on the next attach.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** 浮层 */
public class FloatingPopup {
	protected View contentView;
	protected Container container;
	private ViewGroup.LayoutParams containerParams;
	private ViewGroup parentView;
	/**
	 * The alpha byte 0xAA over black gives a semi-transparent dimming layer.
	 */
	private int backgroundColor = 0xAA000000;
	private View.OnClickListener clickListener;
	private Context context;

	public FloatingPopup(Context context, ViewGroup parentView) {
		this.context = context;
		this.parentView = parentView;

		container = new Container(context);
		// Lets the requestFocus in attach succeed in touch mode, so that the key listener receives
		// the back key.
		container.setFocusableInTouchMode(true);
		container.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}

				return false;
			}
		});

		containerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public FloatingPopup(Activity activity) {
		this(activity, (ViewGroup) ViewUtils.findView(activity,
				android.R.id.content));
	}

	/**
	 * 设置视图
	 */
	public void setContentView(View view) {
		// Only detaches the old view; the new one is not added until updateLayout runs.
		if (contentView != null)
			container.removeView(contentView);

		contentView = view;
	}

	protected void attach() {
		container.setBackgroundColor(backgroundColor);
		container.setOnClickListener(clickListener);

		// Detaches the container from its old parent. Adding a view that still
		// has a parent would throw.
		if (container.getParent() != null)
			((ViewGroup) container.getParent()).removeView(container); // 如果浮层当前已有位置,则先移除

		parentView.addView(container, containerParams);// 添加浮层
		container.requestFocus();
	}

	public void showAt(View anchor, int x, int y) {
		final int[] location = computeLocation(anchor, x, y);
		updateLayout(location[0], location[1]);
	}

	/**
	 * Returns {x, y} for Container.onLayout. y is the anchor's bottom in window coordinates plus
	 * the y offset. x starts as the anchor's left plus the x offset and is shifted left if the
	 * content would run past the right edge of the visible frame. For example, with a frame of
	 * 0..1080, content 400 wide, anchor at 900 and x = 0, windowX is 900 and 1300 > 1080, so x
	 * becomes 1080 - 400 = 680.
	 */
	private int[] computeLocation(View anchor, int x, int y) {
		int anchorHeight = anchor.getHeight();
		int[] position = new int[2];
		anchor.getLocationInWindow(position);
		int windowX = position[0] + x;
		y = position[1] + anchorHeight + y;

		Rect displayFrame = new Rect();
		anchor.getWindowVisibleDisplayFrame(displayFrame);
		// The content must be measured here because its measured width decides the horizontal
		// shift. A positive layout size is used exactly; otherwise the parent's size is the upper
		// bound.
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		int measureWidthSpec = (params != null && params.width > 0) ? View.MeasureSpec
				.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(parentView.getWidth(),
						View.MeasureSpec.AT_MOST);
		int measureHeightSpec = (params != null && params.height > 0) ? View.MeasureSpec
				.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(parentView.getHeight(),
						View.MeasureSpec.AT_MOST);
		contentView.measure(measureWidthSpec, measureHeightSpec);

		boolean willOverHorizontal = windowX < displayFrame.left;
		boolean willOverVertical = windowX
				+ contentView.getMeasuredWidth() > displayFrame.right;
		if ((contentView.getMeasuredWidth()) <= (displayFrame.right - displayFrame.left)) {
			// past the left edge the raw offset is kept as it is
			if (!willOverHorizontal) {
				if (willOverVertical) {
					x = displayFrame.right + x - contentView.getMeasuredWidth();
				} else {
					x = windowX;
				}
			}
		} else {
			x = windowX;
		}
		return new int[] { x, y };
	}

	/**
	 * The offset is stored before the relayout or add, so the Container's next onLayout uses the
	 * new position. attach runs on every call, which removes the container and adds it again.
	 */
	protected void updateLayout(int x, int y) {
		if (contentView != null) {
			container.setOffset(x, y);
			if (contentView.getParent() != null) {
				contentView.requestLayout();
			} else {
				// A content view without layout params is sized to wrap its content.
				ViewGroup.LayoutParams params = contentView.getLayoutParams() != null ? contentView
						.getLayoutParams() : new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				container.addView(contentView, params);
			}
		}

		attach();
	}

	/**
	 * Leaves contentView inside the container, so a later showAt only has to request a new layout
	 * for it.
	 */
	public void dismiss() {
		parentView.removeView(container);
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	/**
	 * Subclasses may return false to make the Container swallow every touch.
	 */
	protected boolean isTouchable() {
		return true;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public class Container extends FrameLayout {

		private int offsetX, offsetY;

		public Container(Context context) {
			super(context);
		}

		void setOffset(int x, int y) {
			offsetX = x;
			offsetY = y;
		}

		/**
		 * Positions only the first child, at the stored offset with its measured size, and ignores
		 * the container's own bounds, gravity and padding.
		 */
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				child.layout(offsetX, offsetY, offsetX + child.getMeasuredWidth(),
						offsetY + child.getMeasuredHeight());
			}
		}

		public boolean dispatchTouchEvent(MotionEvent event) {
			if (isTouchable()) {
				return super.dispatchTouchEvent(event);
			}

			// Reports the event as consumed, so no child receives it.
			return true;
		}
	}
}
