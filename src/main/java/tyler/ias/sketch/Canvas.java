/*
 * A Swing panel that draws a sketch model in user-space coordinates and passes mouse, wheel and
 * key input to one controller chosen by the current mode. setMode swaps the controller, handing
 * each new one the old controller, which PREV_MODE later restores; it also updates the cursor,
 * status bar and toolbar buttons. paint builds a transform that flips y upward, scales, and shifts
 * to the view window's corner. It then draws the paper, grid, origin marker, each displayed area
 * with its labels, and finally the active controller's state. Model events whose command is
 * UPDATED trigger a repaint, and the static r2d rectangle and selectionSet are shared with other
 * classes.
 */
package tyler.ias.sketch;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * Builds the canvas JPanel
 * 
 */
public class Canvas extends JPanel { 
	/*************** Constants ************/
	/*** mode values **/
	private static final long serialVersionUID = 1L;
	/**
	 * Mode values are not contiguous. READONLY_MODE has no case in setMode, so switching to it
	 * records the mode but keeps the current controller.
	 */
	public static final int READONLY_MODE     = 0;
	public static final int EDIT_MODE         = 1;
	public static final int ADD_MODE          = 2;
	public static final int ADD_MARK_MODE     = 12;
	public static final int CONTINUE_MODE     = 13;
	public static final int ZOOM_WINDOW_MODE  = 3;
	public static final int SELECTION_WINDOW_MODE = 14;
	public static final int PAN_MODE          = 4;
	public static final int PREV_MODE     	  = 5;
	/**
	 * Step between grid lines in user-space units; paint walks outward from the origin in these
	 * steps.
	 */
	public final int GRID_SPACING = 10; // distance between grid lines
	/**
	 * Compared against each area's type to choose label rules, Aedit codes and the edit-mode view
	 * filter.
	 */
	public static final int AREA_ADDN       = 1; // constants for area types
	public static final int AREA_OBY        = 2;
	public static final int AREA_COMINTEXT  = 3;
	public static final int AREA_COMFEAT    = 4;
	public static final int AREA_MARK       = 5; // area mark type
	
	// constants for area label types
	public static final byte LABEL_DESCRIPTION = 1;
	/**
	 * Chosen through Configuration.getComLabelType() in setAreaLabels, but only for commercial
	 * interior/exterior areas.
	 */
	public static final byte LABEL_LINE        = 2;
	public static final byte LABEL_CODE        = 3;
	public static final byte LABEL_DETAIL      = 4;
	
	/**
	 * The constructor moves this to EDIT_MODE straight away.
	 */
	private int currentMode = READONLY_MODE;    // initially view only
	private int previousMode = READONLY_MODE;
	private SketchModel model;
	private ViewWindow window;
	/**
	 * Read by setMode under PREV_MODE, either to pick enclosed areas or as the zoom rectangle; it
	 * is not assigned in this class.
	 */
	public static Rectangle2D r2d;
	/**
	 * Static, so every canvas shares it; PREV_MODE after a selection window adds to it without
	 * clearing it first.
	 */
	public static AreaSet selectionSet = new AreaSet(); // This is the set of areas that are currently selected
	public static boolean ctrlKey = false;
	public static boolean altKey = false;
	/**
	 * The current area, entity number and point are only stored and returned here; painting does
	 * not read them.
	 */
	private Area cArea;  // record of the current area
	private int cAreaEntityNumber; // line number of the current entity
	private Point2D cAreaEntityPoint;
	/**
	 * When true, paint skips the grid lines and the origin marker.
	 */
	public boolean isPrinting = false;
	/**
	 * Used in paintArea to number each area by its position among the visible areas.
	 */
	protected AreaSetVisible modelVisible;
	
	// *** toolbar variable to enable/disable buttons
	private Toolbar toolbar = null;
	
