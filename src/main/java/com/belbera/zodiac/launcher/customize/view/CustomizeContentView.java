/*
 * Shows one customize page at a time inside a frame. setChildSelected clears the frame, and
 * PageManager inflates the layout for the given index and configures the online theme or wallpaper
 * page from fields on the hosting activity. It also binds the host's customize service when the
 * page accepts one, and remembers the page as current. Later service bindings and local-page
 * lookups reach only that current page. The context must be a CustomizeHost, and also a
 * CustomizeActivity for the first two layouts.
 */
package com.belbera.zodiac.launcher.customize.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.priledor.style.picscollage.CustomizeHost;
import com.priledor.style.picscollage.CustomizeServiceListener;
import com.themelab.launcher.ICustomizeService;

public class CustomizeContentView extends FrameLayout implements CustomizeServiceListener {

	static class PageManager implements CustomizeServiceListener {
		private CustomizeContentView owner;
		private Context context;
		private CustomizeHost host;
		private LayoutInflater inflater;

		private View currentPage;

		PageManager(CustomizeContentView owner) {
			this.owner = owner;
			context = owner.getContext();
			host = (CustomizeHost) context;
			inflater = LayoutInflater.from(context);
		}

		public LocalCustomizePage getLocalPage() {
			if (currentPage instanceof LocalCustomizePage) {
				return (LocalCustomizePage) currentPage;
			}
			return null;
		}

		@Override
		public void bindService(ICustomizeService service) {
			if (currentPage instanceof CustomizeServiceListener) {
				((CustomizeServiceListener) currentPage).bindService(service);
			}
		}

		/**
		 * Indexed by pageOrder; a value outside 0 to 3 throws ArrayIndexOutOfBoundsException in
		 * inflatePage.
		 */
		private int[] layoutIds = {
				R.layout.u5,
				R.layout.u9,
				R.layout.ny,
				R.layout.q3,
		};

		View inflatePage(int pageOrder) {
			int layoutId = layoutIds[pageOrder];
			// Inflated with the owner as parent but not attached, so its layout params suit the
			// frame; setChildSelected adds it afterwards.
			View page = inflater.inflate(layoutId, owner, false);
			setupPage(layoutId, page);
			// When the service is still null, the page is bound later through bindService, which
			// forwards to the current page.
			ICustomizeService service = host.getCustomizeService();

			if (page instanceof CustomizeServiceListener && service != null) {
				((CustomizeServiceListener) page).bindService(service);
			}
			currentPage = page;
			return page;
		}

		private void setupPage(int layoutId, View page) {
			if (layoutId == R.layout.u5) {
				((OnlineThemePage) page).setup(((CustomizeActivity) context).themeTabIndex);
			} else if (layoutId == R.layout.u9) {
				CustomizeActivity activity = (CustomizeActivity) context;
				int pageOrder = activity.wallpaperPageIndex;

				if (pageOrder >= 0) {
					OnlineWallpaperPage pageImpl = (OnlineWallpaperPage) page;
					pageImpl.setup(pageOrder);
					String wallpaperMainTag = activity.wallpaperMainTag;

					if (!TextUtils.isEmpty(wallpaperMainTag)) {
						pageImpl.selectMainTag(pageOrder, wallpaperMainTag);
						// Clearing the tag means it is applied only on the first wallpaper setup
						// after it was set.
						activity.wallpaperMainTag = "";
					}
				}
			}
		}
	}

	private PageManager manager;

	public CustomizeContentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.manager = new PageManager(this);
	}

	public LocalCustomizePage getLocalCustomizePage() {
		return manager.getLocalPage();
	}

	@Override
	public void bindService(ICustomizeService service) {
		manager.bindService(service);
	}

	public void setChildSelected(int pageOrder) {
		removeAllViews();
		View page = manager.inflatePage(pageOrder);
		addView(page);
	}

}
