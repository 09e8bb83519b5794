package tyler.ias.sketch;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Used to store Edit state in the Edit Canvas controller.
 */
public class EditControllerState implements ControllerState {

	/** Keyboard buffer used to buffer input keys for area code edits. */
	private StringBuffer keyBuffer = new StringBuffer();

	/** Are we dragging? */
	private boolean dragging = false;

	/**
	 * Paired with dragging. Records whether the drag started from a handle rather than the area
	 * body.
	 */
	private boolean dragByHandle = false;

	/** Are we resizing? */
	private boolean resizing = false;

	/** Prior point used in Area drag operations. */
	private Point2D priorPt;

	/** Anchor point used when resizing. */
	private Point2D anchPt;

	/** The entity currently selected for an operation. */
	private AreaEntity currentEntity;

	/** The currently selected handle. */
	private Handle selectedHandle;

	private boolean highlightHandle = false;

	/** Release all selected areas in this controller. */
	public void clearSelectionSet() {
		// A new set is assigned rather than the old one cleared. Anyone still holding the previous
		// AreaSet keeps its contents. The selection set, ctrl key and alt key live statically on
		// Canvas and are shared by every state instance.
		Canvas.selectionSet = new AreaSet();
		selectedHandle = null;
	}

	/**
	 * Add an area to the selection set of this controller.
	 * @param a Area to add.
	 */
	public void addAreaToSelectionSet(Area a) {
		Canvas.selectionSet.add(a);
	}

	/**
	 * Remove an area from the selection set of this controller.
	 * @param a Area to remove.
	 */
	public void removeAreaFromSelectionSet(Area a) {
		Canvas.selectionSet.remove(a);
	}

	/**
	 * Get the selection set in this state.
	 * @return AreaSet object.
	 */
	public AreaSet getSelectionSet() {
		return Canvas.selectionSet;
	}

	/**
	 * Is the specified area selected?
	 * @param a Area to test.
	 */
	public boolean isAreaInSelectionSet(Area a) {
		return Canvas.selectionSet.contains(a);
	}

	/**
	 * Set the selected handle in this state.
	 * @param h handle that was selected.
	 */
	public void setSelectedHandle(Handle h) {
		selectedHandle = h;
	}

	/**
	 * Get the selected handle in this state.
	 * @return Handle object that was selected.
	 */
	public Handle getSelectedHandle() {
		return selectedHandle;
	}

	/** Set the handle to be highlighted when drawn (when selected by mouse). */
	public void setHighlightHandle(boolean b) {
		highlightHandle = b;
	}

	/**
	 * Get the highlight handle boolean.
	 * @return boolean <b>true</b> if handle should be highlighted when drawn.
	 */
	public boolean getHighlightHandle() {
		return highlightHandle;
	}

	/** Are we dragging? Used by the Edit controller move operations. */
	public boolean isDragging() {
		return dragging;
	}

	/** Set true if we are dragging. */
	public void setDragging(boolean drag) {
		dragging = drag;
	}

	/** Are we dragging by the handle? */
	public boolean isDragByHandle() {
		return dragByHandle;
	}

	/** Set true if we are dragging by the handle. */
	public void setDragByHandle(boolean drag) {
		dragByHandle = drag;
	}

	/** Set true if we are resizing. */
	public void setResizing(boolean resize) {
		resizing = resize;
	}

	/** Are we resizing? Used by the Edit controller resize operations. */
	public boolean isResizing() {
		return resizing;
	}

	/**
	 * Get the prior point.
	 * The prior point is used by the Edit controller to describe the previous
	 * point from which the area is moved.
	 */
	public Point2D getPriorPt() {
		return priorPt;
	}

	/**
	 * Set the current entity.
	 */
	public void setCurrentEntity(AreaEntity ae) {
		currentEntity = ae;
	}

	/**
	 * Set the prior point.
	 */
	public void setPriorPt(Point2D p) {
		priorPt = p;
	}

	/** Set the anchor point. Clone the point for safety */
	public void setAnchorPoint(Point2D p) {
		// Cloned so later changes to the caller's point do not move the anchor. p must not be
		// null.
		anchPt = (Point2D) p.clone();
	}

