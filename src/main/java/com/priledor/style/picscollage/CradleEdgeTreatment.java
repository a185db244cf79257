package com.priledor.style.picscollage;

import android.support.design.shape.EdgeTreatment;
import android.support.design.shape.ShapePath;

/**
 * Edge treatment that cuts a cradle with rounded top corners into an edge.
 */
public class CradleEdgeTreatment extends EdgeTreatment {

  // Radius of the element sitting in the cradle.
  private float fabRadius;
  // Vertical offset of the cradle's center from the edge.
  private float cradleVerticalOffset;
  // Radius of the rounded corners where the cradle meets the edge.
  private float cornerRadius;
  // Horizontal shift of the cradle from the middle of the edge.
  private float horizontalOffset;
  // Extra width added to the cradle; zero means no cradle is drawn.
  private float insetWidth;

  public CradleEdgeTreatment(float fabRadius, float cornerRadius, float cradleVerticalOffset) {
    this.fabRadius = fabRadius;
    this.cornerRadius = cornerRadius;
    this.cradleVerticalOffset = cradleVerticalOffset;

    if (cradleVerticalOffset < 0) {
      throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
    }
    horizontalOffset = 0;
  }

  @Override
  public void getEdgePath(float length, float interpolation, ShapePath edgePathBuilder) {
    // insetWidth starts at zero, so no cradle is drawn until setInsetWidth gives it a non-zero
    // value.
    if (insetWidth == 0) {
      // If the inset width is zero, don't create a cradle arc -- just draw a horizontal line.
      edgePathBuilder.lineTo(length,0);
      return;
    }

    // For example, fabRadius 28 and insetWidth 4 give a diameter of 60 and a middle of 30.
    float cradleDiameter = insetWidth + fabRadius * 2;
    float middle = cradleDiameter / 2;
    // At interpolation 0 the vertical offset equals middle, so laterOffset is 1 and the edge stays
    // flat. At 1, the full corner radius and cradleVerticalOffset apply.
    float cornerSize = cornerRadius * interpolation;
    float horizontalCenterOffset = (length / 2f) + horizontalOffset;

    // Vertical offset of the cradle's center, blended by the interpolation.
    float verticalCenterOffset =
        ((1 - interpolation) * middle) + (interpolation * cradleVerticalOffset);

    // Below 1 the cradle center lies within middle of the edge. This keeps the square root
    // argument below positive.
    float laterOffset = verticalCenterOffset / middle;

    // The cradle lies entirely off the edge: draw a straight line only.
    if (laterOffset >= 1) {
      edgePathBuilder.lineTo(length,0);
      return;
    }
    // Distance between the centers of the cradle circle and a corner circle.
    float middleRadius = middle + cornerSize;

    // Vertical distance between the centers of the cradle circle and a corner circle.
    float fabAdjustedMiddle = cornerSize + verticalCenterOffset;

    // Horizontal distance from the cradle's center to each corner circle's center.
    float intersectionOffsetFromCenter =
        (float) Math.sqrt((middleRadius * middleRadius) - (fabAdjustedMiddle * fabAdjustedMiddle));

    // With middle 30, cornerSize 8 and vertical offset 0, the root is sqrt(38² − 8²) ≈ 37.15. The
    // corner centers sit that far either side of the cradle center.
    float fabRightCornerEnd = horizontalCenterOffset - intersectionOffsetFromCenter;
    float fabLeftCornerEnd = horizontalCenterOffset + intersectionOffsetFromCenter;

    // This is the angle at a corner center between the vertical and the cradle center. Here
    // atan(37.15 / 8) ≈ 77.8 degrees, which makes angle ≈ 12.2.
    float angleOffset =
        (float)
            Math.toDegrees(
                Math.atan(intersectionOffsetFromCenter / fabAdjustedMiddle));

    float angle = 90f - angleOffset;

    // The line ends at 270 degrees on the first corner's bounding box, the top of that corner
    // circle, which lies on the edge.
    edgePathBuilder.lineTo(fabRightCornerEnd - cornerSize, 0);

    // Rounded corner before the cradle.
    edgePathBuilder.addArc(
        fabRightCornerEnd - cornerSize,
        0,
        fabRightCornerEnd + cornerSize,
        2 * cornerSize,
        270,
        angleOffset);

    // Add the cradle.
    edgePathBuilder.addArc(
        horizontalCenterOffset - middle,
        -middle - verticalCenterOffset,
        horizontalCenterOffset + middle,
        middle - verticalCenterOffset,
        180 - angle,
        2 * angle - 180);

    // Rounded corner after the cradle.
    edgePathBuilder.addArc(
        fabLeftCornerEnd - cornerSize,
        0,
        fabLeftCornerEnd + cornerSize,
        2 * cornerSize,
        270 - angleOffset,
        angleOffset);

    edgePathBuilder.lineTo(length, 0);
  }

  public void setHorizontalOffset(float horizontalOffset) {
    this.horizontalOffset = horizontalOffset;
  }

  public float getHorizontalOffset() {
    return horizontalOffset;
  }

  public float getCradleVerticalOffset() {
    return cradleVerticalOffset;
  }

  public void setCradleVerticalOffset(float cradleVerticalOffset) {
    this.cradleVerticalOffset = cradleVerticalOffset;
  }

  public float getInsetWidth() {
    return insetWidth;
  }

  public void setInsetWidth(float insetWidth) {
    this.insetWidth = insetWidth;
  }

  public float getFabRadius() {
    return fabRadius;
  }

  public void setFabRadius(float fabRadius) {
    this.fabRadius = fabRadius;
  }

  public float getCornerRadius() {
    return cornerRadius;
  }

  public void setCornerRadius(float cornerRadius) {
    this.cornerRadius = cornerRadius;
  }
}
