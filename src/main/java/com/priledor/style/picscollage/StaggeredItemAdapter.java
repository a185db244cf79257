/*
 * Adapter for a staggered grid whose view type comes from each TaggedItem's index. Views are built
 * by ItemViewFactory, and before the base binding runs, rows of types 1, 2 and 3 are made to span
 * every column.
 */
package com.priledor.style.picscollage;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.base.BaseItemView;

/**
 * StaggeredGridLayoutManager的部分item是通栏和部分item作为两列显示。
 */
public class StaggeredItemAdapter extends BaseItemAdapter 
{
    public ItemViewFactory itemFactory;
    
    public StaggeredItemAdapter()
    {
        itemFactory = new ItemViewFactory();
    }

    @Override
    protected View createItemView(ViewGroup parent, int itemViewType)
    {
        return createFactoryItemView(parent, itemViewType);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast assumes every holder this adapter creates is an ItemHolder.
        bindItem((ItemHolder)holder, position);
    }

    protected BaseItemView createFactoryItemView(ViewGroup parent, int itemViewType)
    {
        return itemFactory.create(parent.getContext(), itemViewType);
    }

    @Override
    public void bindItem(ItemHolder holder, int position)
    {
        final int type = getItemViewType(position);
        
        // Views are recycled per view type, so type 0 views never receive these full-span params
        // and keep the default single-column placement.
        if (type == 1 || 
        	type == 2 || 
        	type == 3)
        {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }

        // The layout params are set first so the base binding works on a view that already has its
        // final span.
        super.bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position)
    {
        TaggedItem item = (TaggedItem) getItem(position);
    	// Items must be TaggedItem instances; the index maps straight to the factory's type, so it
    	// must be 0 to 3.
    	return item.getIndex();
    }
}
