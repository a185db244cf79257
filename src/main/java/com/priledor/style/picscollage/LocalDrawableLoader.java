/*
 * Theme pager image strategy for drawables already in memory. Only the first page's bitmap is
 * reported to the inherited listener, and loading by URL is rejected.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.belbera.zodiac.launcher.view.ThemeViewPager;

public class LocalDrawableLoader extends ThemeViewPager.Strategy {

	public LocalDrawableLoader() {
		super();
	}

	@Override
	public void loadDrawable(ImageView views, int position, Drawable drawable) {
		views.setImageDrawable(drawable);
		// Drawables that are not bitmap-backed are displayed but never reported.
		if (position == 0 && drawable instanceof BitmapDrawable) {
			listener.onBitmapLoaded(((BitmapDrawable) drawable).getBitmap());
		}
	}

	@Override
	public void loadUrl(ImageView views, int position, String url) {
		throw new IllegalStateException("Should load local drawable");
	}
}
