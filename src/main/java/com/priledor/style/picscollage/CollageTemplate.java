package com.priledor.style.picscollage;

import android.graphics.PointF;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A collage layout read from the app's assets (TemplateLoader.getJsonPath: a JSON object with the
 * thumbnail's side "size" and line "strokeWidth" in pixels, and "polygons": one array of [x, y]
 * points, fractions of the side, per cell). A template whose file is missing, unreadable or has no
 * cell is invalid. Its thumbnail is drawn to getPicturePath.
 */
public class CollageTemplate {
    private static final int DEFAULT_SIZE = 300;
    private static final int DEFAULT_STROKE_WIDTH = 6;

    public final String name;
    public int size = DEFAULT_SIZE;
    public int strokeWidth = DEFAULT_STROKE_WIDTH;
    public final List<TemplatePolygon> polygons = new ArrayList<>();
    public boolean selected;
    private boolean invalid;

    public CollageTemplate(String name) {
        this.name = name;
        try (InputStream in = BaseApplication.getContext().getAssets().open(TemplateLoader.getJsonPath(name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            size = json.optInt("size", DEFAULT_SIZE);
            strokeWidth = json.optInt("strokeWidth", DEFAULT_STROKE_WIDTH);
            JSONArray cells = json.getJSONArray("polygons");
            for (int i = 0; i < cells.length(); i++) {
                JSONArray cell = cells.getJSONArray(i);
                List<PointF> points = new ArrayList<>();
                for (int j = 0; j < cell.length(); j++) {
                    JSONArray p = cell.getJSONArray(j);
                    points.add(new PointF((float) p.getDouble(0), (float) p.getDouble(1)));
                }
                if (!points.isEmpty()) {
                    polygons.add(new TemplatePolygon(points));
                }
            }
            invalid = polygons.isEmpty();
        } catch (Exception e) {
            invalid = true;
        }
    }

    public boolean isInvalid() {
        return invalid;
    }

    public String getPicturePath() {
        return TemplateLoader.getPicturePath(name);
    }
}
