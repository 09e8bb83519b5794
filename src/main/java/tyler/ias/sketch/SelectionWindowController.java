package tyler.ias.sketch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** This class handles mouse activity when an user uses the selection window tool.
 *  That is, they click on the canvas and draw a box (not "window") around the
 *  objects that they wish to inspect as a group. */

public class SelectionWindowController extends CanvasController {

	private SelectionWindowControllerState state = new SelectionWindowControllerState();
	
	public SelectionWindowController(Canvas canvas, CanvasController listener) {
		super(canvas, listener);
	}

	public ControllerState getState() {
		return state;
	}
	
	
	/**
	 * The rectangle lives in a static field on Canvas, so every controller shares it and it
	 * outlives this one.
	 */
	private void setSelectionBounds(Rectangle2D r2d){
		Canvas.r2d = r2d;
	}
	
	public Rectangle2D getSelectionBounds(){
		return Canvas.r2d;
	}
	
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		// Right clicks are handled in mouseReleased
		if (SwingUtilities.isRightMouseButton(e)) return;
		
		// The box is set by two separate presses, not by a drag. The first press stores a corner
		// and the second completes the box.
		if (state.getWindowPoint1() == null) {
			// Store 1st point and wait for the next click
			state.setWindowPoint1(canvas.getWindow().getUserSpacePoint(e.getPoint()));
					}
		else {
			// Store 2nd point and build the selection rectangle
			
			state.setWindowPoint2(canvas.getWindow().getUserSpacePoint(e.getPoint()));
			
			// Normalize the points so that p1 holds the minimum and p2 the
			// maximum coordinates, whichever direction the box was drawn in.
			
			Point2D p1 = new Point2D.Double(
				Math.min(state.getWindowPoint1().getX(), state.getWindowPoint2().getX()),
				Math.min(state.getWindowPoint1().getY(), state.getWindowPoint2().getY()));
			// Example: corners (5,8) then (2,3) give p1 (2,3) and p2 (5,8).
			Point2D p2 = new Point2D.Double(
				Math.max(state.getWindowPoint1().getX(), state.getWindowPoint2().getX()),
				Math.max(state.getWindowPoint1().getY(), state.getWindowPoint2().getY()));
				
			state.setWindowPoint1(p1);
			state.setWindowPoint2(p2);
			
			//Create Selection Rectangle
			double width = Math.abs(state.getWindowPoint1().getX() - state.getWindowPoint2().getX());
			// With the corners above, width is 3 and height is 5, so the rectangle starts at
			// (2,3). Two presses on the same point give a zero-size rectangle.
			double height = Math.abs(state.getWindowPoint1().getY() - state.getWindowPoint2().getY());
			
			Rectangle2D r2d = new Rectangle2D.Double(state.getWindowPoint1().getX(),
					state.getWindowPoint1().getY(),width, height);

			setSelectionBounds(r2d);
			
			// The mode changes only after the bounds are stored.
			canvas.setMode(Canvas.PREV_MODE);
			
		}	
	}
	
	public void mouseReleased(MouseEvent e) {
		// A right click shows the context menu for cancelling the selection window
		
		if (SwingUtilities.isRightMouseButton(e)) {
			// Choosing the menu item returns the canvas to edit mode and stores no rectangle.
			ContextMenu cm = new ContextMenu();
			cm.show(canvas, e.getPoint().x, e.getPoint().y);
		}
	}

	public void mouseDragged(MouseEvent e) {}
	
	/**
	 * Moves, not drags, feed the rubber band, because the corners come from separate presses.
	 * Nothing is tracked before the first corner.
	 */
	public void mouseMoved(MouseEvent e) {
		// Keep track of movements in the mouse to aid in drawing the selection boxes
		
		if (state.getWindowPoint1() != null) {
			state.setRubberbandPoint(canvas.getWindow().getUserSpacePoint(e.getPoint()));
			canvas.repaint();
		}		
	}
	
	public void mouseWheelMoved(MouseWheelEvent e) {}

	public void keyPressed(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
	
	class ContextMenu extends JPopupMenu {
		private static final long serialVersionUID = 1L;
		private JMenuItem cancel = new JMenuItem("cancel Zoom Window");	
		
		public ContextMenu() {
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					cancelZoomWindow();
				}
			});
		}
		
		public void show(JComponent component, int x, int y) {
			add(cancel);
			super.show(component, x, y);
		}

		private void cancelZoomWindow() {
			canvas.setMode(Canvas.EDIT_MODE);
		}	
	}
}
