/*
 * Pages are built per group by FragmentPagerAdapter, which reuses fragments by item id. setGroups
 * increments a generation counter that becomes the high half of each item id, and getItemPosition
 * always reports POSITION_NONE, so pages are rebuilt after every data change. instantiateItem sets
 * this adapter as listener again, because a fragment that the FragmentManager already holds is
 * returned without getItem being called.
 */
package com.priledor.style.picscollage;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.lantavel.colorcam.sticker.Sticker;
import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.List;

/**
 * One StickerDetailFragment page per group. Sticker selections from any page are forwarded to a
 * single outside listener.
 */
public class StickerGroupPagerAdapter extends FragmentPagerAdapter implements StickerDetailFragment.StickerSelectListener {

    private List<StickerGroup> groups;
    /**
     * The fragment most recently built by getItem, which is not necessarily the page on screen.
     */
    private StickerDetailFragment currentFragment;
    private OnStickerSelectedListener listener;
    private int generation;

    public StickerGroupPagerAdapter(FragmentManager fragmentManager, List<StickerGroup> groups) {
        super(fragmentManager);
        this.groups = groups;
    }

    @Override
    public Fragment getItem(int position) {
        currentFragment = StickerDetailFragment.newInstance(groups.get(position));
        currentFragment.setListener(this);
        return currentFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        ((StickerDetailFragment) item).setListener(this);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The generation goes in the high 32 bits and the position in the low bits; generation 2
        // with position 3 gives 8589934595, so a new generation never matches an old fragment's
        // id.
        return ((long) generation << 32) + position;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the position as text, for example "0".
        return "" + position;
    }

    public void setGroups(List<StickerGroup> groups) {
        this.groups = groups;
        // The generation is raised before notifying, so the rebuilt pages get new ids.
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: always recreate pages on data change
        return -2;
    }

    public void setListener(OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        if (listener != null) {
            listener.onStickerSelected(sticker);
        }
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(Sticker sticker);
    }

}
