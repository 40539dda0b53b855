package common;

/**
 * A closed polygon built from its corner points.
 */
public class Polygon {
	private Point[] points;

	public Polygon(Point... points) {
		this.points = points;
	}

	// Even-odd ray casting: a point on the left or top edge counts as inside.
	public boolean contains(Point point) {
		if (point == null || points == null || points.length < 3) return false;
		boolean inside = false;
		for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
			Point a = points[i];
			Point b = points[j];
			if ((a.y > point.y) != (b.y > point.y)
					&& point.x < (double) (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
				inside = !inside;
			}
		}
		return inside;
	}
}
