package com.belbera.zodiac.launcher.applock.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.PanelAreaAdapter;

/**
 * Upper panel of the lock screen: a pager whose first page is see-through (the locked app's icon
 * and name show beneath it) and whose next page holds the app-lock ad when one was loaded.
 */
public class PresentationPanelArea extends FrameLayout {

    public interface PageListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    private ViewPager pager;
    private PanelAreaAdapter adapter;
    private String packageName;
    private Drawable appIcon;
    private CharSequence appName;

    public PresentationPanelArea(Context context) {
        this(context, null);
    }

    public PresentationPanelArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, PageListener listener) {
        pager = new ViewPager(context);
        adapter = new PanelAreaAdapter(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The app the lock screen is shown for. */
    public void bindPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setAppInfo(Drawable icon, CharSequence name) {
        appIcon = icon;
        appName = name;
        setContentDescription(name);
    }

    /** Each showing starts on the see-through page. */
    public void onShow() {
        if (pager != null) {
            pager.setCurrentItem(0, false);
        }
    }

    public void onHide() {
        if (pager != null) {
            pager.setCurrentItem(0, false);
        }
    }

    public boolean hasAd() {
        return adapter != null && adapter.hasNativeAd();
    }

    public int getAdsPagerCurrentItem() {
        return pager == null ? 0 : pager.getCurrentItem();
    }

    public void startPanelAnimation(Animation animation) {
        startAnimation(animation);
    }

    /** Drops the ad page; the see-through page stays. */
    public void release() {
        if (adapter != null) {
            adapter.releaseNativeAd2();
        }
        packageName = null;
    }
}
