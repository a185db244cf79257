package com.belbera.zodiac.launcher.desktop.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.SearchPrefs;

/**
 * The search bar (on the desktop and at the top of the minus-one page): a hint line; a tap opens
 * the search page (SearchLayout), a long press on the desktop offers to remove it. On the minus-one
 * page it is drawn white on the page's light background.
 */
public class SearchBar extends FrameLayout {
    private final TextView hint;
    private boolean inMinusOnePage;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        hint.setText(R.string.desktop_search_hint);
        hint.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(16);
        hint.setPadding(padding, 0, padding, 0);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            Analytics.logEvent("SearchBar_Clicked", "from", inMinusOnePage ? "MinusOne" : "Desktop");
            Launcher.getLauncher(getContext()).openSearch(inMinusOnePage);
        });
        // A long press on the desktop's bar offers to remove it (the remove-search-bar tip); confirmed, it goes.
        setOnLongClickListener(v -> {
            if (!inMinusOnePage) {
                GuideManager.getInstance().showTip(getContext(), GuideManager.GuideType.REMOVE_SEARCH_BAR_TIP, (Runnable) () -> {
                    SearchPrefs.setShowSearchBar(false);
                    EventBus.post("search.show.on.home.setting.changed");
                });
            }
            return !inMinusOnePage;
        });
        setINMinusOnePage(false);
    }

    /** On the minus-one page: white bar with dark text; on the desktop: translucent with white text. */
    public void setINMinusOnePage(boolean inMinusOnePage) {
        this.inMinusOnePage = inMinusOnePage;
        hint.setTextColor(inMinusOnePage ? 0x99000000 : Color.WHITE);
        setBackground(RoundDrawables.create(inMinusOnePage ? Color.WHITE : 0x66000000, DisplayUtils.dpToPx(24), false));
    }
}
