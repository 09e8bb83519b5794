package tyler.ias.sketch;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * Drag flag and last user-space point for PanController. Panning draws no overlay, so paint is
 * empty.
 */
public class PanControllerState implements ControllerState {
	// Saved point
	private Point2D priorPt;
	
	// Set while a non-right button is held down; mouseDragged pans only then
	private boolean dragging = false;
	
	/**
	 * Null until the first non-right press.
	 */
	public Point2D getPriorPt() {
		return priorPt;
	}
	
	public void setPriorPt(Point2D p) {
		priorPt = p;
	}

	public boolean isDragging() {
		return dragging;
	}
	
	public void setDragging(boolean drag) {
		dragging = drag;
	}

	public void paint(Graphics2D g) {}
}
