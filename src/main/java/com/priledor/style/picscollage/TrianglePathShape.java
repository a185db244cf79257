/*
 * Builds a closed triangle path, which PathShape scales into the drawable's bounds. The same path
 * also gives the view its convex outline.
 */
package com.priledor.style.picscollage;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;

public class TrianglePathShape extends PathShape {

    private Path path;
    public TrianglePathShape(Path path, float stdWidth, float stdHeight) {
        super(path, stdWidth, stdHeight);
        this.path=path;
    }

    public static TrianglePathShape createTriangle(float width,float height,boolean up){
        Path path = new Path();
        if(up){
            // With width 100 and height 50, the points are (0,50), (100,50) and (50,0), so the
            // apex is at the top.
            path.moveTo(0,height);
            path.lineTo(width, height);
            path.lineTo(width/2, 0);
            path.close();
        }else{
            // The base runs along the top edge, and the apex sits at (width/2, height).
            path.moveTo(0, 0);
            path.lineTo(width/2,height);
            path.lineTo(width, 0);
            path.close();
        }
        return new TrianglePathShape(path, width, height);
    }

    @Override
    public void getOutline(Outline outline) {
        // Any triangle is convex, which setConvexPath needs.
        outline.setConvexPath(path);
    }
}
