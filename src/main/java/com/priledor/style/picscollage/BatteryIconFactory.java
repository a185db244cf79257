/*
 * Every coordinate is laid out on a 48 x 48 grid that is scaled to the real pixel size. The charge
 * is read fresh from the sticky battery broadcast on each call. A new bitmap is returned each time
 * and nothing is cached.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;

/**
 * Draws the battery feature's desktop icon: a battery outline filled to the current charge (green,
 * orange under 50%, red under 20%), optionally with the percentage written inside.
 */
public final class BatteryIconFactory {

    private BatteryIconFactory() {
    }

    public static Bitmap create(boolean showLevel) {
        Context context = BaseApplication.getContext();
        int size = DisplayUtils.dpToPx(48);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Grid unit in pixels: at 96 px, unit is 2, so 10 * unit is a 20 px corner radius.
        float unit = size / 48f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(0, 0, size, size), 10 * unit, 10 * unit, paint);

        // Battery body spans grid x 8..38 and y 15..33; the small filled rect drawn next, at x
        // 38..41, is its terminal nub.
        RectF body = new RectF(8 * unit, 15 * unit, 38 * unit, 33 * unit);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * unit);
        paint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(body, 3 * unit, 3 * unit, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(38 * unit, 20 * unit, 41 * unit, 28 * unit, paint);

        int level = readLevel(context);
        // An unknown level (-1) or a level of 0 leaves the outline empty.
        if (level > 0) {
            // Thresholds by example: 19 is red, 20..49 orange, 50 and above green.
            paint.setColor(level < 20 ? 0xFFE53935 : level < 50 ? 0xFFFB8C00 : 0xFF43A047);
            // Inner fill width is the body width less a 2-unit margin on each side; 26 units at
            // 50% charge fill 13 units from body.left + 2.
            float inner = body.width() - 4 * unit;
            canvas.drawRect(body.left + 2 * unit, body.top + 2 * unit,
                    body.left + 2 * unit + inner * level / 100f, body.bottom - 2 * unit, paint);
        }
        // Only an unknown level hides the text, so a level of 0 still writes "0%".
        if (showLevel && level >= 0) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.BLACK);
            text.setTextSize(9 * unit);
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(level + "%", body.centerX(), body.centerY() + 3 * unit, text);
        }
        return bitmap;
    }

    /** The charge in percent from the sticky battery broadcast; -1 when unknown. */
    private static int readLevel(Context context) {
        // A null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer percent, truncated: level 150 of scale 200 gives 75; a missing level or
        // non-positive scale gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
