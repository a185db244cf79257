/*
 * Builds a closed band-shaped Path between two endpoints. Each endpoint is pushed out to both
 * sides of the line joining them by its own radius. The two outer points on each side are then
 * joined by quadratic curves bent toward the midpoint of the centres, and the ends are closed with
 * straight lines.
 */
package com.priledor.style.picscollage;

import android.graphics.Path;

public class CurvedConnector {
	public CurvedConnector(ConnectorPoint p1, ConnectorPoint p2, int gap) {
		this.start = p1;
		this.end = p2;
		this.gap = gap;
	}

	public CurvedConnector.ConnectorPoint getStart() {
		return start;
	}

	public CurvedConnector.ConnectorPoint getEnd() {
		return end;
	}

	public void buildPath(Path path) {
		// Both coordinates are floats, so equal x values give an infinite slope and atan returns
		// ±π/2, which treats the connector as vertical.
		double angle = Math.atan((end.getY() - start.getY())
				/ (end.getX() - start.getX()));
		// (-sin, cos) is perpendicular to the direction (cos, sin). For example, with a horizontal
		// line (angle 0) and radius 10, deltaStartx is 0 and deltaStarty is 10, so the two start
		// points sit 10 above and below the centre.
		float deltaStartx = (float) (start.getRadius() * Math.sin(angle));
		float deltaStarty = (float) (start.getRadius() * Math.cos(angle));
		float deltaEndx = (float) (end.getRadius() * Math.sin(angle));
		float deltaEndy = (float) (end.getRadius() * Math.cos(angle));
		float xEndA = start.getX() - deltaStartx, yEndA = start.getY()
				+ deltaStarty;
		float xStartA = start.getX() + deltaStartx, yStartA = start.getY()
				- deltaStarty;
		float xEndB = end.getX() - deltaEndx, yEndB = end.getY() + deltaEndy;
		float xStartB = end.getX() + deltaEndx, yStartB = end.getY()
				- deltaEndy;
		// Both curves share this midpoint as their control point, so the band narrows in the
		// middle. With both radii at 10, each curve passes 5 from the centre line at t = 0.5
		// (0.25·10 + 0.5·0 + 0.25·10).
		float x_c = (end.getX() + start.getX()) / 2;
		float y_c = (end.getY() + start.getY()) / 2;
		// Clears the caller's path so that it holds only this outline.
		path.reset();
		path.moveTo(xEndA, yEndA);
		path.quadTo((x_c), (y_c), xEndB, yEndB);
		path.lineTo(xStartB, yStartB);
		path.quadTo((x_c), (y_c), xStartA, yStartA);
		path.lineTo(xEndA, yEndA);
	}

	private int gap;
	private CurvedConnector.ConnectorPoint start, end;

	public static class ConnectorPoint {

		ConnectorPoint(EndpointShape shape) {
			this.shape = shape;
		}

		public ConnectorPoint(EndpointShape shape, float x, float y,
				float radius) {
			this(shape);
			this.x = x;
			this.y = y;
			this.radius = radius;
		}

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public float getRadius() {
			return radius;
		}

		public void setRadius(float radius) {
			this.radius = radius;
		}

		private EndpointShape shape;
		private float x;
		private float y;
		private float radius;
	}

	public static enum EndpointShape {
		CIRCLE, RECT, PLUS_SIGN
	};

}
