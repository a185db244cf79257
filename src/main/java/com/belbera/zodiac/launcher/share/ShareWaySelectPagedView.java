/*
 * Lays out share-target apps as a paged grid and, on a tap, shares a file through the chosen app
 * and finishes the hosting activity. setGrid sets the cell counts per page, and showApps rebuilds
 * the pages from a list of ResolveInfo. Each cell carries its ResolveInfo as a tag, from which
 * onClick reads the target package. The file and source stored by setShareFile and setSource are
 * read only at click time. The constructor casts the context, so it must be an Activity.
 */
package com.belbera.zodiac.launcher.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.PagedView;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EventTracker;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ShareHelper;

import java.io.File;
import java.util.List;

public class ShareWaySelectPagedView extends PagedView implements View.OnClickListener {

    /**
     * columnCount times rowCount; showApps divides app indices by it to find each page.
     */
    private int itemsPerPage;

    /**
     * -1 while no page exists; onAttachedToWindow reads it to tell whether more than one page was
     * built.
     */
    private int lastPageIndex = -1;

    private File shareFile;
    private String source;
    private Activity activity;

    public ShareWaySelectPagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A 3 by 3 grid with no padding, kept until another setGrid call replaces it.
        setGrid(3, 3, 0);

    }

    public void setShareFile(File file){
        shareFile = file;
    }
    public void setSource(String source){
        this.source = source;
    }

    void setGrid(int widthInCells, int heightInCells, int cellPadding) {
        columnCount = widthInCells;
        rowCount = heightInCells;
        itemsPerPage = columnCount * rowCount;
        this.cellPadding = cellPadding;

        requestLayout();
    }

    private void clearPages() {
        removeAllViews();
        pageCount = 0;
        lastPageIndex = -1;
    }

    void showApps(List<ResolveInfo> apps) {
        clearPages();
        int cellIndex = 0;
        int pageIndex;
        int slotIndex;
        int cellX;
        int cellY;

        // With 9 items per page and 3 columns, index 11 maps to page 1, slot 2, column 2 of row 0.
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo resolveInfo = apps.get(i);
            cellIndex = i;

            pageIndex = cellIndex / itemsPerPage;
            slotIndex = cellIndex - (pageIndex * itemsPerPage);
            cellX = slotIndex % columnCount;
            cellY = slotIndex / columnCount;

            ShareCellLayout currentPage;
            // Indices rise one at a time, so a page index above lastPageIndex is always the next
            // page, created once; later apps on that page fetch it back with getPageAt.
            if (pageIndex > lastPageIndex) {
                currentPage = new ShareCellLayout(getContext());
                currentPage.setLineNum(rowCount);
                currentPage.setColumnNum(columnCount);
                addView(currentPage, pageIndex, new PagedView.LayoutParams(getWidth(), getHeight()));
            } else {
                currentPage = (ShareCellLayout) getPageAt(pageIndex);
            }

            currentPage.addView(createAppView(resolveInfo), slotIndex);
            lastPageIndex = pageIndex;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The indicator shows only if showApps built a second page before attachment; with 0 or -1
        // it stays hidden.
        pageIndicator.setVisibility(lastPageIndex > 0 ? VISIBLE : INVISIBLE);
    }

    private View createAppView(ResolveInfo resolveInfo) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.ww, null, false);

        TextView labelView = (TextView) view.findViewById(R.id.bhv);
        view.setOnClickListener(this);

        labelView.setText(getAppLabel(resolveInfo.activityInfo.packageName));

        ImageView iconView = (ImageView) view.findViewById(R.id.atu);
        Drawable icon = null;
        try {
            PackageManager packageManager = BaseApplication.getContext().getPackageManager();
            icon = packageManager.getApplicationIcon(resolveInfo.activityInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package is not found, icon stays null and the cell shows no image.
        iconView.setImageDrawable(icon);
        // onClick reads this tag back to pick the target package.
        view.setTag(resolveInfo);

        return view;
    }

    @Override
    public void onPagesMeasured(int[] pageContentWidths) {
    }

    @Override
    public void onInterceptTouch(MotionEvent motionEvent) {

    }

    @Override
    public void onClick(View v) {
        ResolveInfo resolveInfo = (ResolveInfo) v.getTag();
        Logger.d("clickView", v+"");
        EventTracker.track("Alert_ShareBy_IconClicked");
        ShareHelper.share(resolveInfo.activityInfo.packageName,activity,shareFile,source);
        // The activity is finished right after the share hands off, so any choice closes the
        // screen.
        activity.finish();
    }



    private String getAppLabel(String packageName) {
        PackageManager packageManager = BaseApplication.getContext().getPackageManager();

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // An unknown package yields the label "???" instead of an exception.
        return applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo).toString() : "???";
    }
}