	/** Constructor
	 * @param sketchModel - Data structure for the model*/
	public Canvas(SketchModel sketchModel) {
		model = sketchModel;
		//register model actionlistener to receive events
		model.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleModelMessage(e);
			}
		});
		modelVisible = new AreaSetVisible(this.getModel());
		// First undo point, so undo cannot go back past the freshly loaded model.
		getModel().addUndo(); // initial Undo. Can not undo beyond here
		// No controller is registered yet, so getListener returns null and the first
		// EditController gets null as its previous listener.
		setMode(EDIT_MODE);
		window = new ViewWindow(this);

		// Without focus the registered controller would never receive key events.
		setFocusable(true);
		
	}

	public SketchModel getModel() {
		return model;
	}
	
	// Lets other classes control the toolbar.
	public Toolbar getToolbar() {
		return toolbar;
	}
	public void setToolbar(Toolbar toolbar) {
		this.toolbar = toolbar;
	}
	
	public void setCurrentArea(Area area) {
		cArea = area;
	}
	
	public Area getCurrentArea() {
		return cArea;
	}
	
	public void setCurrentEntityNumber(int aeNumber) {
		cAreaEntityNumber = aeNumber;
	}
	public int getCurrentEntityNumber() {
		return cAreaEntityNumber;
	}
	
	public void setCurrentEntityPoint(Point2D point) {
		cAreaEntityPoint = point;
	}
			
	public Point2D getCurrentEntityPoint() {
		return cAreaEntityPoint;
	}
	
	/** 
	 * @return Returns the window.
	 */
	public ViewWindow getWindow() {
		return window;
	}


	/** 
	 * @return Returns the mode.
	 */
	public int getMode() {
		return currentMode;
	}
	
	public void setPreviousMode(int mode){
		previousMode = mode;
	}
	
	public int previousMode(){
		return previousMode;
	}
	/** 
	 * @return Returns the AreaType.
	 */
	public int getAreaType() {
		return Configuration.getInstance().getCurrentAreaType();
	}

	/**
	 * Sets the controller based on the specified mode
	 * @param mode
	 */
	public void setMode(int mode) {		
		// Records the outgoing mode before switching; PREV_MODE relies on this to know which
		// window mode just finished.
		setPreviousMode(currentMode);
		currentMode = mode;
		// The outgoing controller is captured before it is replaced and is handed to the new
		// controller as its previous listener.
		CanvasController listener = getListener();
		// Angle, bow and rectangle are switched off on every mode change. Only CONTINUE_MODE
		// switches angle and bow back on, and rectangle stays off.
		if (getToolbar() != null) {
			getToolbar().toggleButton("angle", false);
			getToolbar().toggleButton("bow", false);
			getToolbar().toggleButton("rectangle", false);
		}
		switch (mode) {
			case EDIT_MODE:
				setListener(new EditController(this, listener));
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				StatusBar.getInstance(this).setAppStatus("EDIT");
			break;
			case CONTINUE_MODE:
			case ADD_MODE:
			case ADD_MARK_MODE:
				setListener(new AddController(this, listener));
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
				StatusBar.getInstance(this).setAppStatus("ADD");
				if (mode == CONTINUE_MODE) {
					if (getToolbar() != null) {
						getToolbar().toggleButton("angle", true);
						getToolbar().toggleButton("bow", true);
					}
				}
			break;
			// The cursor is left as it was, because pan sets no cursor of its own.
			case PAN_MODE:
				setListener(new PanController(this, listener));
				StatusBar.getInstance(this).setAppStatus("PAN");
			break;
			case SELECTION_WINDOW_MODE:
				setListener(new SelectionWindowController(this, listener));
				StatusBar.getInstance(this).setAppStatus("WINDOW");
			break;
			// Zoom reuses the selection-window controller; the two only differ when PREV_MODE
			// reads previousMode.
			case ZOOM_WINDOW_MODE:
				setListener(new SelectionWindowController(this, listener));
				StatusBar.getInstance(this).setAppStatus("ZOOM");
			break;
			// previousMode now holds the window mode just finished. For a selection, an area is
			// added only when both corners of its integer bounding box lie inside r2d. For
			// example, with r2d from (0,0) to (50,50), bounds (10,10)-(60,20) are rejected because
			// x 60 falls outside.
			case PREV_MODE:
				if (previousMode == SELECTION_WINDOW_MODE){
					AreaSet displayedAreas = this.getModel().getAllDisplayedArea();
					for (int i = 0; i < displayedAreas.size(); i++) { 
						GeneralPath gp = displayedAreas.get(i).getGeneralPath();
		      			Point2D minP = new Point2D.Double(gp.getBounds().getMinX(), gp.getBounds().getMinY());
		      			Point2D maxP = new Point2D.Double(gp.getBounds().getMaxX(), gp.getBounds().getMaxY());
		      			if(r2d.contains(minP) && r2d.contains(maxP)) {
							selectionSet.add(displayedAreas.get(i));
		      			}
		      		}
				} else if (previousMode == ZOOM_WINDOW_MODE){
					// The zoom target is r2d's integer bounding box, passed as its minimum and
					// maximum corners.
					Point2D minP = new Point2D.Double(r2d.getBounds().getMinX(), r2d.getBounds().getMinY());
	      			Point2D maxP = new Point2D.Double(r2d.getBounds().getMaxX(), r2d.getBounds().getMaxY());
	      			getWindow().zoomWindow(minP, maxP);
				}
				// Restores the controller that the window controller was built with. The recursive
				// setMode(EDIT_MODE) then wraps it in a new EditController and leaves previousMode
				// set to PREV_MODE.
				setListener(getListener().getPreviousListener());
				requestFocus();
				StatusBar.getInstance(this).setAppStatus("EDIT");
				setMode(EDIT_MODE);	
			break;
		}
		repaint();


	}
	
	/** 
	 * @return Returns the listener.
	 */
	public CanvasController getListener() {
		// Relies on setListener leaving only the controller registered, so the first mouse
		// listener is taken to be the controller.
		CanvasController listener = null;
		MouseListener[] ml = getListeners(MouseListener.class);

		if (ml.length > 0)
			listener = (CanvasController) ml[0];
		return listener;
	}

	/**
	 * Sets the listener
	 * @param listener the listener to set
	 */
	private void setListener(CanvasController listener) {
		// Removes every mouse, motion, wheel and key listener, then registers the one controller
		// for all four kinds. This keeps exactly one controller receiving input, so the controller
		// must implement all four interfaces.
		MouseListener[] ml = getListeners(MouseListener.class);
		MouseMotionListener[] mml = getListeners(MouseMotionListener.class);
		MouseWheelListener[] mwl = getListeners(MouseWheelListener.class);
		KeyListener[] kl = getListeners(KeyListener.class);
		for (int i = 0; i < ml.length; i++) {
			removeMouseListener(ml[i]);
		}
		for (int i = 0; i < mml.length; i++) {
			removeMouseMotionListener(mml[i]);
		}
		for (int i = 0; i < mwl.length; i++) {
			removeMouseWheelListener(mwl[i]);
		}
		for (int i = 0; i < kl.length; i++) {
			removeKeyListener(kl[i]);
		}
		addMouseListener(listener);
		addMouseMotionListener(listener);
		addMouseWheelListener(listener);
		addKeyListener(listener);
		repaint();

	}

	/**
	 * Message from model
	 * @param e
	 */
	private void handleModelMessage(ActionEvent e) {
		// At debug level 3 or higher, each model event is logged. Only the UPDATED command causes
		// a repaint.
		if (Configuration.getInstance().getDebugLevel() >= 3)
			System.out.println("Action Received");
		if (e.getActionCommand().equals(SketchModel.UPDATED)) {
			repaint();
		}
	}

	/**
	 * Use to paint on the panel
	 */
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// A zero-width stroke draws the thinnest line the device allows, whatever the scale.
		g2.setStroke(new BasicStroke(0));
		// transform for displaying screen/printer coordinates
		AffineTransform transform = new AffineTransform();
		// The transforms apply to points in reverse order: shift by the corner, scale, flip y,
		// then move down by the height. With height 400, scale 2 and corner (100,50), user point
		// (110,60) becomes (10,10), then (20,20), then (20,-20), then pixel (20,380).
		transform.translate(0.0, (double) getSize().height);
		transform.scale(1.0, -1.0);
		transform.scale(Configuration.getInstance().getWindowScale(),
				Configuration.getInstance().getWindowScale());
		transform.translate(-1.0 * getWindow().getCornerX(),
				-1.0 * getWindow().getCornerY());
		g2.transform(transform);
		g2.setColor(Color.WHITE);
		// creates the "background" or "paper"
		g2.fillRect(new Double(window.getCornerX()).intValue() - 1,
				new Double(window.getCornerY()).intValue() - 3, new Double(
					getSize().width * 1/Configuration.getInstance().getWindowScale()).intValue() + 7, new Double(getSize().height * 1/Configuration.getInstance().getWindowScale()).intValue() + 5);
		
		// creates the grid lines. Do not draw them if printing
		Point2D pMaxCorner = window.getUserSpacePoint(new Point2D.Double(getWidth(), getHeight()));
		Point2D pMinCorner = window.getUserSpacePoint(new Point2D.Double(0, 0));
		int xMax = new Double(pMaxCorner.getX()).intValue();
		int yMin = new Double(pMaxCorner.getY()).intValue();
		int xMin = new Double(pMinCorner.getX()).intValue();
		int yMax = new Double(pMinCorner.getY()).intValue();
		
		// Line counts use absolute values because lines are drawn outward from zero in each
		// direction. With xMax 95, the count is 9, so lines are drawn at x = 0, 10, …, 80. The
		// line at x = 0 is drawn by both the positive and the negative loop.
		int posVLineCnt = Math.abs(xMax)/GRID_SPACING;
		int posHLineCnt = Math.abs(yMax)/GRID_SPACING;
		int negVLineCnt = Math.abs(xMin)/GRID_SPACING;
		int negHLineCnt = Math.abs(yMin)/GRID_SPACING;
		if(!isPrinting) {
			g2.setColor(new Color(245,245,245));
			if (xMax > 0) {
				for(int i = 0; i < posVLineCnt; i++) {		
					g2.draw(new Line2D.Double(GRID_SPACING*i, yMin, GRID_SPACING*i, yMax));
				}
			}
			if (xMin < 0) {
				for(int i = 0; i < negVLineCnt; i++) {		
					g2.draw(new Line2D.Double(GRID_SPACING*i*-1, yMin, GRID_SPACING*i*-1, yMax));
				}
			}

			if (yMax > 0) {
				for(int i = 0; i < posHLineCnt; i++) {		
					g2.draw(new Line2D.Double(xMin, GRID_SPACING*i, xMax, GRID_SPACING*i));
				}
			}
			if (yMin < 0) {
				for(int i = 0; i < negHLineCnt; i++) {		
					g2.draw(new Line2D.Double(xMin, GRID_SPACING*i*-1, xMax, GRID_SPACING*i*-1));
				}
			}
				
		}
		

		// The origin marker is an X whose arm length is ceil(2/scale) units, about two pixels at
		// any zoom. At scale 0.5, for example, the arms are 4 units long.
		if (!isPrinting && Configuration.getInstance().getShowOrigin()) {
			g2.setColor(new Color(250, 50, 100));
			int lsize = (int) Math.ceil(2/Configuration.getInstance().getWindowScale());
			g2.draw(new Line2D.Double(lsize, -1 * lsize, -1 * lsize, lsize));
			g2.draw(new Line2D.Double(lsize, lsize, -1 * lsize, -1 * lsize));
		}
		// paint areas
		for (int i = 0; i < model.size(); i++) {
			paintArea(g2, i);

		}

			// The controller's state is painted last so that it appears on top of the areas.
			if (getListener() != null) {
				getListener().getState().paint(g2);
			}
			
		}
		/**
		 * sets the colors and paints the area for the given area index
		 * @param g2 Graphics2D
		 * @param i index of area in model
		 */
		private void paintArea(Graphics2D g2, int i) {
			// Areas that are not displayed get no outline and no labels.
			if (!model.get(i).isDisplayed()) {
				return;
			}
			
			// In edit mode, a residential area is shown when all five view flags are on. It is
			// also shown when it has no level codes and the main-building view is on, or when any
			// non-empty level code has its view on, or when all four codes are set and the
			// main-building view is on. Otherwise it is skipped.
			if (model.get(i).getAreaType() == AREA_ADDN && getMode() == EDIT_MODE) {
				if((Configuration.getInstance().getViewLower() && Configuration.getInstance().getViewFirst() && Configuration.getInstance().getViewSecond() && Configuration.getInstance().getViewThird() && Configuration.getInstance().getViewMainBldg())||
				   (model.get(i).lower.equals("") && model.get(i).first.equals("") && model.get(i).second.equals("") && model.get(i).third.equals("") && Configuration.getInstance().getViewMainBldg()) ||
				   (!model.get(i).lower.equals("") && Configuration.getInstance().getViewLower()) ||
				   (!model.get(i).first.equals("") && Configuration.getInstance().getViewFirst()) ||
				   (!model.get(i).second.equals("") && Configuration.getInstance().getViewSecond()) ||
				   (!model.get(i).third.equals("") && Configuration.getInstance().getViewThird()) ||
				   (!model.get(i).lower.equals("") && !model.get(i).first.equals("") && !model.get(i).second.equals("") && !model.get(i).third.equals("") && Configuration.getInstance().getViewMainBldg())){
				   
				} else {
					return;
				}
			}
			
			// The fill colour is chosen by the area's index in the model and stored in
			// Configuration before the area paints.
			if (Configuration.getInstance().getFillArea()) {
				// set the fill color for this area
				Configuration.getInstance().setFillColor(
						Configuration.getInstance().getAreaColor(i));  
			}
			// Read-only areas are drawn in grey and all others in black; the colour is set again
			// for the labels after the area paints.
			if (model.get(i).readOnly) {
				g2.setColor(Color.GRAY);
			} else {
				g2.setColor(Color.BLACK);
			}
			Area area = model.get(i);
			area.paint(g2);
			// Flip the transform before writing labels so they are not drawn upside-down.
			AffineTransform oldTransform = g2.getTransform();
			AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
			g2.transform(tx);
			Font lblFont = Configuration.getInstance().getLblFont();
			g2.setFont(lblFont);
			if (model.get(i).readOnly) {
				g2.setColor(Color.GRAY);
			} else {
				g2.setColor(Color.BLACK);
			}
			Point2D p2d = area.getMidPoint();
			// The label is rebuilt from the area's fields on every paint; a non-empty Aedit label
			// then replaces it.
			setAreaLabels(area);
			String lbl = area.getAreaLabel();
			String aeditLbl = setAeditAreaLabels(area);  // override label if Aedit label
			if (aeditLbl != null && !aeditLbl.equals("")) {
				lbl = aeditLbl;
			}
			String lbl2 = area.getAreaCode();
			String lbl3 = (modelVisible.getIndexOf(model.get(i))+1) + ""; // Area sequence among the visible areas
			FontMetrics fm = g2.getFontMetrics(lblFont);
			Rectangle2D lblBounds = fm.getStringBounds("", g2);
			// Labels fall back in order: the label, then the area code, then the sequence number.
			// Each is tried only if the one before does not fit, and text is drawn only if the
			// last one tried fits. For example, a 60-wide label in a 40-wide area falls back to a
			// 20-wide code, which is drawn.
			if (Configuration.getInstance().getShowCodes()) {
				boolean fitsIn = false;
				if (!lbl.equals("")) {
					lblBounds = fm.getStringBounds(lbl, g2);
					fitsIn = labelFitsInArea(area,lblBounds);
				}
				if (!lbl2.equals("") && !fitsIn) {
					lblBounds = fm.getStringBounds(lbl2, g2);
					fitsIn = labelFitsInArea(area,lblBounds);
					lbl = lbl2;  // fall back to the area code
				}
				if (!lbl3.equals("") && !fitsIn) {
					lblBounds = fm.getStringBounds(lbl3, g2);
					fitsIn = labelFitsInArea(area,lblBounds);
					lbl = lbl3;  // fall back to the area sequence
				}
				if (fitsIn) {
					// The text is centred horizontally on the midpoint. Since y is negated,
					// subtracting half the height and adding the ascent centres it vertically.
					double x = p2d.getX()
						 - lblBounds.getWidth() / 2;
			
					double y = p2d.getY() * -1
						 - lblBounds.getHeight() / 2 + fm.getAscent(); // y is flipped to match the flipped transform
					g2.drawString(lbl, (float) x, (float) y);
				}
			}
			//*** Sub area labels
			if (Configuration.getInstance().getShowAreaLabels() && !area.mark) {
				// The surface area is truncated to an int, so 123.7 shows as "(123)".
				String areaLbl = "(" + (int) area.getSurfaceArea() + ")";

				fm = g2.getFontMetrics(Configuration.getInstance().getAreaLblFont());
				g2.setFont(Configuration.getInstance().getAreaLblFont());
				
				Rectangle2D areaBounds = fm.getStringBounds("", g2);
				boolean fitsIn = false;
				if (!areaLbl.equals("")) {
					areaBounds = fm.getStringBounds(areaLbl, g2);
					// The height is doubled for the fit test so that the area needs room for two
					// text lines, the main label and this one.
					areaBounds = new java.awt.Rectangle((int) areaBounds.getX(),(int) areaBounds.getY(),(int) areaBounds.getWidth(),(int) areaBounds.getHeight() * 2);
					fitsIn = labelFitsInArea(area,areaBounds);
				}
				if (fitsIn) {
					double x = p2d.getX()
						 - areaBounds.getWidth() / 2;
			
					// Adding lblBounds' height places this text below the main label. lblBounds is
					// the last label tried, or the empty string's bounds when codes are hidden.
					double y = p2d.getY() * -1
							 + lblBounds.getHeight() - areaBounds.getHeight() / 2 + fm.getAscent(); // y is flipped to match the flipped transform
					g2.drawString(areaLbl, (float) x, (float) y);
				}
			}
			g2.setTransform(oldTransform);
			
		}

		/**
		 * Sets the label of the given area from the lookup tables
		 * @param curArea area needing label
		 */
		private void setAreaLabels(Area curArea) {
			// Residential labels combine the short level descriptions either top-down (third to
			// lower) or bottom-up.
			if (curArea.getAreaType() == AREA_ADDN) {
			if (Configuration.getInstance().getAddnTopDown()){
				curArea.setAreaLabel(Utilities.combineShortDesc(
					curArea.thirdShort, curArea.secondShort, curArea.firstShort, curArea.lowerShort));
			} else {
				curArea.setAreaLabel(Utilities.combineShortDesc(
						curArea.lowerShort, curArea.firstShort, curArea.secondShort, curArea.thirdShort));
			}
			} else if (curArea.getAreaType() == AREA_COMINTEXT) {
				// The commercial method is matched case-insensitively against CLT, MSW and MSB.
				// Any other method, or a label type outside 1–4, leaves the existing label
				// unchanged.
				if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("CLT")) {
					switch (Configuration.getInstance().getComLabelType()) {
					case LABEL_DESCRIPTION: // description
						curArea.setAreaLabel(PopulateLov.findShortDescription(PopulateLov.getComintextUsetypeData(), curArea.useType));
						break;
					case LABEL_LINE: // line
						curArea.setAreaLabel(Utilities.combineShortDesc(curArea.lline, curArea.sect, "", ""));
						break;
					case LABEL_CODE: // code
						curArea.setAreaLabel(curArea.useType);
						break;
					case LABEL_DETAIL: // detail
						curArea.setAreaLabel(Utilities.combineShortDesc(curArea.useType, curArea.extwall, "", ""));
						break;
					} 
				} else if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("MSW")) {
					switch (Configuration.getInstance().getComLabelType()) {
					case LABEL_DESCRIPTION: // description
						curArea.setAreaLabel(PopulateLov.findShortDescriptionMSW(
								PopulateLov.getOccupancyData(),
	            		                curArea.occupancy, curArea.msSect, curArea.spLevel, curArea.msTab));
						break;
					case LABEL_LINE: // line
						curArea.setAreaLabel(Utilities.combineShortDesc(curArea.lline, curArea.sect, "", ""));
						break;
					case LABEL_CODE: // code
						curArea.setAreaLabel(curArea.occupancy);
						break;
					case LABEL_DETAIL: // detail
						curArea.setAreaLabel(Utilities.combineShortDesc(curArea.occupancy, curArea.msClass, curArea.qualType, curArea.spLevel));
						break;
					} 
				} else if (Configuration.getInstance().getGlobalComValMeth().equalsIgnoreCase("MSB")) {
					switch (Configuration.getInstance().getComLabelType()) {
					case LABEL_DESCRIPTION: // description
						curArea.setAreaLabel(Utilities.combineShortDesc(
								PopulateLov.findShortDescription(
										PopulateLov.getMsbOccupancyData(), curArea.occupancy),	PopulateLov.findShortDescription(
												PopulateLov.getMsbOccupancyData(), curArea.occupancy1),"",""));
						break;
					case LABEL_LINE: // line
						curArea.setAreaLabel(Utilities.combineShortDesc(curArea.lline, curArea.sect,"",""));
						break;
					case LABEL_CODE: // Code
						curArea.setAreaLabel(Utilities.combineShortDesc(curArea.occupancy, curArea.occupancy1,"",""));
						break;
					case LABEL_DETAIL: // Codes values measured
						String occ1 = Utilities.combineShortDesc(curArea.occupancy, curArea.msClass, curArea.msRank, curArea.spLevel);
						String occ2 = Utilities.combineShortDesc(curArea.occupancy1, curArea.msClass1, curArea.msRank1, curArea.spLevel1);
						// The second occupancy group is appended after " : " only when it is
						// non-empty.
						if (occ2.equals("")) {
							curArea.setAreaLabel(occ1);
						} else {
							curArea.setAreaLabel(occ1 + " : " + occ2);
						}
						break;
					}
				}
			} else if (curArea.getAreaType() == AREA_COMFEAT) {
				curArea.setAreaLabel(PopulateLov.findShortDescription(PopulateLov.getComfeatStructData(),
	         		curArea.struct));
			} else if (curArea.getAreaType() == AREA_OBY) {
				// Custom labels show the raw code; otherwise the code is looked up for its short
				// description. Mark areas fall through every branch and keep their label.
				if (Configuration.getInstance().getAllowCode1CustomLabel()){
					curArea.setAreaLabel(curArea.code);
				} else {
					curArea.setAreaLabel(PopulateLov.findShortDescription(PopulateLov.getObyCodeData(),
	            		curArea.code));
				}
			}	
		}
		/**
		 * Looks up the Aedit label of the given area
		 * @param curArea
		 * @return the Aedit label, or an empty string if none applies
		 */
		public static String setAeditAreaLabels(Area curArea) {
			// Line "0" is handled before the show-Aedit check, so it applies even when Aedit
			// labels are off. "dflt" sets and returns the configured value. "stories" sets the
			// label to "0:" plus the description but returns only the description.
			if (curArea.lline != null && curArea.lline.equals("0") && Configuration.getInstance().getLine0Label().equalsIgnoreCase("dflt")) {
				curArea.setAreaLabel(Configuration.getInstance().getLine0LabelValue());
				return Configuration.getInstance().getLine0LabelValue();
			} else if (curArea.lline != null && curArea.lline.equals("0") && Configuration.getInstance().getLine0Label().equalsIgnoreCase("stories")) {
				curArea.setAreaLabel(curArea.lline + ":" + curArea.stories_desc);
				return curArea.stories_desc;
			}
			
			if (Configuration.getInstance().getShowAeditLabel()) {
				String codes = "";
				String delimiter = Configuration.getInstance().getAeditDelimiter();
				// Builds the lookup key from the area's codes; mark areas keep an empty key.
				switch (curArea.areaType) {
				case Canvas.AREA_ADDN: 
					if (curArea.lline != null && curArea.lline.equals("0")) {
						if (Configuration.getInstance().getLine0Label().equalsIgnoreCase("codes")) {
							codes = curArea.lower + delimiter + curArea.first + delimiter + curArea.second + delimiter + curArea.third;
						} else if (Configuration.getInstance().getLine0Label().equalsIgnoreCase("dwell")) {
							if (curArea.stories != null) {
								if (curArea.stories.indexOf('.') == -1) {
									// Pads the stories value to four characters: "2" becomes
									// "2.000" then "2.00", "12" becomes "12.0", and "1.5" becomes
									// "1.5000" then "1.50".
									codes = (curArea.stories + ".000").substring(0,4) + delimiter + curArea.extwall + delimiter + curArea.bsmt + delimiter + curArea.attic;
								} else if (curArea.stories != null) {
									codes = (curArea.stories + "000").substring(0,4) + delimiter + curArea.extwall + delimiter + curArea.bsmt + delimiter + curArea.attic;
								}
							}
						} else {
							// Any other line-0 setting uses this fixed key.
							codes = "xxxxx";
						}
					} else {
						codes = curArea.lower + delimiter + curArea.first + delimiter + curArea.second + delimiter + curArea.third;
					}
				break;
				case Canvas.AREA_OBY: codes = curArea.code; break;
				case Canvas.AREA_COMINTEXT: codes = curArea.useType; break;
				case Canvas.AREA_COMFEAT: codes = curArea.struct;
				break;
				}
				
				// Returns column 1 of the first row whose column 0 equals the key, or the empty
				// string when no row matches.
				for(int j = 0; j < PopulateLov.aeditLabelData.length;j++) { 
					if( PopulateLov.aeditLabelData[j][0].equals(codes) ){
						return PopulateLov.aeditLabelData[j][1].toString();
					}
				}
				return "";
			}
			return "";

		}

		/**
		 * determines if label fits into area
		 * @param area
		 * @param lblBounds
		 * @return
		 */
		private boolean labelFitsInArea(Area area, Rectangle2D lblBounds) {
			// Both sides must be strictly smaller than the area's integer bounding box, so an
			// equal width fails. Only the box is tested, not the shape itself.
			if (lblBounds.getHeight() < area.getGeneralPath().getBounds().getHeight() &&
					lblBounds.getWidth() < area.getGeneralPath().getBounds().getWidth()) {
					return true; 
			}
			return false;
		}


		/**
		 * Saves image of the canvas
		 * @param g Graphics
		 */
		public void saveImage(Graphics g) {
			// Paints the normal view, then draws a table to the right of the visible region under
			// the same y flip.
			paint(g);
			Graphics2D g2 = (Graphics2D) g;
			
			AffineTransform oldTransform = g2.getTransform();
			AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
			g2.transform(tx);
			
			// The x position is the right edge of the visible area in user units, the corner plus
			// the width divided by the scale.
			int x = (int) window.getCornerX()
					+ (int) (getWidth() / Configuration.getInstance().getWindowScale());
			int y = (int) window.getCornerY() + 10;
			g2.drawString("Code", x, y);
			g2.drawString("Description", x + (int) (25
					/ Configuration.getInstance().getWindowScale()), y);
			g2.drawString("Area", x + (int) (100 / Configuration.getInstance().getWindowScale()), y);
			// Offsets are divided by the scale so that spacing stays constant in pixels. At scale
			// 2, rows are 5 units apart (10 pixels); at scale 3, (int) truncation gives 3 units.
			y += (int) (5 / Configuration.getInstance().getWindowScale());
			g2.drawLine(x, y, x + 100, y);
			y += (int) (10 / Configuration.getInstance().getWindowScale());
  
			// Lists every area in the model, hidden ones included, and cuts each description to
			// its first 19 characters.
			for (int i = 0; i < getModel().size(); i++) {
				g2.drawString(getModel().get(i).getAreaCode(), x, y);
				if (getModel().get(i).getAreaDescription().length() > 19) {
					g2.drawString(getModel().get(i).getAreaDescription()
							.substring(0, 19),
							x + (int) (25 / Configuration.getInstance().getWindowScale()), y);
				} else {
					g2.drawString(getModel().get(i).getAreaDescription(), x + (int) (25
							/ Configuration.getInstance().getWindowScale()), y);
				}
				g2.drawString(String.valueOf(getModel().get(i).getSurfaceArea()),
						x + (int) (100 / Configuration.getInstance().getWindowScale()), y);
				y += (int) (10 / Configuration.getInstance().getWindowScale());
			}
			g2.setTransform(oldTransform);
		}

		/**
		 * Maps each area-type constant to its display name; unknown types give the empty string.
		 */
		public String getAreaTypeDescription(int areaType) {
			String description;
			switch (areaType) {
				case AREA_ADDN: description = "Residential"; break;
				case AREA_OBY: description = "Oby"; break;
				case AREA_COMINTEXT: description = "ComIntExt"; break;
				case AREA_COMFEAT: description = "ComFeat"; break;
				case AREA_MARK: description = "Mark"; break;
				default: description = "";
			}
			return description;
		}

	}
