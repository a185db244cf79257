/*
 * Shows one entry of a widget picker: a preview image, a title and a size label. One of the two
 * bind methods fills the labels and stores the item and preview loader. loadPreview later makes a
 * single request to that loader for a square preview, passing this cell along; it runs either
 * directly or on the first layout change. clear cancels any pending request and empties the views
 * so the cell can be reused for another item.
 */
package com.belbera.zodiac.launcher.desktop.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppEntry;
import com.priledor.style.picscollage.IconCache;
import com.priledor.style.picscollage.ImageSpec;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LongPressHelper;
import com.priledor.style.picscollage.ShortcutInfo;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.WidgetInfo;
import com.priledor.style.picscollage.WidgetPreviewLoader;

public class WidgetCell extends LinearLayout implements View.OnLayoutChangeListener {
    /**
     * Multiplier applied to the screen density to get cellSize.
     */
    private static final float MAX_PAGE_WIDTH = 2.6f;
    public int cellSize;
    private String sizeFormat;
    private Object item;
    private WidgetImageView imageView;
    private TextView sizeView;
    private TextView titleView;
    private LongPressHelper touchHelper;
    private WidgetPreviewLoader previewLoader;
    private int previewSize;
    private WidgetPreviewLoader.PreviewRequest previewRequest;

    private Launcher deviceProfile;


    public WidgetCell(Context context) {
        this(context, null);
    }


    public WidgetCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WidgetCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources r = context.getResources();
        deviceProfile = Launcher.from(context);
        touchHelper = new LongPressHelper(this);
        sizeFormat = r.getString(R.string.aqf);
        computeSizes();
        setWillNotDraw(false);
        setClipToPadding(false);
    }

    private void computeSizes() {
        // Example: density 3 gives 3 * 2.6 = 7.8, truncated to a cellSize of 7, and previewSize
        // becomes (int) (7 * 0.8) = 5.
        cellSize = (((int) (deviceProfile.getDeviceProfile().density * MAX_PAGE_WIDTH)));
        previewSize = (int) (cellSize * 0.8f);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bind methods and clear use these views, so they must only be called after inflation
        // has finished.
        imageView = (WidgetImageView) findViewById(R.id.bo7);
        titleView = (TextView) findViewById(R.id.bo5);
        sizeView = (TextView) findViewById(R.id.bo6);
    }


    public void clear() {
        // Stops any fade-in started by showPreview before the bitmap is removed.
        imageView.animate().cancel();
        imageView.setBitmap(null);
        titleView.setText(null);
        sizeView.setText(null);
        // Dropping the request lets loadPreview issue a fresh one after the cell is bound again.
        if (previewRequest != null) {
            previewRequest.cancel();
            previewRequest = null;
        }
    }


    public void bindWidget(LauncherAppWidgetProviderInfo widget, WidgetPreviewLoader loader) {
        ThemeManager tm=ThemeManager.getInstance();
        ImageSpec is=tm.getImageSpec();
        this.item = widget;
        CharSequence label = IconCache.getInstance(getContext()).getLabel(widget);
        titleView.setText(label);
        int spanX = widget.spanX;
        int spanY = widget.spanY;
        // Spans are capped by the theme's image spec limits, so a 5x2 widget with maxWidth 4 is
        // labelled 4x2.
        spanX = Math.min(spanX, is.maxWidth);
        spanY = Math.min(spanY, is.maxHeight);
        sizeView.setText(String.format(sizeFormat, spanX, spanY));
        previewLoader = loader;
    }


    public void bindResolveInfo(PackageManager packageManager, ResolveInfo info, WidgetPreviewLoader loader) {
        this.item = info;
        CharSequence label = info.loadLabel(packageManager);
        titleView.setText(label);
        // Resolved activities are always labelled as 1x1.
        sizeView.setText(String.format(sizeFormat, 1, 1));
        previewLoader = loader;
    }


    public int[] getPreviewSize() {
        // A new array on each call, with both entries equal to previewSize.
        return new int[]{previewSize, previewSize};
    }


    public void showPreview(Bitmap tmpBmp) {
        // A null bitmap is ignored and leaves the current image in place; otherwise the image
        // fades in from transparent over 90 ms.
        if (tmpBmp != null) {
            imageView.setBitmap(tmpBmp);
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(90);
        }
    }


    public void loadPreview() {
        // At most one request per binding, until clear resets it. A bind method must have run
        // first, because item and previewLoader come from there.
        if (previewRequest == null) {
            int[] size = getPreviewSize();
            previewRequest = previewLoader.load(item, size[0], size[1], this);
        }
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The listener removes itself first, so only the first layout change after it is added
        // triggers a load.
        removeOnLayoutChangeListener(this);
        loadPreview();
    }


    public int getActualItemWidth() {
        // The tag must be an AppEntry, or the cast throws. The result is the smaller of the
        // preview width and cellWidth * density; for example, preview 5, cellWidth 1 and density 3
        // give 3.
        AppEntry listItem = (AppEntry) getTag();
        int size[] = getPreviewSize();
        int density = deviceProfile.getDeviceProfile().density;
        return Math.min(size[0], listItem.cellWidth * density);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass always sees the event first; the long-press helper can only turn a false
        // result into true.
        boolean result = super.onTouchEvent(event);
        if (touchHelper.handleTouch(event)) {
            return true;
        }
        return result;
    }


    private String getTagToString() {
        // Any other tag, including null, yields an empty string.
        if ((getTag() instanceof WidgetInfo) || (getTag() instanceof ShortcutInfo)) {
            return getTag().toString();
        }
        return "";
    }
}
