/*
 * Keeps a four-point quadrilateral over a picture, draws its frame, grab handles and knobs, and
 * turns touches into moves, resizes and edge shifts. hitTest maps a touch to a bit code: 256
 * outside, 2048 inside, or 0x200 or 0x400 plus one vertex bit for an edge band or a vertex.
 * setMode stores that code, and onDrag reads the stored mode to choose translate, moveVertex,
 * resizeVertex or moveEdge. Midpoints, quarter-point control points and hit bands are all
 * recomputed from the vertex list on each use. When locked, only vertex 2 can move and vertex 0
 * shows a delete knob.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ReshapeOverlay {
    /**
     * Corners in order, where edge i runs from vertex i to vertex (i + 1) mod size. Several parts
     * assume exactly four entries, such as the 16-float line buffers and the divide by 4 in
     * getCenter.
     */
    private List<PointF> vertices = new ArrayList();
    /**
     * Scratch values reused by draw for the knob being painted; they carry nothing between frames.
     */
    int knobHalfWidth;
    int knobHalfHeight;
    PointF vertex;
    PointF controlStart;
    PointF controlEnd;
    Drawable activeDrawable;
    private boolean locked = false;
    private Paint paint = new Paint();
    /**
     * Reused output buffer for getVertexArray, sized for four x,y pairs.
     */
    private float[] vertexArray = new float[8];
    /**
     * Last hit code given to setMode; hitTest describes the bit layout.
     */
    private int mode;
    /**
     * Drag distance held back while resizeVertex or moveEdge rejected a shape. It is added to the
     * next drag so the handle catches up with the finger, and it is cleared on success and in
     * hitTest.
     */
    private float offsetX;
    private float offsetY;
    private boolean editable;
    private Path path;
    private boolean showOutline = false;
    private Drawable reshapeDrawable;
    private Drawable deleteKnobDrawable;
    private Drawable stretchSelectedDrawable;
    private Drawable stretchOthersDrawable;
    private Drawable stretchNormalDrawable;
    private boolean showControls = true;
    private Context context;
    public String label;

    /**
     * Only loads drawables, so path stays null and the vertex list stays empty until setVertices.
     * draw and hitTest both need that call first.
     */
    public ReshapeOverlay(Context context) {
        this.context = context;
        reshapeDrawable = context.getResources().getDrawable(R.drawable.reshape_vertex_reshap);
        stretchSelectedDrawable = context.getResources().getDrawable(R.drawable.reshape_vertex_stretch_selected);
        stretchOthersDrawable = context.getResources().getDrawable(R.drawable.reshape_vertex_stretch_others);
        stretchNormalDrawable = context.getResources().getDrawable(R.drawable.reshape_vertex_stretch_normal);
        deleteKnobDrawable = context.getResources().getDrawable(R.drawable.sticker_delete_knob);
    }

    /**
     * Copies the geometry into fresh PointF, Path and Paint objects but shares the drawables and
     * context with the source. showOutline is not copied and starts false.
     */
    public ReshapeOverlay(ReshapeOverlay originalOverlay) {
        this.label = originalOverlay.label;
        this.offsetX = originalOverlay.offsetX;
        this.offsetY = originalOverlay.offsetY;
        this.showControls = originalOverlay.showControls;
        this.locked = originalOverlay.locked;
        this.editable = originalOverlay.editable;
        this.mode = originalOverlay.mode;
        this.vertices = originalOverlay.copyVertices();
        this.vertexArray = new float[8];
        this.reshapeDrawable = originalOverlay.reshapeDrawable;
        this.stretchSelectedDrawable = originalOverlay.stretchSelectedDrawable;
        this.stretchOthersDrawable = originalOverlay.stretchOthersDrawable;
        this.stretchNormalDrawable = originalOverlay.stretchNormalDrawable;
        this.deleteKnobDrawable = originalOverlay.deleteKnobDrawable;
        this.context = originalOverlay.context;
        this.path = new Path(originalOverlay.path);
        this.paint = new Paint(originalOverlay.paint);
    }


    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Outline shown (selected or flashed) or not. */
    public void setHighlighted(boolean highlighted) {
        this.showOutline = highlighted;
    }

    /** A locked sticker: delete knob on vertex 0, resize on vertex 2. */
    public boolean isInteractive() {
        return locked;
    }

    /**
     * Paints two independent layers. When isActive: a translucent white frame (alpha 136), then
     * with showControls a thicker segment over the middle half of each edge with dots at its ends,
     * then one knob per vertex. When showOutline: red strokes of each edge's hit band and the
     * reshape drawable at the center.
     */
    public void draw(Canvas canvas) {
        if (isActive()) {
            path.reset();
            // Four segments of four floats each, one segment per edge.
            float[] lines = new float[16];
            int polygonSize = vertices.size();
            for (int i = 0; i < polygonSize; i++) {
                PointF start = vertices.get(i);
                PointF end = vertices.get((i + 1) % polygonSize);
                lines[i * 4] = start.x;
                lines[i * 4 + 1] = start.y;
                lines[i * 4 + 2] = end.x;
                lines[i * 4 + 3] = end.y;
            }
            paint.setColor(Color.WHITE);
            paint.setAlpha(136);
            paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.sticker_control_border_width));
            canvas.drawLines(lines, paint);

            path.reset();

            List<PointF> controlPoints = getControlPoints();

            if (showControls) {
                paint.setColor(Color.WHITE);
                paint.setAlpha(255);
                paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.sticker_control_border_width));
                for (int i = 0; i < polygonSize; i++) {
                    controlStart = controlPoints.get(2 * i);
                    // Control points come in pairs per edge at one and three quarters of its
                    // length, so entries 2i and 2i+1 bound the middle half of edge i.
                    controlEnd = controlPoints.get((2 * i + 1) % controlPoints.size());
                    lines[i * 4] = controlStart.x;
                    lines[i * 4 + 1] = controlStart.y;
                    lines[i * 4 + 2] = controlEnd.x;
                    lines[i * 4 + 3] = controlEnd.y;
                    canvas.drawCircle(controlStart.x, controlStart.y, context.getResources().getDimensionPixelSize(R.dimen.sticker_control_border_center_width) / 2f, paint);
                    canvas.drawCircle(controlEnd.x, controlEnd.y, context.getResources().getDimensionPixelSize(R.dimen.sticker_control_border_center_width) / 2f, paint);
                }
                paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.sticker_control_border_center_width));
                canvas.drawLines(lines, paint);
            }
            // Locked vertex 0 gets the delete knob. A movable vertex gets a stretch knob (the
            // selected image when the mode is a vertex hit on it) or the reshape knob. Locked
            // vertices 1 and 3 get no knob.
            if (reshapeDrawable != null && deleteKnobDrawable != null) {
                for (int i = 0; i < vertices.size(); i++) {
                    vertex = vertices.get(i);
                    activeDrawable = null;

                    if (isFirstHandle(i)) {
                        activeDrawable = deleteKnobDrawable;
                        knobHalfHeight = activeDrawable.getIntrinsicHeight() / 2;
                        knobHalfWidth = activeDrawable.getIntrinsicWidth() / 2;
                    } else if (canMoveVertex(i)) {
                        if (showControls) {
                            if ((mode & 0x400) != 0) {
                                if (i == getVertexIndex(mode)) {
                                    activeDrawable = stretchSelectedDrawable;
                                } else {
                                    activeDrawable = stretchOthersDrawable;
                                }
                            } else {
                                activeDrawable = stretchNormalDrawable;
                            }
                            knobHalfHeight = activeDrawable.getIntrinsicHeight() / 2;
                            knobHalfWidth = activeDrawable.getIntrinsicWidth() / 2;
                        } else {
                            activeDrawable = reshapeDrawable;
                            int selectedVertex = getVertexIndex(mode);
                            // The selected vertex keeps the reshape image but takes the selected
                            // stretch image's size, so it stands out from the others.
                            if (((mode & 0x400) != 0) && i == selectedVertex) {
                                knobHalfHeight = stretchSelectedDrawable.getIntrinsicHeight() / 2;
                                knobHalfWidth = stretchSelectedDrawable.getIntrinsicWidth() / 2;
                            } else {
                                knobHalfHeight = activeDrawable.getIntrinsicHeight() / 2;
                                knobHalfWidth = activeDrawable.getIntrinsicWidth() / 2;
                            }
                        }
                    }

                    if (activeDrawable != null) {
                        activeDrawable.setBounds(
                                (int) vertex.x - knobHalfWidth,
                                (int) vertex.y - knobHalfHeight,
                                (int) vertex.x + knobHalfWidth,
                                (int) vertex.y + knobHalfHeight);
                        activeDrawable.draw(canvas);
                    }
                }
            }
        }
        if (showOutline) {
            path.reset();
            float[] lines = new float[16];
            float handleSize = getHandleSize();
            for (int i = 0; i < vertices.size(); i++) {
                // getOffsetEdge gives the same band hitTest uses for edge hits, so the red strokes
                // show where an edge drag can start.
                List<PointF> quad = getOffsetEdge(i, handleSize);
                for (int j = 0; j < vertices.size(); j++) {
                    PointF start = quad.get(j);
                    PointF end = quad.get((j + 1) % vertices.size());
                    lines[i * 4] = start.x;
                    lines[i * 4 + 1] = start.y;
                    lines[i * 4 + 2] = end.x;
                    lines[i * 4 + 3] = end.y;
                    paint.setColor(Color.RED);
                    paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.sticker_control_border_width));
                    canvas.drawLines(lines, paint);
                }
            }

            // draw extra reshape handle
            PointF center = getCenter();
            if (reshapeDrawable != null) {
                int halfWidth = reshapeDrawable.getIntrinsicWidth() / 2;
                int halfHeight = reshapeDrawable.getIntrinsicHeight() / 2;
                reshapeDrawable.setBounds(
                        (int) center.x - halfWidth,
                        (int) center.y - halfHeight,
                        (int) center.x + halfWidth,
                        (int) center.y + halfHeight);
                reshapeDrawable.draw(canvas);
            }
        }
    }


    /**
     * Uses a fixed 50-pixel box around vertex 0, where draw puts the delete knob when locked.
     * Always false when unlocked.
     */
    public boolean isNearFirstVertex(float x, float y) {
        if (locked) {
            PointF firstPoint = vertices.get(0);
            return (Math.abs(firstPoint.x - x) < 50 && Math.abs(firstPoint.y - y) < 50);
        }
        return false;
    }

    /**
     * Midpoint i lies on edge i; vertices (0,0) and (100,0) give (50,0).
     */
    private List<PointF> getMidpoints() {
        List<PointF> middlePoints = new ArrayList();
        int size = vertices.size();
        for (int i = 0; i < size; i++) {
            PointF start = vertices.get(i);
            PointF end = vertices.get((i + 1) % vertices.size());
            middlePoints.add(new PointF((start.x + end.x) / 2, (start.y + end.y) / 2));
        }
        return middlePoints;
    }

    /**
     * For edge i, adds the points halfway between each end and the edge midpoint; edge
     * (0,0)-(100,0) yields (25,0) then (75,0).
     */
    private List<PointF> getControlPoints() {
        List<PointF> mids = getMidpoints();
        List<PointF> controls = new ArrayList();

        for (int i = 0; i < vertices.size(); i++) {
            PointF mid = mids.get(i);
            PointF control1 = new PointF((vertices.get(i).x + mid.x) / 2, (vertices.get(i).y + mid.y) / 2);
            PointF control2 = new PointF((vertices.get((i + 1) % vertices.size()).x + mid.x) / 2, (vertices.get((i + 1) % vertices.size()).y + mid.y) / 2);
            controls.add(control1);
            controls.add(control2);
        }
        return controls;
    }

    /**
     * Returns 256 outside and 2048 inside. Edge band i gives 0x200 | 1<<i. A vertex within
     * handleSize on both axes gives 0x400 | 1<<i, or 2048 when locked and it is not vertex 2.
     * Later checks overwrite earlier ones, so vertices beat edges and edges beat the body; a touch
     * beside vertex 2 of an unlocked quad returns 0x404 (1028).
     */
    public int hitTest(float x, float y) {
        int ret;
        float[] fPoint = {x, y};

        PointF point = new PointF(fPoint[0], fPoint[1]);

        // A new touch starts with no held-back drag.
        offsetX = 0;
        offsetY = 0;

        if (TouchGestureUtils.isPointInPolygon(point, vertices)) {
            ret = 2048;
        } else {
            ret = 256;
        }

        float handleSize = getHandleSize();

        for (int i = 0; i < vertices.size(); i++) {
            List<PointF> large = getOffsetEdge(i, handleSize);

            if (TouchGestureUtils.isPointInPolygon(point, large)) {
                ret = 0x200 | 1 << (i);
            }
        }

        for (int i = 0; i < vertices.size(); i++) {
            if (Math.abs(vertices.get(i).x - point.x) < handleSize &&
                    Math.abs(vertices.get(i).y - point.y) < handleSize) {
                if (canMoveVertex(i)) {
                    ret = (1 << (i)) | 0x400;
                } else {
                    ret = 2048;
                }
                // Stops at the first vertex hit, so where the squares of two vertices overlap the
                // lower index wins.
                break;
            }
        }
        Logger.log("drawable-view", "HitRet: " + ret);
        return ret;
    }

    /**
     * Builds a rectangle over the middle half of the edge, reaching offsetDistance to each side
     * along its perpendicular. For edge (0,0)-(100,0) with distance 25, the angle is 0+90, the
     * midpoint shifts to (50,25) and (50,-25), and the result is (25,25), (75,25), (75,-25),
     * (25,-25).
     */
    private List<PointF> getOffsetEdge(int index, float offsetDistance) {
        List<PointF> controls = getControlPoints();
        PointF left = controls.get(2 * index);
        PointF right = controls.get(2 * index + 1);
        double angle = angleBetween(left, right);
        angle = angle + 90;
        PointF mid = getMidpoints().get(index);
        PointF offsetTop = rotatePoint(mid, offsetDistance, angle);
        PointF offsetBottom = rotatePoint(mid, -offsetDistance, angle);

        List<PointF> outerEdge = new ArrayList();

        PointF offsetLeftTop = new PointF(left.x + (offsetTop.x - mid.x), left.y + (offsetTop.y - mid.y));
        PointF offsetRightTop = new PointF(right.x + (offsetTop.x - mid.x), right.y + (offsetTop.y - mid.y));
        PointF offsetRightBottom = new PointF(right.x + (offsetBottom.x - mid.x), right.y + (offsetBottom.y - mid.y));
        PointF offsetLeftBottom = new PointF(left.x + (offsetBottom.x - mid.x), left.y + (offsetBottom.y - mid.y));

        outerEdge.add(offsetLeftTop);
        outerEdge.add(offsetRightTop);
        outerEdge.add(offsetRightBottom);
        outerEdge.add(offsetLeftBottom);

        return outerEdge;
    }

    /**
     * Grows with the bounding-box area as w*h*50/40000, i.e. area/800, clamped to 25..50. A
     * 200x200 box gives 50; a 100x100 box gives 12.5, raised to 25.
     */
    private float getHandleSize() {
        float handleSize = 50;
        float minx = vertices.get(0).x;
        float miny = vertices.get(0).y;
        float maxx = vertices.get(0).x;
        float maxy = vertices.get(0).y;
        for (int i = 1; i < vertices.size(); i++) {
            minx = Math.min(vertices.get(i).x, minx);
            miny = Math.min(vertices.get(i).y, miny);
            maxx = Math.max(vertices.get(i).x, maxx);
            maxy = Math.max(vertices.get(i).y, maxy);
        }
        return Math.min(50, Math.max(25, ((maxx - minx) * (maxy - miny) * handleSize) / 100 / 100 / 4));
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Scales about the vertex mean and keeps the result only if isValidShape accepts it; a
     * rejected scale is simply dropped.
     */
    public void scale(float scaleFactor) {
        Matrix scaleTransform = new Matrix();
        PointF center = getCenter();
        scaleTransform.postScale(scaleFactor, scaleFactor, center.x, center.y);
        List<PointF> newVerts = transformPoints(scaleTransform, vertices);
        if (isValidShape(newVerts)) {
            vertices.clear();
            vertices.addAll(newVerts);
        }
    }

    /**
     * Moves the edge only along the line from the opposite edge's midpoint (index + 2) to its own,
     * by projecting the drag onto that line. On square 0..100, edge 0 has midpoint (50,0) and
     * opposite (50,100), so angle2 is 270. A drag of (10,20) gives offset (60,20) and d = 22.36 *
     * cos(243.43 - 270) = 20. Rotating at 450 degrees puts the midpoint at (50,20), so the x part
     * is dropped.
     */
    private void moveEdge(float touchX, float touchY, int index) {
        boolean isValid;
        if (index >= 0) {
            PointF dest = getMidpoints().get(index);
            PointF offset = new PointF(dest.x + touchX + offsetX, dest.y + touchY + offsetY);
            List<PointF> mids = getMidpoints();
            double angle1 = angleBetween(offset, mids.get(index));
            double angle2 = angleBetween(mids.get((index + 2) % mids.size()), mids.get(index));
            float d = (float) (TouchGestureUtils.getDistance(offset, mids.get(index)) * Math.cos(Math.toRadians(angle1 - angle2)));
            List<PointF> newVerts = moveEdgeLines(index, rotatePoint(mids.get(index), d, 180 + angle2));
            isValid = isValidShape(newVerts);
            // A rejected shape leaves the vertices unchanged and banks the drag in
            // offsetX/offsetY.
            if (!isValid) {
                offsetX = offsetX + touchX;
                offsetY = offsetY + touchY;
            } else {
                offsetX = 0;
                offsetY = 0;
                vertices.clear();
                vertices.addAll(newVerts);
            }
        }
    }

    /**
     * Accepts a shape when at least one edge is longer than 100 pixels; an empty list is rejected.
     */
    private boolean isValidShape(List<PointF> shape) {
        boolean valid = false;
        for (int i = 0; i < shape.size(); i++) {
            if (TouchGestureUtils.getDistance(shape.get(i), shape.get((i + 1) % shape.size())) > 100) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * Moves origin by deltaX pixels in direction angle (degrees); a negative deltaX goes the
     * opposite way.
     */
    private PointF rotatePoint(PointF origin, float deltaX, double angle) {
        float newX = (float) (deltaX * Math.cos(Math.toRadians(angle)));
        float newY = (float) (deltaX * Math.sin(Math.toRadians(angle)));
        return new PointF(newX + origin.x, newY + origin.y);
    }

    /**
     * Works on a copy and shifts both endpoints of the edge by dest minus the edge midpoint, so
     * the edge keeps its length and direction.
     */
    private List<PointF> moveEdgeLines(int index, PointF dest) {
        List<PointF> points = copyVertices();
        PointF start = points.get(index);
        PointF end = points.get((index + 1) % vertices.size());
        PointF pMid = getMidpoints().get(index);

        start.x = start.x + (dest.x - pMid.x);
        start.y = start.y + (dest.y - pMid.y);
        end.x = end.x + (dest.x - pMid.x);
        end.y = end.y + (dest.y - pMid.y);
        return points;

    }

    /**
     * Builds new PointF objects, so edits to the copy never reach the live vertices.
     */
    private List<PointF> copyVertices() {
        List<PointF> points = new ArrayList();
        for (int i = 0; i < vertices.size(); i++) {
            PointF p = new PointF(vertices.get(i).x, vertices.get(i).y);
            points.add(p);
        }
        return points;
    }

    /**
     * Direction from center to current in degrees; returns 0 when the two points coincide.
     */
    private static double angleBetween(PointF center, PointF current) {
        if (center.x == current.x && center.y == current.y) {
            return 0;
        } else {
            return normalizeAngle(toDegrees(Math.atan2(current.y - center.y, current.x - center.x)));
        }
    }

    /**
     * Acts on the stored mode: nothing for 256, translate for 2048, and a vertex or edge handler
     * for the 0x400 or 0x200 bit. With showControls, a vertex drag runs resizeVertex and an edge
     * drag runs moveEdge. Without it, a vertex moves alone and an edge drag translates the whole
     * quad.
     */
    public void onDrag(float dragX, float dragY) {
        if (mode != 256) {
            if (mode == 2048) {
                translate(dragX, dragY);
            } else if ((mode & 0x400) != 0) {
                int vertexIndex = getVertexIndex(mode);
                if (vertexIndex >= 0) {
                    if (showControls) {
                        resizeVertex(dragX, dragY, vertexIndex);
                    } else {
                        moveVertex(dragX, dragY, vertexIndex);
                    }
                }
            } else if ((mode & 0x200) != 0) {
                int vertexIndex = getVertexIndex(mode);
                if (showControls) {
                    moveEdge(dragX, dragY, vertexIndex);
                } else {
                    translate(dragX, dragY);
                }
            }
        }
    }


    /**
     * Replaces the list with newly built points, so references to the old vertex objects stop
     * following the overlay.
     */
    public void transform(Matrix matrix) {
        vertices = transformPoints(matrix, vertices);
    }

    /**
     * Brings atan2 output into 0..360; -90 becomes 270.
     */
    private static double normalizeAngle(double ang) {
        return ang < 0 ? ang % -360 + 360 : ang % 360;
    }

    private static double toDegrees(double rad) {
        return 180f / Math.PI * rad;
    }

    private float[] toFloatArray(List<PointF> points) {
        float[] array = new float[points.size() * 2];

        int outlineSize = points.size();
        for (int i = 0; i < outlineSize; i++) {
            float x = points.get(i).x;
            float y = points.get(i).y;
            array[i * 2] = x;
            array[i * 2 + 1] = y;
        }
        return array;
    }

    /**
     * The ++i inside the call reads the y value, so each pass consumes one x,y pair and the array
     * needs an even length.
     */
    private List<PointF> toPointList(float[] array) {
        List<PointF> points = new ArrayList();
        for (int i = 0; i < array.length; i++) {
            points.add(new PointF(array[i], array[++i]));
        }
        return points;
    }

    /**
     * Returns the lowest of the first size bits set in mode, or -1 if none is set; 0x404 gives 2
     * and 256 gives -1.
     */
    private int getVertexIndex(int mode) {
        int ret = -1;
        for (int i = 0; i < vertices.size(); i++) {
            int vertexMode = (mode >> (i)) & 1;
            if (vertexMode == 1) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Shifts the PointF objects in place, with no shape check.
     */
    public void translate(float dx, float dy) {
        for (PointF p : vertices) {
            p.x = p.x + dx;
            p.y = p.y + dy;
        }
    }

    private List<PointF> transformPoints(Matrix matrix, List<PointF> pointList) {
        float[] array = toFloatArray(pointList);
        matrix.mapPoints(array);
        return toPointList(array);
    }

    /**
     * Divides by 4, so the result is the vertex mean only when there are four vertices.
     */
    private PointF getCenter() {
        float centerX = 0f;
        float centerY = 0f;
        for (PointF p : vertices) {
            centerX = centerX + p.x;
            centerY = centerY + p.y;
        }
        return new PointF(centerX / 4, centerY / 4);
    }

    /**
     * Rotates the quad about its center by the angle the finger turned the vertex, then scales by
     * the ratio of the new and old distances to the center. With center (50,50), dragging vertex
     * (100,100) by (50,50) to (150,150) leaves the angle unchanged and gives scale 141.4/70.7 = 2,
     * so every vertex doubles its distance from the center.
     */
    private void resizeVertex(float dx, float dy, int selectedIndex) {
        PointF vertex = vertices.get(selectedIndex);
        PointF offset = new PointF(vertex.x + dx + offsetX, vertex.y + dy + offsetY);
        PointF sourcePoint = vertices.get(selectedIndex);
        float[] fPoint = {offset.x, offset.y};
        PointF point = getCenter();
        double originalAngle = angleBetween(sourcePoint, point);
        double currentAngle = angleBetween(new PointF(fPoint[0], fPoint[1]), point);
        float angle = (float) (currentAngle - originalAngle);
        Matrix rotationTransform = new Matrix();
        rotationTransform.postTranslate(
                -point.x,
                -point.y);
        rotationTransform.postRotate(angle);
        rotationTransform.postTranslate(
                point.x,
                point.y
        );

        float scale = TouchGestureUtils.getDistance(new PointF(fPoint[0], fPoint[1]), point) / TouchGestureUtils.getDistance(vertices.get(selectedIndex), point);
        rotationTransform.postScale(scale, scale, point.x, point.y);

        List<PointF> newVerts = transformPoints(rotationTransform, vertices);
        // As in moveEdge, a rejected result banks the drag for the next call.
        if (!isValidShape(newVerts)) {
            offsetX = offsetX + dx;
            offsetY = offsetY + dy;
        } else {
            offsetX = 0;
            offsetY = 0;
            vertices.clear();
            vertices.addAll(newVerts);
        }
    }

    /**
     * Moves only the selected vertex, with no isValidShape check and no use of the held-back
     * offset.
     */
    private void moveVertex(float touchX, float touchY, int selectedIndex) {
        PointF vertex = vertices.get(selectedIndex);
        vertex.x = vertex.x + touchX;
        vertex.y = vertex.y + touchY;

    }

    public void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isActive() {
        return showOutline || editable;
    }

    /**
     * Ignores null lists and lists without exactly four points, then resets the mode to 256. The
     * list is kept, not copied, so in-place edits such as translate reach the caller's points.
     */
    public void setVertices(List<PointF> vertices) {
        if (vertices == null || vertices.size() != 4) {
            return;
        }
        this.vertices = vertices;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        setMode(256);
    }

    /**
     * Returns the same shared array on every call, so a caller holding it sees it change on the
     * next call.
     */
    public float[] getVertexArray() {
        int outlineSize = vertices.size();
        for (int i = 0; i < outlineSize; i++) {
            vertexArray[i * 2] = vertices.get(i).x;
            vertexArray[i * 2 + 1] = vertices.get(i).y;
        }
        return vertexArray;
    }

    public List<PointF> getVertices() {
        return copyVertices();
    }

    /**
     * Copies each point into the current list object instead of replacing the list.
     */
    public void setVerticesCopy(List<PointF> vertices) {
        this.vertices.clear();
        for (PointF p : vertices) {
            this.vertices.add(new PointF(p.x, p.y));
        }
    }

    /**
     * When unlocked every vertex moves; when locked only vertex 2 does.
     */
    private boolean canMoveVertex(int i) {
        boolean canMove = true;
        if (locked) {
            return i == 2;
        }
        return canMove;
    }

    private boolean isFirstHandle(int i) {
        return locked && (i == 0);
    }
}
