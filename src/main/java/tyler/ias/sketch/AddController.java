/*
 * Handles mouse and keyboard input while a new area outline is drawn on the canvas, turning clicks
 * and typed vectors into line, bow and rectangle entities in an Area kept in AddControllerState.
 * The first left press records an undo step, creates and registers the Area, and starts drawing.
 * Later presses append segments from the anchor point, snapped by getOrthogonalPoint, while mouse
 * moves drag a rubberband point that the canvas repaints. Keys build a vector string in the
 * state's key buffer, and Enter hands that string to the Area to rebuild itself. Closing the path
 * returns the canvas to edit mode, and ContextMenu offers the same tools by simulating key
 * presses.
 */
package tyler.ias.sketch;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AddController extends CanvasController {
	private static final Logger logger = LogManager.getLogger(AddController.class);
	/**
	 * Holds all drawing progress: anchor, rubberband, work path, pending bow, tool flags and key
	 * buffer. The initializer runs after the superclass constructor, so it sees the canvas field
	 * as that constructor left it.
	 */
	private AddControllerState state = new AddControllerState(canvas, this);
	
	public AddController(Canvas canvas, CanvasController listener) {
		super(canvas, listener);
		state.setHeightWidth(canvas.getSize().height, canvas.getSize().width);
		// Continue drawing from the end of the current area
		if( canvas.getMode() == Canvas.CONTINUE_MODE ) {
			canvas.requestFocus();
			state.setDrawing(true);
			// Leaving CONTINUE_MODE here stops mouseMoved from repeating the same re-anchoring on
			// every move.
			canvas.setMode(Canvas.ADD_MODE);
			Area cArea = canvas.getCurrentArea();
			if( cArea != null ) {
				state.setWorkPath(cArea);
				// Requires the current area to hold at least one entity, since it reads index
				// numberOfEntities()-1. Drawing resumes from that entity's end point.
				Point2D p2 = cArea.getEntity(cArea.numberOfEntities()-1).getEndPoint();
				state.setAnchorPoint(p2);
				state.setRubberbandPoint(p2);
			}
		}
	}
	
	@Override
	public ControllerState getState() {
		return state;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
		canvas.requestFocus();
		// Right presses are ignored so that the popup menu, opened in mouseReleased, does not also
		// add a segment. Focus is still requested first, so keys the menu simulates reach this
		// controller.
		if( SwingUtilities.isRightMouseButton(e) ) {
			return;
		}
		if( state.isDrawing() ) {
			try {
				// Clone so that later anchor updates cannot move a point already stored in an
				// entity.
				Point2D p1 = (Point2D) state.getAnchorPoint().clone();
				Point2D p2 = getOrthogonalPoint(p1, canvas.getWindow().getUserSpacePoint(e.getPoint()));
				// A bow takes two presses. The first fixes the chord p1→p2 and moves the anchor to
				// its midpoint, e.g. (0,0)→(10,0) gives (5,0). The second press sets the control
				// point, measured from that midpoint.
				if( state.isDrawingBow() ) {
					if( state.getWorkBow() == null ) {
						double midX = (p1.getX() + p2.getX()) / 2;
						double midY = (p1.getY() + p2.getY()) / 2;
						Point2D midpoint = new Point2D.Double(midX, midY);
						state.setDrawingAngle(false);
						state.setWorkBow(new BowEntity(p1, p2, midpoint));
						state.setAnchorPoint(midpoint);
						state.setRubberbandPoint(midpoint);
					} else {
						state.getWorkBow().setControlPoint(p2);							
						// A control point that leaves the bow's bounds with zero width or height
						// is ignored, and the bow stays pending until a better press.
						if( state.getWorkBow().getShapeEquivalent().getBounds().getWidth() == 0 ||
							state.getWorkBow().getShapeEquivalent().getBounds().getHeight() == 0 ) {
							return;
						}
						state.getWorkPath().addEntity(state.getWorkBow());
						state.setAnchorPoint(state.getWorkBow().getEndPoint());
						state.setRubberbandPoint(state.getWorkBow().getEndPoint());
						state.setWorkBow(null);
						state.setDrawingBow(false);
						state.setDrawingAngle(false);
						StatusBar.getInstance(canvas).setDefaultStatus();
					}
				} else if( state.isDrawingRect() ) {
					// p1 and p2 are opposite corners, traced p1→(p1.x,p2.y)→p2→(p2.x,p1.y)→p1. For
					// example, (0,0) and (10,5) give (0,0),(0,5),(10,5),(10,0),(0,0). The anchor
					// is not moved because the outline ends back at p1.
					Point2D newPoint = new Point2D.Double(p1.getX(), p2.getY());
					LineEntity le = new LineEntity((Point2D) p1.clone(), (Point2D) newPoint.clone());
					state.getWorkPath().addEntity(le);
					le = new LineEntity((Point2D) newPoint.clone(), (Point2D) p2.clone());
					state.getWorkPath().addEntity(le);
					newPoint = new Point2D.Double(p2.getX(), p1.getY());
					le = new LineEntity((Point2D) p2.clone(), (Point2D) newPoint.clone());
					state.getWorkPath().addEntity(le);
					le = new LineEntity((Point2D) newPoint.clone(), (Point2D) p1.clone());					
					state.getWorkPath().addEntity(le);
					state.setDrawingRect(false);
					StatusBar.getInstance(canvas).setDefaultStatus();
				} else {
					StatusBar.getInstance(canvas).setDefaultStatus();
					// A snap point set in the state overrides the orthogonal point. It is cloned
					// so the new entity shares no object with the state.
					p2 = (state.getSnapPoint() == null) ? p2 : state.getSnapPoint();
					p2 = (Point2D) p2.clone();
					// A press on the anchor itself would add a zero-length line, so it is skipped.
					if( p1.equals(p2) ) {
						return;
					}
					LineEntity le = new LineEntity(p1, p2);
					state.getWorkPath().addEntity(le);
					state.setAnchorPoint(p2);
					state.setRubberbandPoint(p2);
					// Angle mode lasts for one segment only.
					if( state.isDrawingAngle() ) {
						state.setDrawingAngle(false);
					}
				}					
				// Once the outline closes, switching to edit mode ends this drawing session.
				if( state.getWorkPath().isClosed() ) {
					canvas.setMode(Canvas.EDIT_MODE);
				}
				canvas.repaint();				
			} catch(Exception ex) {
				JOptionPane.showMessageDialog(null, "Invalid Point");
			}
			// After the first entity the rectangle tool is disabled, because a rectangle is
			// offered only as the first shape of an area.
			if( state.getWorkPath().numberOfEntities() > 0 ) {
				canvas.getToolbar().toggleButton("rectangle", false);
			}
			return;
		}
		// The undo step is recorded before the model changes, so undoing removes the area added
		// below.
		canvas.getModel().addUndo();
		// From here on, the press starts a new area whose first anchor is the clicked point.
		state.setAnchorPoint(canvas.getWindow().getUserSpacePoint(e.getPoint()));
		state.setWorkPath(new Area());
		state.getWorkPath().setAreaType(canvas.getAreaType());
		state.getWorkPath().card = Configuration.getInstance().getCurrentCard();
		state.getWorkPath().jur = Configuration.getInstance().getGlobalJur();
		state.getWorkPath().taxyr = Configuration.getInstance().getGlobalTaxyr();
		state.getWorkPath().parid = Configuration.getInstance().getGlobalParid();
		state.getWorkPath().resmod = Utilities.getResmod();
		canvas.getModel().addArea(state.getWorkPath());
		canvas.setCurrentArea(state.getWorkPath());
		state.setDrawing(true);
		if( canvas.getToolbar() != null ) {
			canvas.getToolbar().toggleButton("angle", true);
			canvas.getToolbar().toggleButton("bow", true);
			canvas.getToolbar().toggleButton("rectangle", true);
		}
		// A mark is a small fixed square placed at the clicked point
		if( state.isDrawingMark() || canvas.getMode() == Canvas.ADD_MARK_MODE ) {
			Point2D p1 = (Point2D) state.getAnchorPoint().clone();
			// The mark's side is 4 user-space units. An anchor of (10,10) gives corners
			// (10,10),(10,14),(14,14),(14,10).
			Point2D p2 = new Point2D.Double(p1.getX() + 4, p1.getY() + 4);			
			Point2D newPoint = new Point2D.Double(p1.getX(), p2.getY());
			LineEntity le = new LineEntity((Point2D) p1.clone(), (Point2D) newPoint.clone());
			state.getWorkPath().addEntity(le);
			le = new LineEntity((Point2D) newPoint.clone(), (Point2D) p2.clone());
			state.getWorkPath().addEntity(le);
			newPoint = new Point2D.Double(p2.getX(), p1.getY());
			le = new LineEntity((Point2D) p2.clone(), (Point2D) newPoint.clone());
			state.getWorkPath().addEntity(le);
			le = new LineEntity((Point2D) newPoint.clone(), (Point2D) p1.clone());					
			state.getWorkPath().addEntity(le);
			state.getWorkPath().mark = true;
			state.getWorkPath().setAreaLabel("UnVectored Area");
			state.getWorkPath().setAreaCode("M");
			state.setDrawingMark(false);
			// A mark is complete after one press, so drawing stops at once.
			state.setDrawing(false);
			canvas.setMode(Canvas.EDIT_MODE);
			canvas.repaint();
			StatusBar.getInstance(canvas).setDefaultStatus();
		}
	}
	@Override
	public void mouseReleased(MouseEvent e) {
		// The popup trigger is tested on release. A new menu is built each time.
		if( e.isPopupTrigger() ) {
			ContextMenu cm = new ContextMenu();
			cm.show(canvas, e.getPoint().x, e.getPoint().y);
		}
	}
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		// Repeats the constructor's continuation for the case where the mode becomes CONTINUE_MODE
		// after this controller exists, as getKeyTypedPoint does after rebuilding the area.
		if( canvas.getMode() == Canvas.CONTINUE_MODE ) {
			state.setDrawing(true);
			Area cArea = canvas.getCurrentArea();
			if( cArea != null ) {
				state.setWorkPath(cArea);
				Point2D p2 = cArea.getEntity(cArea.numberOfEntities()-1).getEndPoint();
				state.setAnchorPoint(p2);
				state.setRubberbandPoint(p2);
			}
		}
		if( state.isDrawing() ) {
			// The rubberband follows the snapped pointer. For a pending bow, the control point
			// follows too, so the curve previews live.
			Point2D p = getOrthogonalPoint(state.getAnchorPoint(), canvas.getWindow().getUserSpacePoint(e.getPoint()));
			state.setRubberbandPoint(p);
			if( state.isDrawingBow() && state.getWorkBow() != null ) {
				state.getWorkBow().setControlPoint(p);
			}
			canvas.repaint();
		}
	}
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Only Ctrl+wheel zooms. A negative rotation zooms in, and any other value zooms out.
		if( e.isControlDown() ) {
			if( e.getWheelRotation() < 0 ) {
				canvas.getWindow().zoomIn();
			} else {
				canvas.getWindow().zoomOut();
			}
			canvas.getToolbar().refresh();
		}
	}
	@Override
	public void keyPressed(KeyEvent e) {
		// Keys are ignored until a first press has started drawing.
		if( !state.isDrawing() ) {
			return;
		}
		switch( e.getKeyCode() ) {
			// Enter commits the buffered vector. Escape discards it and leaves drawing for edit
			// mode.
			case KeyEvent.VK_ENTER: processKeyBuffer();
			break;
			case KeyEvent.VK_ESCAPE: state.resetKeyBuffer();
									 canvas.setMode(Canvas.EDIT_MODE);
			break;
			case KeyEvent.VK_B: state.getKeyBuffer().append("B");
							    state.setDrawingBow(true);
							    StatusBar.getInstance(canvas).setStatus(
								"Bow - Enter direction + length, In/Out length eg.BR25I10, " +
								"BR25O10");
			break;
            case KeyEvent.VK_X: state.getKeyBuffer().append("X");
            					state.setDrawingRect(true);
            					StatusBar.getInstance(canvas).setStatus("Rectangle - Enter the length of second side");                                                     
            break;
			case KeyEvent.VK_V: state.getKeyBuffer().append("V");
							    state.setDrawingAngle(true);
							    StatusBar.getInstance(canvas).setStatus(
								"Angle - Enter direction + length, Direction + length eg.VR20U15");
			break;
			case KeyEvent.VK_I: state.getKeyBuffer().append("I");
			                    state.setDrawingBow(true);
			break;
			case KeyEvent.VK_O: state.getKeyBuffer().append("O");
			                    state.setDrawingBow(true);
			break;
			case KeyEvent.VK_F: state.getKeyBuffer().append("F");
			break;
			// Alt is tracked as held until keyReleased clears it.
			case KeyEvent.VK_ALT: state.setAltKey(true);
			break;
			case KeyEvent.VK_BACK_SPACE :
			// Backspace and Delete remove the last buffered character and do nothing on an empty
			// buffer.
			case KeyEvent.VK_DELETE : if( state.getKeyBuffer().length() > 0 ) {
										  state.getKeyBuffer().deleteCharAt(state.getKeyBuffer().length()-1);
									  }
			break;
			// Letter keys, arrow keys and keypad arrows all map to the same direction letter.
			case KeyEvent.VK_D:case KeyEvent.VK_DOWN:case KeyEvent.VK_KP_DOWN: state.getKeyBuffer().append("D");
			break;
			case KeyEvent.VK_L:case KeyEvent.VK_LEFT:case KeyEvent.VK_KP_LEFT: state.getKeyBuffer().append("L");
			break;
			case KeyEvent.VK_R:case KeyEvent.VK_RIGHT:case KeyEvent.VK_KP_RIGHT: state.getKeyBuffer().append("R");
			break;
			case KeyEvent.VK_U:case KeyEvent.VK_UP:case KeyEvent.VK_KP_UP: state.getKeyBuffer().append("U");
			break;
			case KeyEvent.VK_0: 
			case KeyEvent.VK_1: 
			case KeyEvent.VK_2:
			case KeyEvent.VK_3:
			case KeyEvent.VK_4:
			case KeyEvent.VK_5:
			case KeyEvent.VK_6:
			case KeyEvent.VK_7:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
			case KeyEvent.VK_NUMPAD0:
			case KeyEvent.VK_NUMPAD1:
			case KeyEvent.VK_NUMPAD2:
			case KeyEvent.VK_NUMPAD3:
			case KeyEvent.VK_NUMPAD4:
			case KeyEvent.VK_NUMPAD5:
			case KeyEvent.VK_NUMPAD6:
			case KeyEvent.VK_NUMPAD7:
			case KeyEvent.VK_NUMPAD8:
			// The typed character is used because the numpad key codes differ from the digit keys,
			// while both yield the same digit character.
			case KeyEvent.VK_NUMPAD9: state.getKeyBuffer().append(e.getKeyChar());
			break;
			case KeyEvent.VK_PERIOD: state.getKeyBuffer().append(".");
			break;
			case KeyEvent.VK_DECIMAL: state.getKeyBuffer().append(".");
			break;
		}
		// Runs after every key, mapped or not, so the shown vector always matches the buffer.
		parseKeyBuffer();
		canvas.repaint();
	}
	@Override
	public void keyReleased(KeyEvent e) {
		if( e.getKeyCode() == KeyEvent.VK_ALT ){
			state.setAltKey(false);
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
	
	private void parseKeyBuffer() {
		// Nothing is parsed here. The raw buffer text is only published for display.
		CltVectorView.setCltVectorString(state.getKeyBuffer().toString());		
	}
	
	private void processKeyBuffer() {
		Point2D p1 = (Point2D) state.getAnchorPoint().clone();
		// The returned point always has the old anchor's coordinates. New geometry arrives when
		// the area is rebuilt, and mouseMoved re-anchors from it in CONTINUE_MODE.
		Point2D p2 = getKeyTypedPoint(p1, state.getKeyBuffer().toString());
		state.setAnchorPoint(p2);
		state.setRubberbandPoint(p2);
		StatusBar.getInstance(canvas).setDefaultStatus();
		// Checked after the rebuild, so a closed rebuilt area overrides the CONTINUE_MODE set in
		// getKeyTypedPoint.
		if( state.getWorkPath() != null && state.getWorkPath().isClosed() ) {
			canvas.setMode(Canvas.EDIT_MODE);
		} 
		// Every Enter clears the buffer and all three tool flags, whether or not the vector was
		// accepted.
		state.resetKeyBuffer();
		state.setDrawingBow(false);
		state.setDrawingRect(false);
		state.setDrawingAngle(false);
		canvas.repaint();
	}	
	/**
	 * Builds the full vector as the area's existing vector plus the typed text, and lets the Area
	 * turn it into a replacement Area.
	 */
	private Point2D getKeyTypedPoint(Point2D p1, String vector) {
		double x = p1.getX();
		double y = p1.getY();
		Area cArea = state.getWorkPath();
		String cltVector = "";
		if( cArea != null ) {
			cltVector = cArea.getCltVector();
			// A lone F cannot start a vector, so the anchor is returned unchanged.
			if( cltVector.equals("") && vector.equalsIgnoreCase("F") ) {
				Configuration.getInstance().showMessageDialog("'F' should be at the end of the vector String");
				return p1;
			} 
			// A new vector starts with a move to the anchor point
			if( cltVector.equals("") ) {
				// Coordinates are truncated to int and zero axes are skipped. An anchor of
				// (12.7,-3) gives "R12D3C", and (0,0) gives just "C".
				if( p1.getX() < 0 ) {
					cltVector += "L" + (int)Math.abs(p1.getX());
				}
				if( p1.getX() > 0 ) {
					cltVector += "R" + (int)Math.abs(p1.getX());
				}
				if( p1.getY() > 0 ) {
					cltVector += "U" + (int)Math.abs(p1.getY());
				}
				if( p1.getY() < 0 ) {
					cltVector += "D" + (int)Math.abs(p1.getY());
				}
				cltVector += "C";
			}
			cltVector += vector;
			Area newArea = cArea.getNativeVector(cltVector);
			// A null result leaves the model and current area untouched.
			if( newArea != null ) {
				canvas.getModel().replaceArea(cArea, newArea);
				canvas.setCurrentArea(newArea);
				state.setWorkPath(newArea);
				canvas.setMode(Canvas.CONTINUE_MODE);
			}
		} 
		return new Point2D.Double(x, y);
	}	
	private Point2D getOrthogonalPoint(Point2D p1, Point2D p2) {
		Point2D opt = new Point2D.Double();
		// With a pending bow, the control point may only move along the chord's perpendicular
		// through the anchor, which is the chord midpoint.
		if( state.isDrawingBow() && state.getWorkBow() != null ) {
			Point2D sp = state.getWorkBow().getStartPoint();
			Point2D ep = state.getWorkBow().getEndPoint();
			if( sp.getX() == ep.getX() ) {
				// Horizontal OrthoLine
				opt.setLocation(p2.getX(), p1.getY());
			} else if( sp.getY() == ep.getY() ) {
				// Verticle OrthoLine
				opt.setLocation(p1.getX(), p2.getY());
			} else {	
				Point2D midPoint = (Point2D) p1.clone();
				Point2D up = (Point2D) p2.clone();
				// The slope from the midpoint to the chord end equals the chord slope, and slope2
				// is its perpendicular.
				double slope = (ep.getY() - midPoint.getY()) / (ep.getX() - midPoint.getX());  
				double slope2 = -1 / slope;
				int distance = (int) up.distance(p1);
				// Gives an offset of length distance along slope2. For a chord (0,0)→(10,10) with
				// a pointer 5 away, x2≈3.54 and y2≈-3.54.
				double x2 = distance / Math.sqrt((1 + slope2 * slope2));
				double y2 = slope2 * x2;
				// The side of the chord that the pointer lies on, combined with the chord's
				// direction quadrant, decides whether the offset is added or subtracted.
				double distFromLine = pointFromLine(sp, ep, up);
				int quadrant = canvas.getCurrentArea().getRelativeDirection(sp, ep);
				if( quadrant == 1 || quadrant == 2 ) {
					if( distFromLine >= 0 ) {
						x2 = p1.getX() - x2;
						y2 = p1.getY() - y2;
					} else {
						x2 = p1.getX() + x2;
						y2 = p1.getY() + y2;
					}
				} else {
					if( distFromLine >= 0 ) {
						x2 = p1.getX() + x2;
						y2 = p1.getY() + y2;
					} else {
						x2 = p1.getX() - x2;
						y2 = p1.getY() - y2;
					}
				}
				Point2D cPoint = new Point2D.Double(x2, y2);
				opt.setLocation(cPoint);
			}
		} else if( state.isDrawingAngle() ) {
			// Angle and rectangle modes take the pointer as is, without snapping.
			opt.setLocation(p2.getX(), p2.getY());
		} else if( state.isDrawingRect() ) {
			opt.setLocation(p2.getX(), p2.getY());
		} else {
			// Otherwise the point snaps to the dominant axis. From (0,0), a pointer at (7,3) gives
			// (7,0).
			if( Math.abs(p2.getX() - p1.getX()) > Math.abs(p2.getY() - p1.getY()) ) {
				// Horizontal Line
				opt.setLocation(p2.getX(), p1.getY());
			} else {
				// Verticle Line
				opt.setLocation(p1.getX(), p2.getY());
			}
		}
		return opt;
	}

	/**
	* Determines on which side of the line from sp to ep the point pt lies.
	* 
	* Returns:
	* 	  a positive value for one side,
	*      0 if the point is colinear,
	*      a negative value for the other side
	*/
	public double pointFromLine(Point2D sp, Point2D ep, Point2D pt) {
		// Cross product of ep−sp and pt−sp. For sp (0,0), ep (10,0) and pt (0,5), it gives
		// 10·5−0·0=50. Its magnitude is twice the triangle's area.
		return (ep.getX()-sp.getX())* (pt.getY()-sp.getY())-(ep.getY()-sp.getY())*(pt.getX()-sp.getX());
	}
	
	class ContextMenu extends JPopupMenu { 
     	
		private static final long serialVersionUID = 1L;
		private JMenuItem cancel = new JMenuItem("Cancel");						
     	private JMenuItem zoomin = new JMenuItem("Zoom In");
     	private JMenuItem zoomout = new JMenuItem("Zoom Out");
     	private JMenuItem zoomwin = new JMenuItem("Zoom Window");
     	private JMenuItem pan = new JMenuItem("Pan");
     	private JMenuItem bow = new JMenuItem("Bow");
     	private JMenuItem angle = new JMenuItem("Angle");
     	private JMenuItem rectangle = new JMenuItem("Rectangle");
     	
		public ContextMenu() {
			super();
			// Menu entries simulate the matching keyboard shortcut
			angle.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Robot sends real key events to the focused component. They reach
						// keyPressed, which applies the same tool flags as typing.
						Robot robot = new Robot();
		                robot.keyPress(KeyEvent.VK_V);
		                robot.keyRelease(KeyEvent.VK_V);
					} catch (AWTException e1) {
						logger.error(e1.toString(), e1);
					}
				}
			});
     		bow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						Robot robot = new Robot();
		                robot.keyPress(KeyEvent.VK_B);
		                robot.keyRelease(KeyEvent.VK_B);
					} catch (AWTException e1) {
						logger.error(e1.toString(), e1);
					}
				}
			});	 
			rectangle.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						Robot robot = new Robot();
						robot.keyPress(KeyEvent.VK_X);
						robot.keyRelease(KeyEvent.VK_X);
					} catch (AWTException e1) {
						logger.error(e1.toString(), e1);
					}
				}
			});

			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Cancel only changes the mode and leaves the state's buffer and flags as they
					// are.
					canvas.setMode(Canvas.EDIT_MODE);
				}
			});
			zoomin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					canvas.getWindow().zoomIn();
				}
			});
			zoomout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					 canvas.getWindow().zoomOut();
				}
			});
			zoomwin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					canvas.setMode(Canvas.ZOOM_WINDOW_MODE);
				}
			});
			pan.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					canvas.setMode(Canvas.PAN_MODE);
				}
			});
		}
	 
 		/**
 		 * Items are added at show time, which works because each menu instance is shown once.
 		 */
 		public void show(JComponent c, int x, int y) {			
			add(cancel);	
			addSeparator();
			add(bow);
			add(angle);
			add(rectangle);
			addSeparator();
 			add(zoomin);
 			add(zoomout);
 			add(zoomwin);
 			addSeparator();
 			add(pan);
 			// Mirrors the toolbar rule: no rectangle once the path has entities.
 			if( state.getWorkPath().numberOfEntities() > 0 ) {
 				rectangle.setEnabled(false);
 			}
 			super.show(c, x, y);
		}
	}
}
