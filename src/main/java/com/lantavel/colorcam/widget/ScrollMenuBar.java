/*
 * Builds a vertical strip of square menu buttons inside a RecyclerView and adds a rubber-band drag
 * on top of it. The adapter pads the caller's items with an empty slot at each end, and a custom
 * layout manager shrinks and fades the rows near both edges after every layout and scroll. Touches
 * first pass through onInterceptTouchEvent, which records the down position. Only a drag of more
 * than 5 px at a list edge is taken over by onTouchEvent. That method shifts the whole bar by a
 * tenth of the drag, and the Scroller, driven by computeScroll, eases it back on release.
 */
package com.lantavel.colorcam.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.ViewClipUtil;

import java.lang.reflect.Field;
import java.util.List;

public class ScrollMenuBar extends LinearLayout {
	private final String tag = getClass().getSimpleName();

	private float scaleFactor = -1;
	private int barWidth, itemDecoration; // 工具栏的宽度、子项间距

	private LinearLayoutManager layoutManager;
	private MenuAdapter adapter;

	private Context context;
	private RecyclerView recyclerView;

	/**
	 * Set on ACTION_DOWN in onInterceptTouchEvent and read by onTouchEvent, so the drag offset is
	 * measured from where the gesture began even though this view only takes over the stream
	 * later.
	 */
	private int touchDownY;
	/**
	 * Scroll offsets of this bar at the start and end of a taken-over drag; their difference is
	 * what the release animation undoes.
	 */
	private int scrollStartY;
	private int scrollEndY;
	private boolean interceptUp;
	private boolean interceptDown;
	private Scroller scroller;

	public ScrollMenuBar(Context context, int barWidth, int itemDecoration) {
		super(context);
		this.context = context;
		this.barWidth = barWidth;
		this.itemDecoration = itemDecoration;
		initViews();
	}
	
