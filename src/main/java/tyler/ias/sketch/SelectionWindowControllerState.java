/*
 * Holds the points of a two-click selection box and paints a green rubber-band rectangle from the
 * first point to the last mouse position. The points are plain fields that a controller sets and
 * reads between mouse events.
 */
package tyler.ias.sketch;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SelectionWindowControllerState implements ControllerState {
	
	private Point2D p1; // Holds 1st point of window rectangle
	private Point2D p2; // Holds 2nd point of window rectangle
	private Point2D rbPt; // Rubber band point used to draw window rectangle

	public Point2D getWindowPoint1() {
		return p1;
	}
	
	public void setWindowPoint1(Point2D p) {
		p1 = p;
	}

	public Point2D getWindowPoint2() {
		return p2;
	}
	
	public void setWindowPoint2(Point2D p) {
		p2 = p;
	}

	public Point2D getRubberbandPoint() {
		return rbPt;
	}
	
	public void setRubberbandPoint(Point2D p) {
		rbPt = p;
	}	
	
	/**
	 * Draws nothing until both the first point and a rubber-band point exist. It uses the smaller
	 * coordinates as the corner and absolute differences as the size. For example, p1 (10,5) and
	 * rbPt (4,8) give a corner of (4,5), width 6 and height 3.
	 */
	public void paint(Graphics2D g) {
		if (p1 != null && rbPt != null) {
			g.setColor(Color.GREEN);

			double x1, y1, width, height;

			if (p1.getX() <= rbPt.getX())
				x1 = p1.getX();
			else 
				x1 = rbPt.getX();
			if (p1.getY() <= rbPt.getY())
				y1 = p1.getY();
			else
				y1 = rbPt.getY();
			width = Math.abs(p1.getX() - rbPt.getX());
			height = Math.abs(p1.getY() - rbPt.getY());
			
			g.draw(new Rectangle2D.Double(x1, y1, width, height));
		}
	}

}
