/*
 * Shows the intruder photos whose file paths come in the intent's image-list extra, one per page
 * of a ViewPager, opening on the page given by the index extra.
 */
package com.belbera.zodiac.launcher.applock.intruderselfie;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priledor.style.picscollage.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen intruder photos, paged, starting at the tapped one.
 */
public class IntruderImageActivity extends BaseActivity {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST");
        // A missing list extra gives an empty pager rather than a null list in getCount.
        final ArrayList<String> images = paths == null ? new ArrayList<>() : paths;
        pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(IntruderImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The file is decoded again each time the pager builds this page; if it cannot be
                // decoded, decodeFile returns null and the page stays empty.
                image.setImageBitmap(BitmapFactory.decodeFile(images.get(position)));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // False jumps to the tapped photo without a scroll animation; the index defaults to 0.
        pager.setCurrentItem(getIntent().getIntExtra("INTENT_EXTRA_IMAGE_INDEX", 0), false);
    }

}