	public ScrollMenuBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Both dimensions fall back to 0 when the attribute is absent; a width of 0 makes
		// initViews give the list MATCH_PARENT width.
		TypedArray t = context.obtainStyledAttributes(attrs, AppResources2.styleable.ScrollMenuBar, defStyle, 0);
		barWidth = t.getDimensionPixelSize(AppResources2.styleable.ScrollMenuBar_bar_width, 0);
		itemDecoration = t.getDimensionPixelSize(AppResources2.styleable.ScrollMenuBar_bar_item_decoration, 0);
		t.recycle();
	}
	
	public ScrollMenuBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initViews();
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public void setItemDecoration(int itemDecoration) {
		this.itemDecoration = itemDecoration;
	}

	/**
	 * Returns early if a child already exists, so the RecyclerView is built once; it reads
	 * context, barWidth and itemDecoration, so those must be set first.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		if (getChildCount() > 0) {
			return;
		}
		
		scroller = new Scroller(context);

		recyclerView = new RecyclerView(context); // 滑动控件
		layoutManager = new ScaleLayoutManager(context); // 滑动管理器
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 竖滑
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER); //禁用回弹效果
		// The spacing value is copied into the decoration here, so later calls to
		// setItemDecoration do not change the gap already in use.
		recyclerView.addItemDecoration(new SpacingDecoration(itemDecoration));

		adapter = new MenuAdapter();

		LayoutParams lp = new LayoutParams(barWidth != 0 ? barWidth : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(recyclerView, lp);
		recyclerView.setAdapter(adapter);
		bringToFront();
	}

	/**
	 * Receives events only after onInterceptTouchEvent has claimed the gesture, or when no child
	 * consumed them; returning true keeps the rest of the gesture here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();

		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				scrollStartY = getScrollY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				// Moves the bar by a tenth of the finger travel; with touchDownY 300 and y 400, dy
				// is -10 and the content shifts 10 px down.
				int dy = (int)( (touchDownY - y) * 0.1);
				scrollTo(0, dy);
				break;
			case MotionEvent.ACTION_UP:
				scrollEndY = getScrollY();

				int delta = scrollEndY - scrollStartY;
				// Animates from the current offset by -delta over 500 ms, which lands back on
				// scrollStartY.
				scroller.startScroll(0, scrollEndY, 0, -delta, 500);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}

		postInvalidate();
		return true;
	}

	/**
	 * Claims the gesture only when the finger has moved more than 5 px from the down point and the
	 * list is already at the edge in that direction, so normal list scrolling still reaches the
	 * RecyclerView.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		Log.d(tag, "相对于组件滑过的距离==getY()：" + y);
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDownY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if ( (y - touchDownY) > 5  && canScrollUp(recyclerView) ) { 	//向下滑
					interceptUp = true;
					return true;
				} else if ( (y - touchDownY) < -5 && canScrollDown(recyclerView) ) { 	//向上滑
					interceptDown = true;
					return true;
				}
		}
		return false; // 不截获事件，交由子控件自己处理
	}

	/**
	 * Called on each redraw while the Scroller runs; every step applies the next offset and asks
	 * for another frame until computeScrollOffset returns false.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}
	
	// 更新MenuItems
	public void setMenuItems(List<MenuItem> items) {
		// The adapter must receive a list before the RecyclerView queries its count, because
		// getItemCount reads items.size().
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Only records the adapter position, where 1 is the first real item; rows show the change the
	 * next time they are bound.
	 */
	public void setSelectPosition(int position) {
		adapter.setSelectedPosition(position);
	}

	public void scrollToItem(int position) {
		// Adapter positions include the leading placeholder. From position 6 onward it scrolls to
		// three rows past the target, clamped to the last row; with 20 rows and position 10 it
		// scrolls to 13. Position 1 scrolls to the top, and every other position leaves the list
		// as it is.
		if (position >= 6 && (position + 3) <= adapter.getItemCount()) {
			recyclerView.scrollToPosition(Math.min(position + 3, adapter.getItemCount() - 1));
		} else if(position == 1) {
			recyclerView.scrollToPosition(0);
		}
	}
	
	/**
	 * Returns true when the list rests at its top, so a downward drag may be taken over. An empty
	 * list or one without a layout manager counts as at the top, and layout managers other than
	 * LinearLayoutManager give false.
	 */
	private boolean canScrollUp(RecyclerView recyclerView) {
		if (recyclerView != null) {
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			if (layoutManager == null || layoutManager.getItemCount() == 0) {
				return true;
			}

			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
				//到达顶部的条件：第一个条目是完全可见的 或 子布局为空（没有条目）
				int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

				//需要考虑条目间空隙的情况
				int delta = 0;
				if (recyclerView.getChildCount() > 0){
					View child = recyclerView.getChildAt(0);

					// When the first row is at least as tall as the list, row positions cannot
					// show the edge, so the answer comes from whether the view can still scroll
					// upward.
					if (child != null && child.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {	//第一个条目高度不小于RecyclerView显示区域高度
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							return !ViewClipUtil.canScrollVertically(recyclerView, -1) && recyclerView.getScrollY() <= 0;
						} else {
							return !ViewClipUtil.canScrollVertically(recyclerView, -1);
						}
					} else {	//否则，需要判断条目是否滑动到了可显示区域的第一个
						//child.getTop() 为item的 top测量值，如有条目间空隙，还应该减掉上下两个条目之间的空隙
						View view = recyclerView.getChildAt(0);
						RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
						// Subtracts the row's margin, decoration inset and list padding from its
						// top, so a row resting flush at the top gives 0. With top 20, decoration
						// top 20 and no margin or padding, delta is 0.
						delta = child.getTop() - lp.topMargin - getDecorTop(lp) - recyclerView.getPaddingTop();
					}
				}
				// A position below 1 also covers -1, which the layout manager returns when no row
				// is fully visible.
				return firstCompletelyVisibleItemPosition < 1 && delta == 0;
			}
		}
		return false;
	}

	// 通过反射读取条目装饰的顶部偏移
	private int getDecorTop(RecyclerView.LayoutParams lp){
		// Reads the Rect held in the LayoutParams field named "l" through reflection and takes its
		// top edge; any exception, such as the field being absent, leaves the result at 0.
		int decorTop = 0;
		try {
			Field mDecorInsetsField = RecyclerView.LayoutParams.class.getDeclaredField("l");
			mDecorInsetsField.setAccessible(true);
			Rect mDecorInsets = (Rect) mDecorInsetsField.get(lp);
			decorTop = mDecorInsets.top;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decorTop;
	}
	
	private boolean canScrollDown(RecyclerView recyclerView) {
		if (recyclerView != null) {
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

			// An empty list never counts as at the bottom, so an upward drag is never taken over
			// when there are no rows.
			if (layoutManager == null || layoutManager.getItemCount() == 0) {
				return false;
			}

			if (layoutManager instanceof LinearLayoutManager) {
				int childCount = recyclerView.getChildCount();
				View child = recyclerView.getChildAt(childCount - 1);

				// When the last attached row is at least as tall as the list, the answer comes
				// from whether the view can still scroll down.
				if (child != null && child.getMeasuredHeight() >= recyclerView.getMeasuredHeight()) {	//最后一个条目高度不小于RecyclerView显示区域高度
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						return !ViewClipUtil.canScrollVertically(recyclerView, 1) && recyclerView.getScrollY() >= 0;
					} else {
						return !ViewClipUtil.canScrollVertically(recyclerView, 1);
					}
				} else {	//否则，需要判断条目是否滑动到了可显示区域的最后一个
					LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
					//完全可见条目 等于 全部条目
					int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

					boolean atBottom = false;
					// The last row must be the one fully visible, and then its on-screen bottom
					// must not pass this bar's on-screen bottom.
					if (lastCompletelyVisibleItemPosition == linearLayoutManager.getItemCount()-1){
						atBottom = true;
						final View lastCompletelyVisibleItemView = linearLayoutManager.findViewByPosition(
								linearLayoutManager.findLastCompletelyVisibleItemPosition());

						if (lastCompletelyVisibleItemView != null) {
							final int[] location = new int[2];
							lastCompletelyVisibleItemView.getLocationOnScreen(location);
							int childBottom = location[1] + lastCompletelyVisibleItemView.getMeasuredHeight();
							getLocationOnScreen(location);
							int recyclerBottom = location[1] + getMeasuredHeight();
							atBottom = childBottom <= recyclerBottom;
						}
					}
					return atBottom;
				}
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
				// For a staggered grid, reaching the last index in any one column is enough to
				// count as at the bottom.
				int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
				int lastIndex = staggeredGridLayoutManager.getItemCount() - 1;

				// 任一列的最后位置为最后一个条目
				for (int lastPosition : lastPositions) {
					if (lastPosition == lastIndex) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	/**
	 * Has no effect if called before the adapter exists.
	 */
	public void setOnScrollMenuItemSelectListener(OnScrollMenuItemSelectListener listener) {
		if (adapter != null) {
			adapter.setListener(listener);
		}
	}

	/**
	 * Re-applies the edge scaling after each full layout and after each vertical scroll step, so
	 * the effect follows the finger.
	 */
	class ScaleLayoutManager extends LinearLayoutManager{

		ScaleLayoutManager(Context context) {
			super(context);
		}

		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			super.onLayoutChildren(recycler, state);
			applyScaleEffect();
		}

		@Override
		public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
			int scroll = super.scrollVerticallyBy(dy, recycler, state);
			applyScaleEffect();
			return scroll;
		}

		/**
		 * Only the second and second-to-last attached rows get a partial factor, taken from how
		 * far their edge sits past the list edge and divided by the row height plus spacing. Inner
		 * rows keep 1, and the first and last attached rows are made fully transparent.
		 */
		private void applyScaleEffect() {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				int childCount = getChildCount();
				// With fewer than 3 items or attached rows, the loop stops before changing
				// anything, so all rows keep their current scale and alpha.
				if (view == null || getItemCount() < 3 || childCount < 3)
					break; // 条目不足3个：无效果
				float scaleFactor = 1.0f; // 默认1.0f为正常比例
				if (i < childCount - 1 && i > 0) {	// 可显示区域除了首和尾的第一个
					if (i == 1) {	// 顶部可显示区域
						// With a row height of 100, spacing 10 and an offset from the list top of
						// 65, the factor is (65 - 10) / 110 = 0.5.
						scaleFactor = (float) (view.getTop() - ((RecyclerView) view.getParent()).getTop() - itemDecoration) / (view.getHeight() + itemDecoration);
					} else if (i == childCount - 2){	// 底部可显示区域
						scaleFactor = (float) (view.getBottom() - ((RecyclerView) view.getParent()).getBottom()) / (view.getHeight() + itemDecoration);
					}
					scaleFactor = Math.abs(scaleFactor);
				}

				// Alpha follows the raw factor but drops to 0 below 0.1, so a barely shown row
				// disappears entirely.
				float transparencyFactor = scaleFactor < 0.1 ? 0.0f : scaleFactor;
				// 比例为1.0时保持正常比例；反之，缩放至0.5~1
				scaleFactor = scaleFactor < 1 ? 0.5f * scaleFactor + 0.5f : scaleFactor;
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				if (i == 0 || i == childCount - 1) {
					view.setAlpha(0.0f);
				} else {
					view.setAlpha(transparencyFactor);
				}
			}
		}
	}

	class SpacingDecoration extends RecyclerView.ItemDecoration {

		private int spacing;

		SpacingDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Only the top inset is set, so every row, including the first placeholder, gets the
			// gap above it.
			outRect.top = spacing;
		}
	}
	
	/**
	 * Adapter position p maps to items[p - 1]. Positions 0 and items.size() + 1 are blank padding
	 * rows that let real items scroll away from the edge rows, which the layout manager hides.
	 */
	public class MenuAdapter extends RecyclerView.Adapter {
		private List<MenuItem> items;
		private OnScrollMenuItemSelectListener listener;
		private ViewGroup selectedBackground;
		/**
		 * Stored as an adapter position, so the default of 0 points at the leading placeholder and
		 * no real item shows as selected.
		 */
		private int selectedPosition = 0;

		private MenuAdapter() {
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItemHolder((ItemHolder) holder, position);
		}

		public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
			View itemView = View.inflate(parent.getContext(), AppResources2.layout.scroll_menu_bar_layout, null);
			// Each row is forced to a barWidth by barWidth square, regardless of the inflated
			// layout's own size.
			itemView.setLayoutParams(new ViewGroup.LayoutParams(barWidth, barWidth));
			return new ItemHolder(itemView);
		}
		
		public void bindItemHolder(ItemHolder holder, final int position) {
			// 首尾两个位置为空白占位条目
			if (position == 0 || position == items.size() + 1) {
				holder.icon.setBackground(null);
				holder.icon.setImageDrawable(null);
				holder.background.setBackground(null);
				holder.itemView.setOnClickListener(null);
				return;
			}
			
			// Real items start at adapter position 1, hence the offset of one.
			final MenuItem item = items.get(position - 1);

			String color = item.color;
			if (color != null) {
				// The colour string goes through Color.parseColor, so it must be a format that
				// method accepts; a null colour leaves whatever background the recycled view
				// already had.
				holder.icon.setBackground(ButtonDrawables.createGradient(Color.parseColor(color), ScreenUtils2.dpToPx(18.0F)));
			}

			// An item named "_matte", or one with no name, shows only its colour gradient with no
			// image on top.
			if (item.iconName != null && !"_matte".equals(item.iconName)) {
				holder.icon.setImageResource(item.iconRes);
			} else {
				holder.icon.setImageDrawable(null);
			}

			// Remembers the highlighted row's background so the next click can clear it without
			// rebinding the list.
			if (selectedPosition == position) {
				holder.background.setBackground(getResources().getDrawable(AppResources2.drawable.white_circle));
				selectedBackground = holder.background;
			} else {
				holder.background.setBackground(null);
			}
			
			// The click moves the white-circle highlight from the previous row to this one and
			// stores the position. The position is captured at bind time, so it stays correct only
			// while the list is unchanged.
			holder.itemView.setOnClickListener(v -> {
				if (selectedBackground != null) {
					selectedBackground.setBackground(null);
				}
				
				selectedBackground = holder.background;
				selectedBackground.setBackground(getResources().getDrawable(AppResources2.drawable.white_circle));
				selectedPosition = position;
				
				// Centring the tapped row happens only when a listener is set.
				if (listener != null) {
					listener.onItemSelected(position, item);
					ScreenUtils2.scrollToCenter(recyclerView, holder.itemView, recyclerView.getHeight(), false, true);
				}
			});
		}

		@Override
		public int getItemCount() {
			// Two more than the caller's items, to hold the blank rows at both ends.
			return items.size() + 2;
		}
		
		public void setItems(List<MenuItem> items) {
			this.items = items;
		}
		
		void setListener(OnScrollMenuItemSelectListener listener) {
			this.listener = listener;
		}
		
		void setSelectedPosition(int position) {
			this.selectedPosition = position;
		}

		public class ItemHolder extends RecyclerView.ViewHolder {
			ImageView icon;
			ViewGroup background;

			ItemHolder(View itemView) {
				super(itemView);
				icon = itemView.findViewById(AppResources2.id.scroll_menu_bar_item_view);
				background = itemView.findViewById(AppResources2.id.scroll_menu_bar_item_bg);
			}
		}
	}
	
	public static class MenuItem {
		public int  iconRes;	//用于color相片的resID
		public String iconName; //用于设置 背景 color 相片件的名字
		public String color; //用于color面板的 颜色值
		
		public MenuItem(String color, int iconRes, String iconName) {
			this.color = color;
			this.iconRes = iconRes;
			this.iconName = iconName;
		}

		/**
		 * This form leaves iconRes at 0, so it suits items shown only as a colour or marked
		 * "_matte".
		 */
		public MenuItem(String color, String iconName) {
			this.color = color;
			this.iconName = iconName;
		}
	}
	
	public interface OnScrollMenuItemSelectListener {
		void onItemSelected(int position, MenuItem item);
	}
}
