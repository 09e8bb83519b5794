package tyler.ias.sketch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Mouse handler for pan mode. Dragging with a non-right button moves the view. Ctrl plus the wheel
 * zooms. A right click offers a menu to leave pan mode.
 */
public class PanController extends CanvasController {
	private static final long serialVersionUID = 1L;
	private PanControllerState state = new PanControllerState();
	
	public PanController(Canvas canvas, CanvasController listener) {
		super(canvas, listener);
	}

	public ControllerState getState() {
		return state;
	}
	
	public void mousePressed(MouseEvent e) {
		// Right clicks are handled in mouseReleased
		if (SwingUtilities.isRightMouseButton(e)) return;
		
		state.setDragging(true);
		// The point is stored in user space, so the next drag pans by the difference between two
		// user-space points.
		state.setPriorPt(canvas.getWindow().getUserSpacePoint(e.getPoint()));
	}
	
	public void mouseClicked(MouseEvent e) {}
	
	public void mouseDragged(MouseEvent e) {
		// Called when the mouse is moved while a button is held down.

		if (!state.isDragging()) return;	
		
		// Do the actual panning
		canvas.getWindow().pan(state.getPriorPt(), 
				canvas.getWindow().getUserSpacePoint(e.getPoint()));
		
		// Save ending point as our new starting point
		state.setPriorPt(canvas.getWindow().getUserSpacePoint(e.getPoint()));
		
		canvas.repaint();
	}
	
	public void mouseReleased(MouseEvent e) {
		// A right click shows the context menu for leaving pan mode
		
		if (SwingUtilities.isRightMouseButton(e)) {
			ContextMenu cm = new ContextMenu();
			// A new menu is built on each right release, so no menu state carries over between
			// clicks.
			cm.show(canvas, e.getPoint().x, e.getPoint().y);
		}
		
		// Stop dragging
		state.setDragging(false);
		
		canvas.repaint();
	}
	
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Turning the mouse wheel with the control key held down zooms the window in or out,
		// depending on the direction that the wheel is turned.
		
		if (e.isControlDown()) {
			// A negative rotation zooms in. Zero or positive zooms out. Wheel turns without ctrl
			// are ignored.
			if (e.getWheelRotation() < 0)
				canvas.getWindow().zoomIn();
			else
				canvas.getWindow().zoomOut();	
			canvas.getToolbar().refresh();
		}
	}
	
	
	public void mouseMoved(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void keyPressed(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
	
	class ContextMenu extends JPopupMenu {
		private static final long serialVersionUID = 1L;
		private JMenuItem cancel = new JMenuItem("Exit Pan Mode");	
		
		public ContextMenu() {
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exitPanMode();
				}
			});

		}
		
		public void show(JComponent component, int x, int y) {
			// The item is added on show rather than in the constructor. A component already in
			// this menu is moved, not added twice.
			add(cancel);
			super.show(component, x, y);
		}

		private void exitPanMode() {
			canvas.setMode(Canvas.EDIT_MODE);
		}	
	}
}
