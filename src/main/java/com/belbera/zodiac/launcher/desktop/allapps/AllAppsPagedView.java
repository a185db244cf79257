/*
 * Rebuilds the drawer's pages from a list of drawer entries. setItems drops the old pages and
 * skips any entry that is not an ItemInfo, or not of the normal, predicted or promotion-game type.
 * It places the rest in list order on 4 x 5 CellLayout pages, starting a new page every 20 apps.
 * Each app becomes a labelled icon that starts its intent through the launcher when tapped.
 */
package com.belbera.zodiac.launcher.desktop.allapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.PagedView;
import com.priledor.style.picscollage.AppDrawerList;
import com.priledor.style.picscollage.IconCache;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Launcher;

import java.util.List;

/**
 * The app drawer's pages: the apps (predicted first, after the game list's entry when it is
 * recommended) on grids of 4 x 5 cells, page after page; a tap starts the app.
 */
public class AllAppsPagedView extends PagedView {
    private static final int COLUMNS = 4;
    private static final int ROWS = 5;

    public AllAppsPagedView(Context context) {
        this(context, null);
    }

    public AllAppsPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inherited cell counts must equal COLUMNS and ROWS, because setItems places icons
        // with those constants.
        cellCountX = COLUMNS;
        cellCountY = ROWS;
    }

    public int getCellCountX() {
        return cellCountX;
    }

    public void setItems(List<AppDrawerList.AppListItem> items) {
        removeAllViews();
        Launcher launcher = Launcher.getLauncher(getContext());
        IconCache iconCache = IconCache.getInstance(getContext());
        int perPage = COLUMNS * ROWS;
        // index counts only apps that are shown, so skipped entries leave no empty cells.
        int index = 0;
        CellLayout page = null;
        for (AppDrawerList.AppListItem item : items) {
            if (!(item.item instanceof ItemInfo) || (item.type != AppDrawerList.AppListItem.ItemType.NORMAL
                    && item.type != AppDrawerList.AppListItem.ItemType.PREDICTED
                    && item.type != AppDrawerList.AppListItem.ItemType.PROMOTION_GAME)) {
                continue;
            }
            final ItemInfo app = (ItemInfo) item.item;
            // A page is made at each multiple of perPage; for example, the 21st shown app (index
            // 20) opens the second page.
            if (index % perPage == 0) {
                page = new CellLayout(getContext());
                page.setGridSize(COLUMNS, ROWS);
                addView(page, getPageLayoutParams());
            }
            int cell = index % perPage;
            TextView icon = new TextView(getContext());
            icon.setText(app.title);
            icon.setTextColor(Color.WHITE);
            icon.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            icon.setSingleLine(true);
            // The item's own icon is tried first, and the cache is asked by intent only when it
            // returns null.
            Bitmap bitmap = app.getIcon((com.priledor.style.picscollage.AppModel) null);
            if (bitmap == null) {
                bitmap = iconCache.getIcon(app.getIntent());
            }
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // setCompoundDrawables draws by the drawable's bounds, so they are set to the bitmap's
            // size.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.setCompoundDrawables(null, drawable, null, null);
            icon.setTag(app);
            icon.setOnClickListener(v -> launcher.startActivityFromView(v, app.getIntent(), app));
            // The cell number gives the column and row; for example, cell 13 is column 1, row 3.
            page.addViewToCellLayout(icon, -1, -1, new CellLayout.LayoutParams(cell % COLUMNS, cell / COLUMNS, 1, 1), true);
            index++;
        }
        // After a rebuild the drawer always opens on its first page.
        setCurrentPage(0);
    }
}
