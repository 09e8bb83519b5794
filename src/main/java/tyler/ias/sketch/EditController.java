/*
 * Turns mouse, wheel and key input into edit gestures on the sketch canvas: a press picks a
 * selection handle, a line or bow point, or an area; a drag then moves the selection set or
 * reshapes one entity; a release snaps, resets and may open a context menu. Gesture flags, the
 * prior point, the bow anchor, the selected handle, the Ctrl and Alt latches and the key buffer
 * all live in one EditControllerState. mousePressed must set the flags and prior point that
 * mouseDragged reads, and mouseReleased clears them again. The hit tests have side effects:
 * isHandleSelected records the handle it hits, and isLineSelected sets the canvas current area,
 * entity number and point, which translateCurrentEntity and the menu then read. The inner
 * ContextMenu picks a target area under the cursor and offers rotate, flip, copy, delete, line
 * assignment and canvas mode switches for it.
 */
package tyler.ias.sketch;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class EditController extends CanvasController {
	/**
	 * The single state object returned by getState; every handler below reads and writes gesture
	 * data only through it.
	 */
	private EditControllerState state = new EditControllerState();
	
	public EditController(Canvas canvas, CanvasController listener) {
		super(canvas,listener);
	}

	@Override
	public ControllerState getState() {
		return state;
	}
	
	/**
	 * Clicks do nothing here; every gesture is built from the press and release events.
	 */
	@Override public void mouseClicked(MouseEvent e) {
	}
	
	@Override public void mousePressed(MouseEvent e) {
		// Right-button presses are ignored; the context menu is opened on the matching release.
		if (SwingUtilities.isRightMouseButton(e)) {
			return;
		}
		Point2D wp = e.getPoint();
		// Hit tests, stored prior points and entity geometry all work in user space, so the window
		// pixel point is converted first.
		Point2D up = canvas.getWindow().getUserSpacePoint(wp);
		// If the control key is not held and no edit vector square
		// was pressed, clear the selection set.
		if (!state.isCtrlKeyPressed() && !isHandleSelected(up)) {
			// Handles are only searched among areas already in the selection set, so a press on
			// one must leave the set intact for the handle drag.
			state.clearSelectionSet();
		}
		// Add the previous stage to the undo queue
		canvas.getModel().addUndo();
		// Check if user has pressed in the edit vector square.
		if (isHandleSelected(up)) {
			// isHandleSelected has just stored the hit handle in state; a handle drag moves the
			// whole selection set and tries to snap that handle on release.
			state.setDragging(true);
			state.setPriorPt(up);
			state.setDragByHandle(true);
			canvas.setCursor (new Cursor (Cursor.HAND_CURSOR));
			state.setResizing(false);
		}
		// Check if user has pressed on a line.
		else if (isLineSelected(up) && !state.isAltKeyPressed()) {
			// A press near a line or bow point starts a resize, not a drag; isLineSelected has
			// already set the canvas current area, entity number and, for bows, the grabbed point
			// that the next lines read.
			canvas.setCursor(new Cursor(Cursor.MOVE_CURSOR));
			state.setResizing(true);
			state.setPriorPt(up);
			AreaEntity ae = canvas.getCurrentArea().getEntity(canvas.getCurrentEntityNumber());
			if (ae instanceof BowEntity) {
				// The bow's chord midpoint becomes the anchor that getOrthogonalPoint projects
				// from while the control point is dragged; start (0,0) and end (10,0) give anchor
				// (5,0).
				double midX = (ae.getStartPoint().getX() + ae.getEndPoint().getX()) / 2.0;
				double midY = (ae.getStartPoint().getY() + ae.getEndPoint().getY()) / 2.0;
				Point2D midpoint = new Point2D.Double(midX,midY);
				state.setAnchorPoint(midpoint);
			}
		}
		// Check if user has pressed in area.
		else if (isAreaSelected(up)) {
			// selectionArea returns the first area in model order on the current card that
			// contains the point.
			Area area = selectionArea(up);
			// Add or remove the area from selection set
			if (state.isAreaInSelectionSet(area)) {
				// Ctrl-click on a selected area removes it; a plain click keeps it. An unselected
				// area is added either way, and without Ctrl the set was cleared above, so it
				// becomes the only member.
				if (state.isCtrlKeyPressed()) {
					state.removeAreaFromSelectionSet(area);
				}
			} else {
				state.addAreaToSelectionSet(area);
			}
			// The area becomes current and dragging starts even when Ctrl just removed it, so the
			// drag then moves only the areas still in the set.
			canvas.setCurrentArea(area);
			state.setDragging(true);
			state.setPriorPt(up);
			state.setDragByHandle(false);
			canvas.setCursor (new Cursor (Cursor.HAND_CURSOR));
		}
		// user pressed outside any area
		else if (!state.isCtrlKeyPressed()) {
			state.clearSelectionSet();
		}	
		// Set focus to the canvas
		canvas.requestFocus();
	 }	
	
	@Override public void mouseReleased(MouseEvent e) {
		Point wp = e.getPoint();
		// The raw window point of every release, right button or not, is handed to CltVectorView
		// before anything else.
		CltVectorView.setCltVector(wp);
		if (SwingUtilities.isRightMouseButton(e)) {
			// A new menu is built on each right release; its show method decides which items to
			// add from what lies under the cursor.
			ContextMenu cm = new ContextMenu();
			cm.show(canvas, wp);
		}
		else if (state.isDragByHandle() && !state.isAltKeyPressed()) {
			// Drop the Area on snap/edit location if Alt key is not pressed
			snapLocate();
		}
		// Whatever the button, the model update is started and every gesture flag, the highlight
		// and the selected handle are reset, so the next press starts with no leftover gesture.
		canvas.getModel().initiateUpdate();
		state.setDragging(false);
		state.setResizing(false);
		state.setDragByHandle(false);
		state.setHighlightHandle(false);
		// Cleared only after snapLocate has run, because snapLocate reads the selected handle.
		state.setSelectedHandle(null);
		canvas.repaint();
		canvas.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
	}	

	@Override public void mouseEntered(MouseEvent e) {
	}
	 
	@Override public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * Uses the same hit order as mousePressed (handle, then line unless Alt, then area) only to
	 * choose the cursor, but isHandleSelected and isLineSelected still update the stored handle
	 * and the canvas current area and entity on every move.
	 */
	@Override public void mouseMoved(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			return;
		}
		Point2D wp = e.getPoint();
		Point2D up = canvas.getWindow().getUserSpacePoint(wp);
		if (isHandleSelected(up)) {
			canvas.setCursor (new Cursor (Cursor.HAND_CURSOR));
		}
		else if (isLineSelected(up) && !state.isAltKeyPressed()) {
			canvas.setCursor (new Cursor (Cursor.MOVE_CURSOR));
		}
		else if (isAreaSelected(up)) {
			canvas.setCursor (new Cursor (Cursor.HAND_CURSOR));
		}
		else {
			canvas.setCursor (new Cursor (Cursor.DEFAULT_CURSOR));
		}
	} 
	
	@Override public void mouseDragged(MouseEvent e) {
		// Resizing is tested first; a single press sets only one of the two flags.
		if (state.isResizing()) {
			Point2D trackPt = canvas.getWindow().getUserSpacePoint(e.getPoint());
			translateCurrentEntity(trackPt);
		}
		else if (state.isDragging()) {
			Point2D trackPt = canvas.getWindow().getUserSpacePoint(e.getPoint());
			// Deltas are taken from the previous drag event, not the press point, so the prior
			// point is advanced each time; prior (10,10) and track (12,9) move the set by (2,-1).
			double deltaX = trackPt.getX() - state.getPriorPt().getX();
			double deltaY = trackPt.getY() - state.getPriorPt().getY();
			state.setPriorPt(trackPt);
			translateSelectionSet(deltaX, deltaY);
			// Snap checking runs only while a handle is recorded and Alt is up; Alt lets the user
			// drag without snapping.
			if ((state.getSelectedHandle() != null) && !state.isAltKeyPressed()) {
				// Check if point is in OSnap Radius 
				boolean foundPt = false;
				// Only handles of areas outside the selection set are tested, so a handle never
				// snaps to an area that is moving with it; the first handle within the snap radius
				// at the current window scale ends both loops.
				for (int i = 0; i < canvas.getModel().size(); i++) {
					if (!state.isAreaInSelectionSet(canvas.getModel().get(i))) {
						HandleSet hset = canvas.getModel().get(i).getHandles();
						for (int j = 0; j < hset.size(); j++) {
							if (state.getSelectedHandle().isPointInOsnapRadius(hset.get(j).getCenterPt(),
									Configuration.getInstance().getWindowScale())) {
								foundPt = true;
								break;
							}
						}
					}
					if (foundPt) {
						break;
					}
				}
				// If the point is in OSnap Radius then highlight handle
				if (foundPt) {
					// Only a highlight flag; the actual move onto the target handle happens in
					// snapLocate on release.
					state.setHighlightHandle(true);
				}
				else {
					state.setHighlightHandle(false);
				}
			}
		}
		canvas.repaint();
	}
	
	@Override public void mouseWheelMoved(MouseWheelEvent e) {
		// Ctrl plus wheel zooms: a negative rotation zooms in, a positive one zooms out, and the
		// toolbar is refreshed afterwards.
		if (e.isControlDown()) {
			if (e.getWheelRotation() < 0) {
				canvas.getWindow().zoomIn();
			} else {
				canvas.getWindow().zoomOut();
			}
			canvas.getToolbar().refresh();
		}
	}
	
	/**
	 * Constrains a dragged point p2 relative to p1. For a bow, p1 is the chord anchor and the
	 * result lies on the line through p1 perpendicular to the chord; for any other entity the
	 * result takes only the larger of the x and y moves, so p1 (0,0) and p2 (5,2) give (5,0).
	 */
	private Point2D getOrthogonalPoint(Point2D p1, Point2D p2, AreaEntity ae) {
		Point2D opt = new Point2D.Double();
		if (ae instanceof BowEntity) {
			Point2D sp = (Point2D)ae.getStartPoint().clone();
			Point2D ep = (Point2D)ae.getEndPoint().clone();
			// A vertical chord has a horizontal perpendicular, so the result keeps the anchor's y
			// and takes p2's x.
			if (sp.getX() == ep.getX()) {
				opt.setLocation(p2.getX(),p1.getY());
			} else if (sp.getY() == ep.getY()) {
				// A horizontal chord has a vertical perpendicular, so the result keeps the
				// anchor's x and takes p2's y.
				opt.setLocation(p1.getX(),p2.getY());
			} else {
				Point2D up = (Point2D)p2.clone();
				// With p1 at the chord midpoint, this slope equals the chord's own; sp (0,0), ep
				// (4,2) and p1 (2,1) give slope 0.5 and a perpendicular slope of -2. Both
				// differences are nonzero here because the axis-aligned cases were handled above.
				double slope=(ep.getY()-p1.getY())/(ep.getX()-p1.getX());
				// calculating slope of orthogonal line
				double slope2 = (-1/slope);
				double distance = up.distance(p1);
				// The offset has length equal to the p2 to p1 distance along the perpendicular
				// slope m: dx = d / sqrt(1 + m*m) and dy = m * dx; with d = sqrt(5) and m = -2
				// this gives dx = 1 and dy = -2.
				double x2 = distance/Math.sqrt(1+(slope2*slope2));
				double y2 = (slope2)*x2;
				// The sign of pointFromLine tells which side of the chord p2 lies on; together
				// with the value from the current area's getRelativeDirection (1 or 2 against
				// anything else) it decides whether the offset is added to or subtracted from p1.
				double distFromLine = pointFromLine(sp,ep,up);
				int quadrant = canvas.getCurrentArea().getRelativeDirection(sp,ep);
				if (quadrant == 1 || quadrant == 2) {
					if (distFromLine >= 0.0) {
						x2 = p1.getX()-x2;
						y2 = p1.getY()-y2;
					} else {
						x2 = p1.getX()+x2;
						y2 = p1.getY()+y2;
					}
				} else {
					if (distFromLine >= 0.0) {
						x2 = p1.getX()+x2;
						y2 = p1.getY()+y2;
					} 
					else {
						x2 = p1.getX()-x2;
						y2 = p1.getY()-y2;
					}
				}
				Point2D cPoint = new Point2D.Double(x2,y2);
				opt.setLocation(cPoint);
			}
		} else {
			if (Math.abs(p2.getX() - p1.getX()) > Math.abs(p2.getY() - p1.getY())) {
				opt.setLocation(p2.getX(), p1.getY());
			} else {
				opt.setLocation(p1.getX(), p2.getY());
			}
		}
		return opt;
	}
	
	/**
	 * Returns the cross product of (ep - sp) and (pt - sp): zero when pt is on the line through sp
	 * and ep, and opposite signs on opposite sides. Its size is twice the triangle's area, not a
	 * distance; sp (0,0), ep (1,0) and pt (0,3) give 3.
	 */
	public double pointFromLine(Point2D sp, Point2D ep, Point2D pt) {
		return (ep.getX() - sp.getX()) * (pt.getY() - sp.getY()) - 
			(ep.getY() - sp.getY()) * (pt.getX() - sp.getX());
	}
	
	@Override public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		// Ctrl and Alt are latched in state on press and cleared in keyReleased, because the mouse
		// handlers read them from state, not from the mouse event's modifiers.
		case KeyEvent.VK_CONTROL:
			state.setCtrlKey(true);
			break;
		case KeyEvent.VK_ALT:
			state.setAltKey(true);
			break;
		case KeyEvent.VK_ESCAPE:
			// Escape discards any pending arrow letter and puts the canvas back into edit mode.
			state.resetKeyBuffer();
			canvas.setMode(Canvas.EDIT_MODE);
			break;
		case KeyEvent.VK_LEFT:
		// Each arrow appends one letter and is processed at once, and processKeyBuffer empties the
		// buffer, so here it holds a single letter when processed.
		case KeyEvent.VK_KP_LEFT:
			state.getKeyBuffer().append("L");
			processKeyBuffer();
			break;
		case KeyEvent.VK_UP:
		case KeyEvent.VK_KP_UP:
			state.getKeyBuffer().append("U");
			processKeyBuffer();
			break;
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_KP_RIGHT:
			state.getKeyBuffer().append("R");
			processKeyBuffer();
			break;
		case KeyEvent.VK_DOWN:
		case KeyEvent.VK_KP_DOWN:
			state.getKeyBuffer().append("D");
			processKeyBuffer();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Nudges every selected area by one step: 0.1 user units when the decimal scale is configured,
	 * else 1. U moves toward positive y and D toward negative y. Any buffer content other than one
	 * of the four letters moves nothing but is still discarded.
	 */
	private void processKeyBuffer() {
		double moveAmount;
		if (Configuration.getInstance().getUseDecimalScale()) {
			moveAmount = 0.1;
		} else {
			moveAmount = 1;
		}
		if (state.getKeyBuffer().toString().equals("U")) {
			translateSelectionSet(0.0,moveAmount);
		} else if (state.getKeyBuffer().toString().equals("D")) {
			translateSelectionSet(0.0,moveAmount*(-1));
		} else if (state.getKeyBuffer().toString().equals("R")) {
			translateSelectionSet(moveAmount,0.0);
		} else if (state.getKeyBuffer().toString().equals("L")) {
			translateSelectionSet(moveAmount*(-1),0.0);
		}
		state.resetKeyBuffer();
		canvas.repaint();
	}
	
	@Override public void keyReleased(KeyEvent e) {
		// Only the two latched modifiers are tracked on release; arrow keys act on press alone.
		int code = e.getKeyCode();
		if (code == KeyEvent.VK_CONTROL) {
			state.setCtrlKey(false);
		}
		if (code == KeyEvent.VK_ALT) {
			state.setAltKey(false);
		}
	}
	
	@Override public void keyTyped(KeyEvent e) {
	}
	
	
	/**
	 * Translate all the areas in the selection set. 
	 * @param deltaX change in x coordinate 
	 * @param deltaY change in y coordinate
	 */
	private void translateSelectionSet(double deltaX, double deltaY) {
		// An empty selection set moves nothing.
		for (int i = 0; i < state.getSelectionSet().size(); i++) {
			state.getSelectionSet().get(i).translate(deltaX, deltaY);
		}
	}
	
	/**
	 * Translate particular entity in the area.
	 * @param trackPt Reference trackPt
	 */
	private void translateCurrentEntity(Point2D trackPt) {
		// Only closed areas can be reshaped; for an open area the method returns before the prior
		// point is advanced.
		if (!canvas.getCurrentArea().isClosed()) { return; }
		int entityNumber = canvas.getCurrentEntityNumber();
		AreaEntity ae = canvas.getCurrentArea().getEntity(entityNumber);
		// Records the entity in state.
		state.setCurrentEntity(ae);
		double deltaX = trackPt.getX() - state.getPriorPt().getX();
		double deltaY = trackPt.getY() - state.getPriorPt().getY();
		state.setPriorPt(trackPt);
		if (canvas.getCurrentArea().getEntity(entityNumber) instanceof LineEntity) {
			// Neighbour indices wrap around the closed loop: with 4 entities, entity 0 has prior 3
			// and next 1, and entity 3 has prior 2 and next 0.
			int priorNumber = ((entityNumber==0) ? canvas.getCurrentArea().numberOfEntities()-1 : (entityNumber-1));
			int nextNumber = ((entityNumber==(canvas.getCurrentArea().numberOfEntities()-1)) ? 0 : (entityNumber+1));
			// Without Ctrl, a vertical line moves only sideways and a horizontal line only up or
			// down, so it stays parallel to itself; a drag of (3,2) moves a vertical segment by
			// (3,0). Slanted lines and Ctrl drags move freely.
			if (!state.isCtrlKeyPressed()) {
				if (ae.getStartPoint().getX() == ae.getEndPoint().getX()) {
					deltaY = 0;
				} else if (ae.getStartPoint().getY() == ae.getEndPoint().getY()) {
					deltaX = 0;
				}
			}
			// Moving the segment, the prior entity's end and the next entity's start by the same
			// delta keeps the loop joined; a neighbour that is a bow then has its anchor and
			// control point recomputed.
			ae.translate(deltaX,deltaY);
			canvas.getCurrentArea().getEntity(priorNumber).translateP2(deltaX,deltaY);
			resetBowEntityPoints(canvas.getCurrentArea().getEntity(priorNumber));
			canvas.getCurrentArea().getEntity(nextNumber).translateP1(deltaX,deltaY);
			resetBowEntityPoints(canvas.getCurrentArea().getEntity(nextNumber));
		}
		else if (canvas.getCurrentArea().getEntity(entityNumber) instanceof BowEntity) {
			int priorNumber = ((entityNumber==0) ? canvas.getCurrentArea().numberOfEntities()-1 : (entityNumber-1));
			int nextNumber = ((entityNumber==(canvas.getCurrentArea().numberOfEntities()-1)) ? 0 : (entityNumber+1));
			// Compares by reference with the point recorded by isLineSelected to tell which of the
			// bow's three points was grabbed.
			if (canvas.getCurrentEntityPoint() == ((BowEntity)ae).getControlPoint()) {
				//move control point
				Point2D p2 = getOrthogonalPoint((Point2D)state.getAnchorPoint().clone(),(Point2D)trackPt.clone(),ae);
				((BowEntity)ae).setLocationP3(p2);
			} else if (canvas.getCurrentEntityPoint() == ((BowEntity)ae).getStartPoint()) {
				// With Ctrl the grabbed point moves freely; without it, a vertical chord lets the
				// point move only in y and any other chord only in x.
				if (state.isCtrlKeyPressed()) {
				} else {
					if (ae.getStartPoint().getX() == ae.getEndPoint().getX()) {
						deltaX = 0;
					} else {
						deltaY = 0;
					}
				}
				// The prior entity's end moves with this start so the loop stays joined; the bow's
				// anchor and control point are then recomputed from the new chord.
				ae.translateP1(deltaX,deltaY);
				canvas.getCurrentArea().getEntity(priorNumber).translateP2(deltaX,deltaY);
				resetBowEntityPoints(ae);
			}
			else if (canvas.getCurrentEntityPoint() == ((BowEntity)ae).getEndPoint()) {
				if (state.isCtrlKeyPressed()) {
				} else { 
					if (ae.getStartPoint().getX() == ae.getEndPoint().getX()) {
						deltaX = 0;
					} else {
						deltaY = 0;
					}
				}
				// Same as the start-point case, but the end moves together with the next entity's
				// start.
				ae.translateP2(deltaX,deltaY);
				canvas.getCurrentArea().getEntity(nextNumber).translateP1(deltaX,deltaY);
				resetBowEntityPoints(ae);
			}
		}
	}

	/**
	 * Re-centre the anchor point on the chord of a Bow Entity and
	 * project its control point orthogonally from that anchor.
	 * @param ae Entity to reset; ignored unless it is a Bow Entity
	 */
	private void resetBowEntityPoints(AreaEntity ae) {
		if (ae instanceof BowEntity) {
			// set the initial anchorPoint
			double midX = (ae.getStartPoint().getX() + ae.getEndPoint().getX()) / 2.0;
			double midY = (ae.getStartPoint().getY() + ae.getEndPoint().getY()) / 2.0;
			Point2D midpoint = new Point2D.Double(midX,midY);
			// Overwrites the shared anchor in state, so after a line drag reshapes a neighbouring
			// bow the anchor holds that neighbour's midpoint.
			state.setAnchorPoint(midpoint);
			Point2D controlPt = (Point2D)((BowEntity)ae).getControlPoint().clone();
			// Reprojects the existing control point onto the perpendicular through the new
			// midpoint.
			Point2D p2 = getOrthogonalPoint((Point2D)state.getAnchorPoint().clone(),controlPt,ae);
			((BowEntity)ae).setLocationP3(p2);
		}
	}
	 
	/*
	 * Check if the point is inside edit vector square
	 */
	private boolean isHandleSelected(Point2D p) {
		// Tests only handles of areas already in the selection set, with a hit size scaled by the
		// window scale; the first hit is stored in state as the selected handle, and a miss leaves
		// any earlier stored handle in place.
		boolean pointInHandle = false;
		for (int i = 0; i < state.getSelectionSet().size(); i++) {
			HandleSet hset = state.getSelectionSet().get(i).getHandles();
			for (int j = 0; j < hset.size(); j++) {
				if (hset.get(j).contains(p,Configuration.getInstance().getWindowScale())) {
					pointInHandle = true;
					state.setSelectedHandle(hset.get(j));
					break;
				}
			}
			if (pointInHandle) {
				break;
			}
		}
		return pointInHandle;
	}
	
	/**
	 * Check if point p lies in any area in the current card.
	 * @param p The point	 
	 * @return Returns true or false.
	 */
	public boolean isAreaSelected(Point2D p) {
		// Runs the same scan as selectionArea, so it is true exactly when selectionArea would
		// return an area.
		if (selectionArea(p) != null) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Check if point p lies in the area returns that area. 
	 * @param p The point.
	 * @return Returns the area.
	 */
	public Area selectionArea(Point2D p) {
		// Returns the first matching area in model order, so where areas overlap the earliest one
		// wins, or null when none match. The card is compared with equals, so each area's card
		// must not be null.
		Area retArea = null;
		for (int i = 0; i < canvas.getModel().size(); i++){
			Area area = canvas.getModel().get(i);
			if ((area.card.equals(Configuration.getInstance().getCurrentCard())) && (area.contains(p))) {
				retArea = area;
				break;
			}
		}
		return retArea;
	}
	
	
	/**
	 * Check if point p lies in any line in the current card.
	 * @param p The point
	 * @return Returns true/false
	 */
	public boolean isLineSelected(Point2D p) {
		// Tests every entity of every area on the current card. A bow counts as hit within 2.0
		// user units of its start, end or control point, checked in that order; a line counts
		// within 0.5 of its segment. A hit sets the canvas current area and entity number, but the
		// inner break leaves only that area, so a later hit in another area overwrites them.
		boolean pointOnLine = false;
		for (int i = 0; i < canvas.getModel().size(); i++) {
			Area area = canvas.getModel().get(i);
			if (area.card.equals(Configuration.getInstance().getCurrentCard())) {
				for (int y = 0; y < area.numberOfEntities(); y++) {
					AreaEntity ae = area.getEntity(y);
					if (ae instanceof BowEntity) {
						if ((ae.getEndPoint().distance(p) <= 2.0) 
							|| (ae.getStartPoint().distance(p) <= 2.0)
							|| (((BowEntity)ae).getControlPoint().distance(p) <= 2.0)) {
							pointOnLine = true;
							canvas.setCurrentArea(area);
							canvas.setCurrentEntityNumber(y);
							if (ae.getStartPoint().distance(p) <= 2.0) {
								canvas.setCurrentEntityPoint(ae.getStartPoint());
								break;
							} else if (ae.getEndPoint().distance(p) <= 2.0) {
								canvas.setCurrentEntityPoint(ae.getEndPoint());
								break;
							} else {
								if (((BowEntity)ae).getControlPoint().distance(p) <= 2.0) {
									canvas.setCurrentEntityPoint(((BowEntity)ae).getControlPoint());
								}
							}	
							break;
						}
					} else if (ae instanceof LineEntity) {
						// A line hit leaves the canvas current entity point as it was; only bow
						// hits set it.
						if (((Line2D)ae.getShapeEquivalent()).ptSegDist(p) <= 0.5) {
							pointOnLine = true;
							canvas.setCurrentArea(area);
							canvas.setCurrentEntityNumber(y);
							break;
						}
					}
				}
			}
		}
		return pointOnLine;
	}

	

	/*
	 * User has dropped the Selected handle on snap radius
	 * Move the selected area on snap radius
	 */
	private void snapLocate() {
		// Finds the first handle of an unselected area within the selected handle's snap radius
		// and moves the whole selection set by the offset between the two handle centres; selected
		// centre (10,10) and target (11,9) give (1,-1). When no handle is in range both deltas
		// stay 0 and nothing moves.
		boolean foundPt = false;
		double deltaX = 0.0;
		double deltaY = 0.0;
		for (int i = 0; i< canvas.getModel().size(); i++) {
			if (!state.isAreaInSelectionSet(canvas.getModel().get(i))) {
				HandleSet hset = canvas.getModel().get(i).getHandles();
				for (int j = 0; j < hset.size(); j++) {
					if (state.getSelectedHandle().isPointInOsnapRadius(hset.get(j).getCenterPt(), 
							Configuration.getInstance().getWindowScale())) {
						deltaX = hset.get(j).getCenterPt().getX() - state.getSelectedHandle().getCenterPt().getX();
						deltaY = hset.get(j).getCenterPt().getY() - state.getSelectedHandle().getCenterPt().getY();
						foundPt = true;
						break;
					}
				}
			}
			if (foundPt) {
				break;
			}
		}
		translateSelectionSet(deltaX, deltaY);		
	}
	
	
	//////// Popup Menu for Editing /////////////////////
	class ContextMenu extends JPopupMenu {	
		private static final long serialVersionUID = 1L;
		private JMenuItem areaAddn = new JMenuItem("Residential");
		private JMenuItem areaComintext = new JMenuItem("Com Int/Ext");
		private JMenuItem areaComfeat = new JMenuItem("Com Features");
		private JMenuItem areaOby = new JMenuItem("OBY");
		private JMenuItem delArea = new JMenuItem("Delete");
		private JMenuItem copyArea = new JMenuItem("Copy Area");
		private JMenuItem rotateArea90 = new JMenuItem("Rotate 90\u00b0");
		private JMenuItem rotateArea180 = new JMenuItem("Rotate 180\u00b0");
		private JMenuItem rotateArea270 = new JMenuItem("Rotate 270\u00b0");
		private JMenuItem flipHorizontal = new JMenuItem("Flip Horizontal");
		private JMenuItem flipVertical = new JMenuItem("Flip Vertical");
		private JMenuItem zoomin = new JMenuItem("Zoom In");
		private JMenuItem zoomout = new JMenuItem("Zoom Out");
		private JMenuItem zoomwin = new JMenuItem("Zoom Window");
		private JMenuItem selectionwin = new JMenuItem("Select in Window");
		private JMenuItem pan = new JMenuItem("Pan");
		private JMenuItem info = new JMenuItem("Information");
		private JMenuItem closeArea = new JMenuItem("Close Area");
		private JMenuItem markArea = new JMenuItem("Mark Area");
		private JMenuItem continueDraw = new JMenuItem("Continue Draw");
		private JMenuItem clearLast = new JMenuItem("Clear Last");
		private JMenuItem assignArea = new JMenuItem("Assign Line#");
		/**
		 * The area the menu acts on; set by show and read by the area actions, null when the press
		 * hit no displayed area.
		 */
		private Area cArea;
		/**
		 * Only wires listeners; which items appear is decided in show.
		 */
		public ContextMenu() {
			areaAddn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_addVector(Canvas.AREA_ADDN);
				}
			});
			areaOby.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_addVector(Canvas.AREA_OBY);
				}
			});
			areaComintext.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_addVector(Canvas.AREA_COMINTEXT);
				}
			});
			areaComfeat.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_addVector(Canvas.AREA_COMFEAT);
				}
			});
			clearLast.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_clearLastVector();
				}
			});
			assignArea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_assignArea();
				}
			});
			continueDraw.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_continueDraw();
				}
			});
			delArea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_deleteVector();
				}
			});
			copyArea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_copyVector();
				}
			});
			rotateArea90.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// One undo is pushed before turning; 180 and 270 degrees apply the same
					// quarter turn two or three times. Afterwards the selection set in state is
					// cleared, the canvas returns to edit mode and the displayed areas are
					// auto-sized.
					canvas.getModel().addUndo();
					this_rotateArea();
					state.clearSelectionSet();
					canvas.setMode(Canvas.EDIT_MODE);
					canvas.repaint();
					canvas.getModel().autoSizeDisplayedAreas(canvas);
				}
			});
			rotateArea180.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					canvas.getModel().addUndo();
					this_rotateArea();
					this_rotateArea();
					state.clearSelectionSet();
					canvas.setMode(Canvas.EDIT_MODE);
					canvas.repaint();
					canvas.getModel().autoSizeDisplayedAreas(canvas);
				}
			});
			rotateArea270.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					canvas.getModel().addUndo();
					this_rotateArea();
					this_rotateArea();
					this_rotateArea();
					state.clearSelectionSet();
					canvas.setMode(Canvas.EDIT_MODE);
					canvas.repaint();
					canvas.getModel().autoSizeDisplayedAreas(canvas);
				}
			});
			flipHorizontal.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_flipHorizontal();
					// The flips replace the static Canvas.selectionSet with a new empty set
					// directly, not through state.
					Canvas.selectionSet =  new AreaSet();
					canvas.setMode(Canvas.EDIT_MODE);
					canvas.repaint();
					canvas.getModel().autoSizeDisplayedAreas(canvas);
				}
			});
			flipVertical.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_flipVertical();
					Canvas.selectionSet =  new AreaSet();
					canvas.setMode(Canvas.EDIT_MODE);
					canvas.repaint();
					canvas.getModel().autoSizeDisplayedAreas(canvas);
				}
			});
			markArea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_markArea();
				}
			});
			closeArea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_closeArea();
				}
			});
			zoomin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_zoomin();
				}
			});
			zoomout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_zoomout();
				}
			});
			zoomwin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_zoomwindow();
				}
			});
			selectionwin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_selectWindow();
				}
			});
			pan.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_pan();
				}
			});
			info.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					this_info();
				}
			});
		}
	
		/**
		 * Picks the target area, then fills the menu: editing items for a displayed, writable
		 * area, otherwise add, mark and view items. It receives the raw window point, converts it
		 * to user space for hit tests and uses the original pixel coordinates to place the popup.
		 */
		public void show(JComponent c, Point2D p) {
			cArea = null;
			Point2D up = canvas.getWindow().getUserSpacePoint(p);
			// Checks each displayed area in model order: a line or bow hit with Alt up takes the
			// canvas current area that isLineSelected set; otherwise the area must contain the
			// point or any line must be hit. The first match stops the scan.
			for (int i = 0; i < canvas.getModel().size(); i++) {
				if (canvas.getModel().get(i).isDisplayed()) {
					if (isLineSelected(up) && !state.isAltKeyPressed()) {
						cArea = canvas.getCurrentArea();
						break;
					}
					else {
						if (canvas.getModel().get(i).contains(up) || isLineSelected(up) ) {
							cArea = canvas.getModel().get(i);
							break;
						}
					}
				}
			}
			// Read-only areas, such as ones deactivated by this_deleteVector, get the non-editing
			// menu.
			if ((cArea != null) && (!cArea.readOnly) && (cArea.isDisplayed())) {
				add(info);
				add(continueDraw);
				addSeparator();
				add(assignArea);
				// An area whose status is PREEXIST keeps the Assign Line# item but with it
				// disabled.
				if (cArea.status.equals("PREEXIST")) {
					assignArea.setEnabled(false);
				}
				add(closeArea);
				add(copyArea);
				JMenu subRotateMenu =  new JMenu("Rotate");
				subRotateMenu.add(rotateArea90);
				add(subRotateMenu);
				subRotateMenu.add(rotateArea180);
				add(subRotateMenu);
				subRotateMenu.add(rotateArea270);
				add(subRotateMenu);
				JMenu subFlipMenu = new JMenu("Flip");
				subFlipMenu.add(flipHorizontal);
				subFlipMenu.add(flipVertical);
				add(subFlipMenu);
				addSeparator();
				add(clearLast);
				add(delArea);
				addSeparator();
				add(zoomin);
				add(zoomout);
				add(zoomwin);
				addSeparator();
				add(selectionwin);
				addSeparator();
				add(pan);
				// A closed area cannot be closed again, and a marked area loses copy, rotate and
				// flip.
				if (cArea.isClosed()) {
					closeArea.setEnabled(false);
				}
				if (cArea.mark) {
					copyArea.setEnabled(false);
					rotateArea90.setEnabled(false);
					rotateArea180.setEnabled(false);
					rotateArea270.setEnabled(false);
					flipHorizontal.setEnabled(false);
					flipVertical.setEnabled(false);
				}
			}
			else {
				add(info);
				JMenu subAddMenu = new JMenu("Add Area");
				// Each Add Area choice appears only when the configuration lists its table.
				if (Configuration.getInstance().isTableInList("addn")) {
					subAddMenu.add(areaAddn);
				}
				if (Configuration.getInstance().isTableInList("oby")) {
					subAddMenu.add(areaOby);
				}
				if (Configuration.getInstance().isTableInList("comintext")) {
					subAddMenu.add(areaComintext);
				}
				if (Configuration.getInstance().isTableInList("comfeat")) {
					subAddMenu.add(areaComfeat);
				}
				add(subAddMenu);
				add(markArea);
				addSeparator();
				add(zoomin);
				add(zoomout);
				add(zoomwin);
				addSeparator();
				add(selectionwin);
				addSeparator();
				add(pan);
			}
			// The cast needs p to be a java.awt.Point, which mouseReleased passes.
			super.show(c, ((Point) p).x, ((Point) p).y);
		}

		private void this_addVector(int areaType) {
			// Stores the chosen type in configuration, then switches the canvas to add mode.
			Configuration.getInstance().setCurrentAreaType(areaType);
			canvas.setMode(Canvas.ADD_MODE);
		}

		/**
		 * Counts areas on the current card with cArea's type, then lists the sorted line numbers
		 * of those that are displayed and have a non-null lline. After a pick, the area holding
		 * that line goes through replaceArea(old, cArea) and then deleteArea(cArea). A zero count
		 * and an empty list are reported by separate dialogs.
		 */
		private void this_assignArea(){
			int lineCount = 0;
			for (int i = 0; i < canvas.getModel().size(); i++) {
				if (canvas.getModel().get(i).card.equals(Configuration.getInstance().getCurrentCard()) &&
						canvas.getModel().get(i).getAreaType() == cArea.areaType) {
					lineCount++;
				}
			}
			if (lineCount > 0) {
				Object[] lines = new String[lineCount];
				ArrayList lineArray = new ArrayList();
				for (int i = 0; i < canvas.getModel().size(); i++) {
					if (canvas.getModel().get(i).card.equals(Configuration.getInstance().getCurrentCard()) &&
							canvas.getModel().get(i).getAreaType() == cArea.areaType &&
							canvas.getModel().get(i).displayed && canvas.getModel().get(i).lline != null) {
						lineArray.add(canvas.getModel().get(i).lline);
					}
				}
				if (lineArray.size() == 0) {
					JOptionPane.showMessageDialog(Configuration.getInstance().getCanvasRef(), 
							"There are no available lines present for this area type.", "Information", JOptionPane.PLAIN_MESSAGE);
					return;
				} else {
					lines = lineArray.toArray();
					// Sorting uses natural ordering, so the collected lline values must be
					// mutually Comparable or a ClassCastException is thrown.
					Arrays.sort(lines);
				}
				Object selectedValue = JOptionPane.showInputDialog(canvas, 
						"Select Line# for " + canvas.getAreaTypeDescription(cArea.areaType) , "Assign Line Number:", 
						JOptionPane.INFORMATION_MESSAGE, null, lines, lines[0]);
				// A cancelled dialog returns null and changes nothing, not even the undo stack.
				if (selectedValue != null) {
					canvas.getModel().addUndo();
					state.clearSelectionSet();
					for (int i = 0; i < canvas.getModel().size(); i++) {
						if (canvas.getModel().get(i).card.equals(Configuration.getInstance().getCurrentCard()) &&
								canvas.getModel().get(i).getAreaType() == cArea.areaType &&
								selectedValue.equals(canvas.getModel().get(i).lline)) {
							Area oldArea = canvas.getModel().get(i);   
							canvas.getModel().replaceArea(oldArea, cArea);
							canvas.getModel().deleteArea(cArea);  
							break;
						}
					}
				}
			} else {
				JOptionPane.showMessageDialog(null, "No Existing lines for this card in this areaType");
			}
		}

		private void this_clearLastVector(){
			// Removes the last entity, so cArea must have at least one. If any remain, drawing
			// continues from cArea in continue mode, otherwise the canvas goes back to edit mode.
			cArea.deleteEntity(cArea.getEntity(cArea.numberOfEntities()-1));
			if (cArea.numberOfEntities() > 0) {
				canvas.setCurrentArea(cArea);
				canvas.setMode(Canvas.CONTINUE_MODE);
			} else {
				canvas.setMode(Canvas.EDIT_MODE);
			}
			// Unqualified repaint resolves to the popup menu itself, not the canvas.
			repaint();
		}

		private void this_continueDraw(){
			canvas.setCurrentArea(cArea);
			canvas.setMode(Canvas.CONTINUE_MODE);
			repaint();
		}

		private void this_markArea(){
			canvas.setMode(Canvas.ADD_MARK_MODE);
		}

		private void this_deleteVector(){
			// Undo is pushed and the selection cleared before asking. For an area with a line
			// number the option index decides: 1 (Remove Sketch) replaces it with an empty Area, 0
			// (Deactivate Line) hides it and makes it read-only, and Cancel or closing the dialog
			// changes nothing. An area without a line number is deleted outright.
			canvas.getModel().addUndo();
			state.clearSelectionSet();
			if (cArea.lline != null) {
				Object[] options = {"Deactivate Line", "Remove Sketch", "Cancel"};
				int selectedValue = JOptionPane.showOptionDialog(canvas, 
						"Card:"+cArea.card+", Line:"+cArea.lline+" is assigned to this vector. \nDo you want to 'Deactivate' base record or only 'Remove' Sketch alone?",
						"Delete Vector",
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[2]);
				if (selectedValue == 1) {
					canvas.getModel().replaceArea(cArea, new Area());
				} else if (selectedValue == 0){
					cArea.status = "DEACTIVATE";
					cArea.displayed = false;
					cArea.readOnly = true;
				}
			}
			else {
				canvas.getModel().deleteArea(cArea);
			}
			canvas.repaint();
		}

		private void this_copyVector(){
			// The copy is moved by (5,5) and added as a new area with the source's card and type;
			// the source and the selection set are left as they were.
			Area a = cArea.copyOf();
			a.translate(5, 5);
			a.card = cArea.card;
			a.areaType = cArea.areaType;
			canvas.getModel().addArea(a);
		}	
		
		
		/**
		 * Rewrites the vector string of each selected area on the current card: text before the
		 * single C is kept, and after it each U, R, D, L maps to R, D, L, U while other characters
		 * are copied upper-cased, so U10R5 becomes R10D5. getNativeVector builds the new area,
		 * which replaces the old one and joins a new selection set.
		 */
		private void this_rotateArea(){
			AreaSet tempSelectionSet = new AreaSet(); 
			for (int i = 0; i < canvas.getModel().size(); i++) {
				if ((canvas.getModel().get(i).card.equals(Configuration.getInstance().getCurrentCard())) && 
						(state.isAreaInSelectionSet(canvas.getModel().get(i)))) {
					String [] vect = canvas.getModel().get(i).getCltVector().split("C");
					// A string without exactly one C, or with nothing after it, ends the whole
					// method here, leaving earlier areas already rotated and Canvas.selectionSet
					// unchanged.
					if (vect.length != 2) {
						System.out.println("Invalid vector string");
						return;
					}
				    StringBuffer result = new StringBuffer();
				    result.append(vect[0] + "C");
				    // Rotate each direction a quarter turn clockwise
				    for (int j = 0; j < vect[1].length(); j++){
				 	   if (vect[1].toUpperCase().charAt(j) == 'U'){
				 		   result.append("R");
				 	   }
				 	   else if (vect[1].toUpperCase().charAt(j) == 'R'){
				 		   result.append("D");
				 	   }
				 	   else if (vect[1].toUpperCase().charAt(j) == 'D'){
				 		   result.append("L");
				 	   }
				 	   else if (vect[1].toUpperCase().charAt(j) == 'L'){
				 		   result.append("U");
				 	   }
				 	   else {
				 		   result.append(vect[1].toUpperCase().charAt(j));
				 	   }
				    }
					Area newArea = canvas.getModel().get(i).getNativeVector(result.toString());
					canvas.getModel().replaceArea(canvas.getModel().get(i), newArea);
					tempSelectionSet.add(newArea);
				}
			}
			Canvas.selectionSet = tempSelectionSet;
		}

		private void this_flipHorizontal(){
			canvas.getModel().addUndo();

			// Unlike rotation, the flips push their own undo. The mirror line comes from the x1 of
			// the line that getSelectedRectangle returns for the whole area set.
			Line2D l2d = Configuration.getInstance().getSelectedRectangle(canvas.getModel().getAreaSet());
			Point2D stPoint = new Point2D.Double(l2d.getX1(), l2d.getY1());

			for (int i = 0; i < canvas.getModel().size(); i++) {
				if ((canvas.getModel().get(i).card.equals(Configuration.getInstance().getCurrentCard())) && 
						(state.isAreaInSelectionSet(canvas.getModel().get(i)))) {                
					Area cArea = canvas.getModel().get(i);
					Area newArea = new Area(); 
					// Each x becomes x1 - x and y is kept, so with x1 = 10 a point at x = 4 goes
					// to 6. Entities are rebuilt in reverse order with start and end swapped, so
					// each still begins where the previous one ends; bows mirror their control
					// point too.
					for (int j = (cArea.numberOfEntities()-1); j >= 0; j--){ 
						Point2D p1 = new Point2D.Double(stPoint.getX()-cArea.getEntity(j).getEndPoint().getX(), cArea.getEntity(j).getEndPoint().getY());
						Point2D p2 = new Point2D.Double(stPoint.getX()-cArea.getEntity(j).getStartPoint().getX(), cArea.getEntity(j).getStartPoint().getY());

						if (cArea.getEntity(j) instanceof LineEntity) {
							LineEntity le = new LineEntity((Point2D)p1.clone(), (Point2D)p2.clone());
							newArea.addEntity(le);
						}
						else {
							Point2D p3 = new Point2D.Double(stPoint.getX()-((BowEntity)cArea.getEntity(j)).getControlPoint().getX(), ((BowEntity)cArea.getEntity(j)).getControlPoint().getY());
							BowEntity be = new BowEntity((Point2D)p1.clone(), (Point2D)p2.clone(), (Point2D)p3.clone());
							newArea.addEntity(be);
						}
					}
					// The replacement is a new Area holding only the rebuilt entities; no other
					// field of the source is copied here.
					canvas.getModel().replaceArea(canvas.getModel().get(i), newArea);
				}
			}
		}



		private void this_flipVertical(){
			canvas.getModel().addUndo();
			Line2D l2d = Configuration.getInstance().getSelectedRectangle(canvas.getModel().getAreaSet());
			// Works like the horizontal flip but on y: each y becomes y1 - y for the y1 of the
			// selected rectangle, x is kept, and the entities are again rebuilt in reverse order.
			Point2D stPoint = new Point2D.Double(l2d.getX1(), l2d.getY1());
			for (int i = 0; i < canvas.getModel().size(); i++) {
				if ((canvas.getModel().get(i).card.equals(Configuration.getInstance().getCurrentCard())) && 
						(state.isAreaInSelectionSet(canvas.getModel().get(i)))) { 
					Area cArea = canvas.getModel().get(i);
					Area newArea = new Area();
					for (int j = (cArea.numberOfEntities()-1); j >= 0; j--){ 
						Point2D p1; Point2D p2;
						if (stPoint.getY() >= 0) {
							p1 = new Point2D.Double(cArea.getEntity(j).getEndPoint().getX(), stPoint.getY()-cArea.getEntity(j).getEndPoint().getY());
							p2 = new Point2D.Double(cArea.getEntity(j).getStartPoint().getX(), stPoint.getY()-cArea.getEntity(j).getStartPoint().getY());
						}
						else {
							p1 = new Point2D.Double(cArea.getEntity(j).getEndPoint().getX(), stPoint.getY()-cArea.getEntity(j).getEndPoint().getY());
							p2 = new Point2D.Double(cArea.getEntity(j).getStartPoint().getX(), stPoint.getY()-cArea.getEntity(j).getStartPoint().getY());
						}
						if (cArea.getEntity(j) instanceof LineEntity) {
							LineEntity le = new LineEntity((Point2D)p1.clone(), (Point2D)p2.clone());
							newArea.addEntity(le);
						}
						else {
							Point2D p3; 
							if (stPoint.getY() >= 0) {
								p3 = new Point2D.Double(((BowEntity)cArea.getEntity(j)).getControlPoint().getX(), stPoint.getY()-((BowEntity)cArea.getEntity(j)).getControlPoint().getY());
							}
							else {
								p3 = new Point2D.Double(((BowEntity)cArea.getEntity(j)).getControlPoint().getX(), stPoint.getY()-((BowEntity)cArea.getEntity(j)).getControlPoint().getY());
							}
							BowEntity be = new BowEntity((Point2D)p1.clone(), (Point2D)p2.clone(), (Point2D)p3.clone());
							newArea.addEntity(be);
						}
					}
					canvas.getModel().replaceArea(canvas.getModel().get(i), newArea);
				}
			}

		}



		private void this_closeArea(){
			// Does nothing when no area was hit or the area is already closed; closeArea is passed
			// the area itself.
			if ((cArea != null) && (!cArea.isClosed())) {
				cArea.closeArea(cArea);
				canvas.setMode(Canvas.EDIT_MODE);
				canvas.repaint();
			}
		}

		private void this_zoomin() {
			canvas.getWindow().zoomIn();
		}

		private void this_zoomout() {
			canvas.getWindow().zoomOut();
		}

		private void this_zoomwindow() {
			// These three actions only switch the canvas mode; nothing is zoomed, selected or
			// panned here.
			canvas.setMode(Canvas.ZOOM_WINDOW_MODE);
		}

		private void this_selectWindow() {
			canvas.setMode(Canvas.SELECTION_WINDOW_MODE);
		}


		private void this_pan() {
			canvas.setMode(Canvas.PAN_MODE);
		}

		private void this_info(){
			String info = "<html>";

			// Totals cover every visible area. Area and perimeter are truncated to int after each
			// addition, so 10.6 plus 10.6 gives 10 and then 20, and for stories, exterior wall,
			// basement and attic the last non-empty value wins.
			if (canvas.modelVisible.size() > 0) {
				int tArea = 0;
				int tPerim = 0;
				String tStories = ""; 
				String tExtwall = ""; 
				String tBsmt = ""; 
				String tAttic = "";

				for (int i = 0; i < canvas.modelVisible.size(); i++) {
					tArea = (int) (tArea + canvas.modelVisible.get(i).getSurfaceArea());
					tPerim = (int) (tPerim + canvas.modelVisible.get(i).getSurfacePerimeter());
					if (canvas.modelVisible.get(i).stories != null && !(canvas.modelVisible.get(i).stories.equals("")))
						tStories = canvas.modelVisible.get(i).stories;
					if (canvas.modelVisible.get(i).extwall != null && !(canvas.modelVisible.get(i).extwall.equals("")))
						tExtwall = canvas.modelVisible.get(i).extwall;
					if (canvas.modelVisible.get(i).bsmt != null && !(canvas.modelVisible.get(i).bsmt.equals("")))
						tBsmt = canvas.modelVisible.get(i).bsmt;
					if (canvas.modelVisible.get(i).attic != null && !(canvas.modelVisible.get(i).attic.equals("")))
						tAttic = canvas.modelVisible.get(i).attic;
				}
				if (Configuration.getInstance().getHideCardNo()) {
					info += "<u><font color='blue'>Total</u></font>";
				} 
				else {
					// The card number and the perimeter ratio are taken from the first visible
					// area, with the ratio computed from the int totals.
					info += "<u><font color='blue'>Total for Card:" + canvas.modelVisible.get(0).card + "</u></font>";
				}
				info += "<br>Area : " + tArea + "";
				info += "<br>Perimeter : " + tPerim + "";
				if (Configuration.getInstance().getShowPerimRatio()) {
					info += "<br>Ratio : " + canvas.modelVisible.get(0).getSurfaceRatio(tArea, tPerim) + "";
				}

				info += "<br>" ;
				if (!(tStories.equals("")))
					info += "<br>Stories : " + tStories;
				if (!(tExtwall.equals("")))
					info += "<br>ExtWall : " + tExtwall;
				if (!(tBsmt.equals("")))
					info += "<br>Basement : " + tBsmt;
				if (!(tAttic.equals("")))
					info += "<br>Attic   : " + tAttic;
			}

			// cArea is null when the right-click hit no area, so only the totals are shown; the
			// current area's values are printed without rounding.
			if (cArea != null) {
				info += "<br><br><font color='blue'><u>Current Area</u></font>";
				info += "<br>Area : " + cArea.getSurfaceArea();
				info += "<br>Perimeter: " + cArea.getSurfacePerimeter();
				if (cArea.getAreaCode() != null){
					info += "<br>Code : " + cArea.getAreaCode();
				}
			}
			info += "</html>";
			JOptionPane.showMessageDialog(canvas, info, "Information", JOptionPane.INFORMATION_MESSAGE);   	 
		}
	}
}
