/*
 * Shows one zoomable photo page per image path, loading each path into a PhotoView as its page is
 * built and removing it when destroyed.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends BasePagerAdapter {

    /**
     * Stored as given, not copied, so removeAt changes the caller's list too.
     */
    private List<String> imagePaths;
    private Context context;
    private ImageView.ScaleType scaleType;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPage(container, position);
    }

    public PhotoPagerAdapter(Context context, List<String> imagePaths, ImageView.ScaleType scaleType) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.scaleType = scaleType;
    }
    
    public int getSize() {
        return imagePaths.size();
    }
    
    public String getPath(int position) {
        return imagePaths.get(position);
    }
    
    /**
     * Does not notify the pager; the caller has to call notifyDataSetChanged, after which
     * getItemPosition's -2 rebuilds every page.
     */
    public void removeAt(int index) {
        imagePaths.remove(index);
    }
    
    public boolean isEmpty() {
        return imagePaths.isEmpty();
    }
    
    public View createPage(ViewGroup container, int position) {
        PhotoView photoView = null;
        // Out-of-range positions return null and add nothing to the container.
        if(position >= 0 && position < imagePaths.size()) {
            final String imgPath = imagePaths.get(position);
            photoView = new PhotoView(container.getContext());
            // A null scale type keeps PhotoView's default.
            if (scaleType != null) {
                photoView.setScaleType(scaleType);
            }
            // An empty or null path still gets a blank PhotoView added as its page.
            if(!TextUtils.isEmpty(imgPath)) {
                ImageLoader.with(context)
                        .load(imgPath)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(photoView);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so no existing page is kept when the data changes.
        return -2;
    }
    
}
