/*
 * Theme pager image strategy that fetches previews by URL, showing a placeholder while loading and
 * an error drawable on failure. Each loaded bitmap is cached under the URL's hash code and
 * announced with a load-complete event. Only position 0 also reaches the inherited listener.
 * Loading by drawable is rejected.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.ThemeViewPager;

public class RemoteUrlImageLoader extends ThemeViewPager.Strategy {

	public RemoteUrlImageLoader() {
		super();
	}

	@Override
	public void loadDrawable(ImageView views, int position, Drawable drawable) {
		throw new IllegalStateException("Should load remote url");
	}

	@Override
	public void loadUrl(final ImageView view, final int position, final String url) {
		// Requests RGB 565 decoding, which stores two bytes per pixel and no alpha, halving memory
		// compared with ARGB 8888 when the decoder honours it.
		ImageLoader.with(view.getContext())
				.asBitmap()
				.load(url)
				.placeholder(R.drawable.aoa)
				.error(R.drawable.ao_)
				.format(DecodeFormat.PREFER_RGB_565)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						showBitmap(resource, transition);
					}

					@Override
					public void onLoadStarted(Drawable placeholder) {
						view.setImageDrawable(placeholder);
					}

					void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
						view.setImageBitmap(bitmap);
						BitmapCache.put(url.hashCode(), bitmap);
						EventBus.post("theme.preview.image.load.complete");
						// Only the first page's bitmap is passed on, for example for deriving the
						// theme's background.
						if (position == 0) {
							listener.onBitmapLoaded(bitmap);
						}
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						view.setImageDrawable(errorDrawable);
					}
				});
	}
}
