/*
 * Shows theme preview images full screen in a swipeable pager, using image URLs and a start page
 * taken from the intent. Each page shows a placeholder until a bitmap cached under that URL's
 * hashCode is available. When the load-complete event arrives, the adapter is rebuilt and the
 * current page restored, so newly cached bitmaps appear. Tapping any image logs the event and
 * closes the screen with an exit animation.
 */
package com.belbera.zodiac.launcher.customize.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AttachRedrawView;
import com.priledor.style.picscollage.BasePagerAdapter;
import com.priledor.style.picscollage.BitmapCache;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeOnlinePreviewActivity extends AttachRedrawView implements View.OnClickListener,
        EventReceiver {
    /**
     * Extra keys shared by createIntent and onCreate.
     */
    private static final String KEY_IMAGE_URL = "img.url";
    private static final String KEY_CURRENT_PAGE = "current.page";

    private List<String> imageUrls;
    private ViewPager viewPager;
    private BasePagerAdapter pagerAdapter;

    public static Intent createIntent(ArrayList<String> urls, int currentPage) {
        Intent intent = new Intent(BaseApplication.getContext(), ThemeOnlinePreviewActivity.class);
        intent.putStringArrayListExtra(KEY_IMAGE_URL, urls);
        intent.putExtra(KEY_CURRENT_PAGE, currentPage);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls = getIntent().getStringArrayListExtra(KEY_IMAGE_URL);
        // Without a URL list there is nothing to page through, so it closes before any layout or
        // event registration.
        if (imageUrls == null) {
            finish();
            return;
        }
        ActivityUtils.prepareFullscreen(this);

        setContentView(R.layout.e3);
        ViewUtils.findView(this, android.R.id.content).setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // Registered before the pager is built and unregistered in onDestroy.
        EventBus.register("theme.preview.image.load.complete", this);

        viewPager = (ViewPager) ViewUtils.findView(this, R.id.a39);
        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Starts on the requested page, or on page 0 when the extra is absent.
        viewPager.setCurrentItem(getIntent().getIntExtra(KEY_CURRENT_PAGE, 0));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // State 2 is the settling state, so this logs once each time a released swipe
                    // animates toward a page.
                    case 2:
                        Analytics.logEvent("Theme_Detail_FullPreview_Slided");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        AppConfig.setupWindow(this);
        // Applies full-screen mode 350 ms after attach instead of at once.
        MainThreadHandler.postDelayed(() -> ActivityUtils.applyFullscreen(ThemeOnlinePreviewActivity.this), 350);
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("Theme_Detail_FullPreview", new String[]{"Type", "Zoom Out"});
        finish();
        overridePendingTransition(0, R.anim.b6);
    }

    @Override
    public void onReceive(String event, EventData data) {
        int cur = viewPager.getCurrentItem();
        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(cur);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    class PreviewPagerAdapter extends BasePagerAdapter {

        private PreviewPagerAdapter() {}

        @Override
        public int getCount() {
            // imageUrls is never null here, because onCreate closes the screen first when it is
            // missing.
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is its own ImageView, so identity is the match.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ThemeOnlinePreviewActivity.this);
            imageView.setImageResource(R.drawable.aoa);
            imageView.setOnClickListener(ThemeOnlinePreviewActivity.this);
            imageView.setBackgroundColor(Color.BLACK);
            // An empty URL or a cache miss keeps the placeholder with the default scale type; a
            // hit is stretched to fill the page.
            if (!TextUtils.isEmpty(imageUrls.get(position))) {
                Bitmap bitmap = BitmapCache.get(imageUrls.get(position).hashCode());
                if (bitmap != null) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmap);
                }
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }
}
