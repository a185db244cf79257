/*
 * Pager adapter over a list of prebuilt views. Each page is the view at its position, added to the
 * container when instantiated and removed when destroyed, and the view itself serves as the page
 * key.
 */
package com.priledor.style.picscollage;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends BasePagerAdapter {

    /**
     * The list given to the constructor is kept as is, and setViews changes that same list in
     * place.
     */
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setViews(List<View> views) {
        // Passing the held list itself skips clear, which would empty it before addAll; any other
        // list is copied in, so the held list must allow clear and addAll.
        if (views != this.views) {
            this.views.clear();
            this.views.addAll(views);
        }
        notifyDataSetChanged();
    }
}
