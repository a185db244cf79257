/*
 * Extends RecyclerView with header rows kept in a HeaderFooterRecyclerAdapter. The first header is
 * a FrameLayout container holding an optional view inflated from the image attribute (zoomView),
 * with an optional headerView stacked on top; an optional second header view forms its own row.
 * The container is built during construction, and header items are registered with the adapter
 * under ids -9999 and -10000 only when an adapter is already attached. setHeaderView and
 * setSecondHeaderView only store views; they reach the list when showHeaderItems or
 * initHeaderContainer next runs. getAdapter() must return a HeaderFooterRecyclerAdapter whenever
 * headers are added or removed, or the casts throw.
 */
package com.lantavel.colorcam.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.HeaderFooterRecyclerAdapter;

public class RecyclerViewWithHeader extends RecyclerView {
    private View headerView;
    private boolean hideHeader;//是否隐藏头布局
    private FrameLayout headerContainer;
    private View zoomView;
    private View secondHeaderView;

    public RecyclerViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Only inflation with attributes reaches this block; without them there is no header
        // container, and the hide and show methods return early.
        if (attrs != null) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources2.styleable.RecyclerViewWithHeader);
            int headerViewId = typedArray.getResourceId(AppResources2.styleable.RecyclerViewWithHeader_image, 0);
            // A resource id of 0 means the image attribute was not set; zoomView is inflated
            // without a parent so it can later be placed in the header container.
            if (headerViewId > 0) {
                zoomView = mInflater.inflate(headerViewId, null, false);
            }
            initHeaderContainer(typedArray);
            typedArray.recycle();
        }
    }

    //设置是否隐藏头布局
    public void setHideHeader(boolean hideHeader) {
        // Acts only on a change; hideHeader starts false, so a first call to setHideHeader(false)
        // does nothing.
        if (hideHeader != this.hideHeader) {
            this.hideHeader = hideHeader;
            if (hideHeader)
                hideHeaderItems();
            else
                showHeaderItems();
        }
    }

    public void setHeaderView(View headerView) {
        // Null is ignored, so this setter cannot clear a header view that is already stored.
        if (headerView != null) {
            this.headerView = headerView;
        }

    }

    public void setSecondHeaderView(View secondHeaderView) {
        if (secondHeaderView != null) {
            this.secondHeaderView = secondHeaderView;
        }

    }


    //隐藏头布局
    private void hideHeaderItems() {
        // Hiding calls removeRange(0, 2) on the adapter, the counterpart of the header items that
        // showHeaderItems adds.
        if (headerContainer == null || getAdapter() == null)
            return;
        HeaderFooterRecyclerAdapter adapter =
                (HeaderFooterRecyclerAdapter) getAdapter();
        if (adapter != null) {
            adapter.removeRange(0,2);
        }
    }

    //    显示头布局
    private void showHeaderItems() {
        if (headerContainer == null || getAdapter() == null) return;
        HeaderFooterRecyclerAdapter adapter =
                (HeaderFooterRecyclerAdapter) getAdapter();
        if (adapter != null) {
            // Clearing the container first matters: zoomView and headerView may still be its
            // children from an earlier show, and addView throws IllegalStateException for a view
            // that already has a parent.
            headerContainer.removeAllViews();
            if (zoomView != null) {
                headerContainer.addView(zoomView);
            }
            // In a FrameLayout later children draw on top, so headerView sits over zoomView.
            if(headerView != null)
                headerContainer.addView(headerView);
            // 添加view到头部
            adapter.addItem(
                    new HeaderFooterRecyclerAdapter.FixedViewInfo(-9999,
                            new ViewHolder(headerContainer) {
                                @Override
                                public String toString() {
                                    return super.toString();
                                }
                            }));
            // The second header becomes its own adapter item with id -10000 rather than joining
            // the container.
            if (secondHeaderView != null) {
                adapter.addItem(new HeaderFooterRecyclerAdapter.FixedViewInfo(-10000,
                        new ViewHolder(secondHeaderView) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        }));
            }
        }
    }

    /**
     * Returns null when the image attribute was absent.
     */
    public View getZoomView() {
        return zoomView;
    }


    //设置头布局参数,头部占满整行
    public void setHeaderLayoutParams(StaggeredGridLayoutManager.LayoutParams layoutParams) {
        // setFullSpan(true) makes a header take every column of a StaggeredGridLayoutManager; the
        // caller's params object is changed in place and given to the container, while the second
        // header gets fresh full-span MATCH_PARENT by WRAP_CONTENT params.
        if (headerContainer != null) {
            layoutParams.setFullSpan(true);
            headerContainer.setLayoutParams(layoutParams);
        }
        if (secondHeaderView != null) {
            StaggeredGridLayoutManager.LayoutParams layoutParams2 = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.setFullSpan(true);
            this.secondHeaderView.setLayoutParams(layoutParams2);
        }
    }


    public void initHeaderContainer(TypedArray typedArray) {
        // Builds a new container on each call, replacing any earlier one; items are added only if
        // an adapter is attached when this runs.
        headerContainer = new FrameLayout(getContext());
        if (zoomView != null) {
            headerContainer.addView(zoomView);
        }
        if(headerView != null)
            headerContainer.addView(headerView);
        HeaderFooterRecyclerAdapter adapter =
                (HeaderFooterRecyclerAdapter) getAdapter();
        if (adapter != null) {
            adapter.addItem(
                    new HeaderFooterRecyclerAdapter.FixedViewInfo(-9999,
                            new ViewHolder(headerContainer) {
                                @Override
                                public String toString() {
                                    return super.toString();
                                }
                            }));
            if (secondHeaderView != null) {
                adapter.addItem(new HeaderFooterRecyclerAdapter.FixedViewInfo(-10000,
                        new ViewHolder(secondHeaderView) {
                            @Override
                            public String toString() {
                                return super.toString();
                            }
                        }));
            }
        }

    }

}