	/** Get the anchor point. */
	public Point2D getAnchorPoint() {
		return anchPt;
	}

	/** Was the ctrl key pressed at the time of the event? */
	public boolean isCtrlKeyPressed() {
		return Canvas.ctrlKey;
	}

	/** Set the ctrl key boolean. */
	public void setCtrlKey(boolean keystate) {
		Canvas.ctrlKey = keystate;
	}

	/** Was the alt key pressed at the time of the event? */
	public boolean isAltKeyPressed() {
		return Canvas.altKey;
	}

	/** Set the alt key boolean in this state. */
	public void setAltKey(boolean keystate) {
		Canvas.altKey = keystate;
	}

	/** Get the keyboard buffer associated with this Edit state. */
	public StringBuffer getKeyBuffer() {
		return keyBuffer;
	}

	/** Clear the keyboard buffer. */
	public void resetKeyBuffer() {
		// A new buffer is assigned rather than the old one emptied. A buffer obtained earlier from
		// getKeyBuffer keeps its text and receives no further input.
		keyBuffer = new StringBuffer();
	}

	@Override
	public void paint(Graphics2D g) {

		// Draw handles for selected areas.
		for (int i = 0; i < Canvas.selectionSet.size(); i++) {
			Canvas.selectionSet.get(i).paint(g, true, selectedHandle);
		}

		// Draw only selected handle by mouse hovering
		if (highlightHandle)
			selectedHandle.paint(g, true, true);

		// If moving by the resize handle, then paint the anchor to control point line.
		if (isResizing() && currentEntity != null
			&& currentEntity instanceof BowEntity) {

			// Draw the line
			Color oldColor = g.getColor();
			g.setColor(Color.red);
			Point2D rubPt = ((BowEntity) currentEntity).getControlPoint();
			g.draw(new Line2D.Double(anchPt, rubPt));

			// Write distance along the line. Make font height about 8
			// points - 72 points per inch.
			int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
			// Converts 8 points to screen pixels (screenRes / 72), then divides by the window
			// scale because text is drawn in user space. Example: 96 dpi at scale 2 gives 8 * 96 /
			// 72 / 2 = 5.33, which rounds to 5.
			double fontSize = Math.round(8 * (double) screenRes
				/ (double) 72 / Configuration.getInstance().getWindowScale());
			g.setFont(new Font("Arial", Font.PLAIN, (int) fontSize));

			/* Reverse the y transform to draw text */
			AffineTransform oldTransform = g.getTransform();
			// User space has y pointing up, so scale(1, -1) makes the text upright. Every y used
			// below must then be negated.
			AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
			g.transform(tx);

			double linelength = anchPt.distance(rubPt);
			String linelengthlabel = Utilities.formatLengthLabel(linelength);
			// Vertical line
			if (rubPt.getX() == anchPt.getX()) {
				// The y value equals -(rubY + anchY) / 2, the flipped midpoint of the line,
				// shifted by 3 screen pixels. Dividing by the window scale turns pixels into user
				// units.
				g.drawString("  " + linelengthlabel,
					(float) rubPt.getX(),
					0f - (float) rubPt.getY()
						+ (float) ((rubPt.getY() - anchPt.getY()) / 2)
						+ 3 / (float) Configuration.getInstance()
							.getWindowScale());
			}
			// Any other line
			else {
				// x is the midpoint of the line less 3 screen pixels. y is the control point's
				// height, moved 5 screen pixels up in the flipped space.
				g.drawString(linelengthlabel, (float) anchPt.getX()
					+ (float) ((rubPt.getX() - anchPt.getX()) / 2) - 3
					/ (float) Configuration.getInstance().getWindowScale(),
					0f - (float) rubPt.getY() - 5
						/ (float) Configuration.getInstance().getWindowScale());
			}
			g.setColor(oldColor);
			// Restores the transform and color. The Arial font set above stays on g.
			g.setTransform(oldTransform);
		}
	}
}
