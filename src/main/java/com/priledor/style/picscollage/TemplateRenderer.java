/*
 * Draws a template's outline into a square bitmap and writes it out as a PNG thumbnail.
 * renderAndSave allocates a bitmap whose side is template.size, drawTemplate strokes the path from
 * buildPath onto it, and the result is written to the template's picture path. If the write fails,
 * the partial file is deleted. Polygon points are stored as fractions of the side, and scalePoint
 * turns them into pixels.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TemplateRenderer {

    static void renderAndSave(CollageTemplate template) {
        Bitmap b = createBitmap(template.size, template.size);
        drawTemplate(b, template);
        File jpgFile = new File(template.getPicturePath());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(jpgFile);
            // PNG is lossless, so the quality value of 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Removing a partly written file matters because the thumbnail loader treats any
            // existing file as a finished thumbnail.
            if (jpgFile.exists()) {
                if (!jpgFile.delete()) {
                    Logger.log("Delete bad template picture file failed");
                }
            }
        }
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                // The bitmap is only needed for this write, so it is recycled here to free its
                // pixel memory.
                b.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private static void drawTemplate(Bitmap b, CollageTemplate template) {
        Canvas canvas = new Canvas(b);
        Paint paint = new Paint();
        // A new bitmap starts fully transparent, so only the black anti-aliased strokes appear in
        // the PNG.
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(template.strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        final Path path = buildPath(template);
        if (!path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
    }


    private static Path buildPath(CollageTemplate mTemplate) {
        Path path = new Path();
        if (mTemplate != null) {
            for (TemplatePolygon tp : mTemplate.polygons) {
                Path polygonPath = new Path();
                // Each polygon starts at its first point, draws lines through the rest and returns
                // to the start, so every polygon is outlined as a closed shape.
                PointF firstPoint = TemplateRenderer.scalePoint(tp.getPoint(0), mTemplate.size);
                polygonPath.moveTo(firstPoint.x, firstPoint.y);
                for (int i = 1; i < tp.getPointCount(); i++) {
                    PointF point = scalePoint(tp.getPoint(i), mTemplate.size);
                    polygonPath.lineTo(point.x, point.y);
                }
                polygonPath.lineTo(firstPoint.x, firstPoint.y);
                polygonPath.close();
                path.addPath(polygonPath);
            }


            //这里给模板加了一个矩形框
            Path borderPath = new Path();
            // The border is inset by half the stroke width so the whole stroke stays inside the
            // bitmap. With size 300 and strokeWidth 8, the rectangle runs from (4,4) to (296,296).
            // Integer division means an odd width of 5 gives an inset of 2.
            int strokeWidth = mTemplate.strokeWidth / 2;
            borderPath.moveTo(strokeWidth, strokeWidth);
            borderPath.lineTo(strokeWidth, mTemplate.size - strokeWidth);
            borderPath.lineTo(mTemplate.size - strokeWidth, mTemplate.size - strokeWidth);
            borderPath.lineTo(mTemplate.size - strokeWidth, strokeWidth);
            borderPath.lineTo(strokeWidth, strokeWidth);
            borderPath.close();
            path.addPath(borderPath);


            path.close();
        }
        // A null template yields an empty path, which drawTemplate skips.
        return path;
    }


    /**
     * For example, point (0.5, 0.25) with size 200 becomes (100, 50).
     */
    public static PointF scalePoint(PointF p, int size) {
        PointF scaledPoint = new PointF();
        scaledPoint.x = p.x * size;
        scaledPoint.y = p.y * size;
        return scaledPoint;
    }

    public static PointF scalePoint(PointF p, int width, int height) {
        PointF scaledPoint = new PointF();
        scaledPoint.x = p.x * width;
        scaledPoint.y = p.y * height;
        return scaledPoint;
    }


    private static Bitmap createBitmap(int width, int height) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // Retries once after requesting garbage collection; a second OutOfMemoryError
            // propagates to the caller.
            System.gc();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }
}
