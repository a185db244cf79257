/*
 * Hosts the share-target pager, sizes its content box to the screen and returns the pager to its
 * first page on taps outside that box. onFinishInflate finds the child views and calls
 * applyLayout. applyLayout fits as many icon rows and columns as about 70% of the screen height
 * and 95% of its width allow, centers the box with margins and passes the grid to the pager. share
 * loads the file through ShareHelper, and its callback gives the pager the file, the source and
 * the share targets.
 */
package com.belbera.zodiac.launcher.share;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.ShareHelper;

import java.io.File;

public class ShareWaySelectView extends FrameLayout implements View.OnClickListener{


    private View contentView;
    private ShareWaySelectPagedView pagedView;

    private Button firstButton;
    private Button secondButton;
    private Activity activity;

    private GestureDetector gestureDetector;

    public ShareWaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity)context;
        gestureDetector = new GestureDetector(context, new TapListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.bhw);
        pagedView = (ShareWaySelectPagedView)findViewById(R.id.bhy);

        firstButton = (Button)findViewById(R.id.ao_);
        secondButton = (Button)findViewById(R.id.aoa);

        // densityDpi over 160 is the dp-to-px scale, applied to the fixed 52 dp part of
        // separatorHeight.
        float dm = getContext().getResources().getDisplayMetrics().densityDpi / 160f;
        applyLayout(PackageUtils.getScreenSize(activity), dm);
    }
    private void applyLayout(Point frame, float dm) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();

        Resources resources = activity.getResources();

        // Space in the box that is not icon rows: 52 dp plus two dimensions, with the page-height
        // dimension added next.
        float separatorHeight = 52 * dm + resources.getDimension(R.dimen.y4) + resources.getDimension(R.dimen.y2);
        float maxPageHeight = resources.getDimension(R.dimen.xx) + separatorHeight;
        float maxPageWidth = resources.getDimension(R.dimen.y3) * 2;
        float appIconHeight = resources.getDimension(R.dimen.xy);
        float appIconWidth = resources.getDimension(R.dimen.xz);


        // With a 1920 px screen, 400 px of fixed height and 200 px icons, itemHeight is floor(1344
        // - 400) = 944, row is 4 and height is ceil(800 + 400) = 1200.
        double itemHeight = Math.floor(0.7 * frame.y - maxPageHeight);
        int row = (int) (itemHeight / appIconHeight);
        int height = (int) Math.ceil(row * appIconHeight + maxPageHeight);

        // Columns follow the same rule over 95% of the width, with twice the y3 dimension as the
        // fixed part.
        double itemWidth = Math.floor(0.95 * frame.x - maxPageWidth);
        int col = (int) (itemWidth / appIconWidth);
        int width = (int) (Math.ceil(col * appIconWidth) + maxPageWidth);

        // The minimum of one applies only to the grid given to setGrid; width and height were
        // computed from the counts before the clamp.
        if (col < 1) {
            col = 1;
        }
        if (row < 1) {
            row = 1;
        }
        int mWidth = Math.round(width);
        int mHeight = Math.round(height);

        // Equal margins center the box: a 1200 px height on a 1920 px screen leaves 360 px above
        // and below.
        int x = (frame.x - mWidth) / 2;
        int y = (frame.y - mHeight) / 2;

        lp.setMargins(x, y, x, y);
        contentView.setLayoutParams(lp);

        pagedView.setGrid(col, row, resources.getDimensionPixelSize(R.dimen.y3));


    }

    public void share(String filePath, String source){
        ShareHelper.loadShareFile(getContext(), filePath, new ShareHelper.LoadShareFileCallback() {
            @Override
            public void onFileLoaded(File file) {
                boolean hasFile = false;
                // Without an existing file, the pager's share file is left unchanged and false
                // goes to queryShareTargets.
                if(null != file && file.exists()){
                    hasFile = true;
                    pagedView.setShareFile(file);
                }

                pagedView.setSource(source);
                pagedView.setVisibility(INVISIBLE);
                pagedView.setVisibility(VISIBLE);

                pagedView.showApps(ShareHelper.queryShareTargets(hasFile));
            }
        });
    }



    @Override
    public void onClick(View v) {
        if(v == firstButton){

        }else if(v == secondButton){

        }
        // Any click returns the pager to its first page.
        resetPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // True is returned so the rest of each gesture keeps reaching the detector.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {
        private TapListener() {}

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Raw coordinates are screen-based, the same space as the on-screen location that
            // isInside compares them with.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            if (!isInside(x, y)) {
                // A tap outside the content box returns the pager to page 0 and consumes the tap.
                resetPage();
                return true;
            }
            return false;
        }
    }

    private boolean isInside(int x, int y){
        int[] contentLocation = new int[2];
        contentView.getLocationOnScreen(contentLocation);
        return new Rect(contentLocation[0], contentLocation[1], contentLocation[0] + contentView.getWidth(), contentLocation[1] + contentView.getHeight()).contains(x, y);
    }

    private void resetPage(){
        pagedView.setCurrentPage(0);
    }
}
