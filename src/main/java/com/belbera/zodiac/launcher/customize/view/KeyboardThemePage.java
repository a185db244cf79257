/*
 * Once its children are inflated, sets up a two-column padded grid of keyboard themes and starts
 * loading the themes into the adapter.
 */
package com.belbera.zodiac.launcher.customize.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.view.recyclerview.SafeGridLayoutManager;
import com.priledor.style.picscollage.GridSpacingDecoration;
import com.priledor.style.picscollage.KeyboardThemeAdapter;
import com.priledor.style.picscollage.ViewUtils;

public class KeyboardThemePage extends LinearLayout {
	public KeyboardThemePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		Context context = getContext();
		// The recycler view exists only after inflation, which is why this setup runs in
		// onFinishInflate rather than in the constructor.
		RecyclerView recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.aw7);

		KeyboardThemeAdapter adapter = new KeyboardThemeAdapter(context);

		Resources resources = context.getResources();
		int allPadding = resources.getDimensionPixelSize(R.dimen.kl);
		int spacing = resources.getDimensionPixelSize(R.dimen.km);
		recyclerView.setPadding(allPadding, allPadding, allPadding, allPadding);
		// Turning off clip-to-padding lets items scroll through the padding instead of being cut
		// off at its edge.
		recyclerView.setClipToPadding(false);
		recyclerView.setLayoutManager(new SafeGridLayoutManager(context, 2));
		// The span count here must match the grid layout manager's 2 for the spacing to line up
		// with the columns.
		recyclerView.addItemDecoration(new GridSpacingDecoration(2, spacing, false, false));
		recyclerView.setAdapter(adapter);

		adapter.loadThemes();

		CustomizeActivity.setupRecyclerView(context, recyclerView, true);
	}
}
