package com.priledor.style.picscollage;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.belbera.zodiac.launcher.desktop.widget.WidgetCell;

/**
 * Draws the previews of the widget picker (a widget's preview image, else its icon; a shortcut's
 * icon) at the size a cell asks for, on the launcher's worker thread, and hands them to the cell
 * on the main thread unless the request was cancelled.
 */
public class WidgetPreviewLoader {

    /** A preview being drawn; cancel drops it. */
    public static class PreviewRequest {
        private volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
        }
    }

    private final Context context;
    private final Handler worker = new Handler(LauncherModel.getLooper());
    private final Handler main = new Handler(Looper.getMainLooper());

    public WidgetPreviewLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Starts drawing the preview of item (a widget provider or a shortcut's ResolveInfo). */
    public PreviewRequest load(final Object item, final int width, final int height, final WidgetCell cell) {
        final PreviewRequest request = new PreviewRequest();
        worker.post(() -> {
            if (request.cancelled) {
                return;
            }
            final Bitmap preview = draw(item, width, height);
            main.post(() -> {
                if (!request.cancelled) {
                    cell.showPreview(preview);
                }
            });
        });
        return request;
    }

    private Bitmap draw(Object item, int width, int height) {
        PackageManager pm = context.getPackageManager();
        Drawable drawable = null;
        if (item instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) item;
            int density = context.getResources().getDisplayMetrics().densityDpi;
            drawable = info.loadPreviewImage(context, density);
            if (drawable == null) {
                drawable = info.loadIcon(context, density);
            }
        } else if (item instanceof ResolveInfo) {
            drawable = ((ResolveInfo) item).loadIcon(pm);
        }
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        float scale = Math.min((float) width / w, (float) height / h);
        int dw = Math.round(w * scale);
        int dh = Math.round(h * scale);
        int left = (width - dw) / 2;
        int top = (height - dh) / 2;
        drawable.setBounds(left, top, left + dw, top + dh);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
