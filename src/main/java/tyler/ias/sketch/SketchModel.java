/*
 * Holds the sketch's areas and tells each registered ActionListener, with the command UPDATED,
 * after the areas are added, deleted, replaced or restored. addUndo pushes a snapshot of every
 * area onto a bounded stack, and doUndo pops the newest snapshot back into the live set.
 */
package tyler.ias.sketch;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SketchModel {
	private static final long serialVersionUID = 1L;
	public static final String UPDATED = "MODEL_UPDATED";
	private AreaSet areas = new AreaSet();
	/**
	 * Raw Vector whose elements are cast to ActionListener when fired; addActionListener keeps out
	 * duplicates.
	 */
	private Vector listeners = new Vector();
	/**
	 * Stack of AreaSet snapshots, with the newest at the end.
	 */
	private Vector undo = new Vector();
	private static final Logger logger = LogManager.getLogger(SketchModel.class);
	
	/**
	 * The area is registered with this model before it is added and listeners are notified.
	 */
	public void addArea(Area area) {
		// Notify area that model has been updated.
		area.registerWithModel(this);
		areas.add(area);		
		fireModUpdNotification();
	}

	/**
	 * Listeners are notified even when the area was not present.
	 */
	public void deleteArea(Area area) {
		if (areas.contains(area)) {
			areas.remove(area);
		}
		fireModUpdNotification();
	}
	/**
	 * The replacement happens only when oldArea is present and newArea is non-null, but listeners
	 * are notified in every case.
	 */
	public void replaceArea(Area oldArea, Area newArea) {
		if (areas.contains(oldArea) && newArea != null) {
			areas.replace(oldArea, newArea);
		}
		fireModUpdNotification();
	}
	
	public int size() {
		return areas.size();
	}
	
	public Area get(int i) {
	return areas.get(i);
	}
	/**
	 * Returns the live set, so changes made through it reach no listener until initiateUpdate is
	 * called.
	 */
	public AreaSet getAreaSet() {
		return areas;
	}
	
	public void addUndo() {
	
		// Drops the oldest snapshot once 15 are held, so the stack never goes above 15. For
		// example, 15 becomes 14 here and then 15 again after the add.
		if(undo.size() > 14) {
			undo.removeElementAt(0);
		}
		// Skips the snapshot when the newest one equals the current set by AreaSet.equals.
		if(undo.size() == 0 || (undo.size() > 0 && !undo.elementAt(undo.size()-1).equals(areas))) {
			AreaSet tempAreaSet = new AreaSet();
			
			for(int i=0;i < areas.size();i++){
				// copyOf is followed by copying each attribute onto the copy at the same index.
				tempAreaSet.add(areas.get(i).copyOf());
				// Copy the area attributes onto the snapshot
				tempAreaSet.get(i).setAreaCode(areas.get(i).getAreaCode());
				tempAreaSet.get(i).setAreaLabel(areas.get(i).getAreaLabel());
				tempAreaSet.get(i).setAreaType(areas.get(i).getAreaType());
				tempAreaSet.get(i).uid = areas.get(i).uid;
				tempAreaSet.get(i).jur = areas.get(i).jur;
				tempAreaSet.get(i).taxyr = areas.get(i).taxyr;
				tempAreaSet.get(i).parid = areas.get(i).parid;
				tempAreaSet.get(i).card = areas.get(i).card;
				tempAreaSet.get(i).lline = areas.get(i).lline;
				tempAreaSet.get(i).vectNotes = areas.get(i).vectNotes;

				tempAreaSet.get(i).stories = areas.get(i).stories;
				tempAreaSet.get(i).stories_desc = areas.get(i).stories_desc;
				tempAreaSet.get(i).extwall = areas.get(i).extwall;
				tempAreaSet.get(i).bsmt = areas.get(i).bsmt;
				tempAreaSet.get(i).attic = areas.get(i).attic;
				tempAreaSet.get(i).lower = areas.get(i).lower;
				
				tempAreaSet.get(i).first = areas.get(i).first;
				tempAreaSet.get(i).second = areas.get(i).second;
				tempAreaSet.get(i).third = areas.get(i).third;
				tempAreaSet.get(i).sect = areas.get(i).sect;
				tempAreaSet.get(i).flrFrom = areas.get(i).flrFrom;
				tempAreaSet.get(i).flrTo = areas.get(i).flrTo;
				tempAreaSet.get(i).useType = areas.get(i).useType;
				tempAreaSet.get(i).occupancy = areas.get(i).occupancy;
				tempAreaSet.get(i).msSect = areas.get(i).msSect;
				tempAreaSet.get(i).msTab = areas.get(i).msTab;
				tempAreaSet.get(i).qualType = areas.get(i).qualType;
				tempAreaSet.get(i).spLevel = areas.get(i).spLevel;
				tempAreaSet.get(i).msHeat = areas.get(i).msHeat;
				tempAreaSet.get(i).msClass = areas.get(i).msClass;
				tempAreaSet.get(i).msRank = areas.get(i).msRank;
				tempAreaSet.get(i).occupancy1 = areas.get(i).occupancy1;
				tempAreaSet.get(i).msSect1 = areas.get(i).msSect1;
				tempAreaSet.get(i).msTab1 = areas.get(i).msTab1;
				tempAreaSet.get(i).qualType1 = areas.get(i).qualType1;
				tempAreaSet.get(i).spLevel1 = areas.get(i).spLevel1;
				tempAreaSet.get(i).msHeat1 = areas.get(i).msHeat1;
				tempAreaSet.get(i).msClass1 = areas.get(i).msClass1;
				tempAreaSet.get(i).msRank1 = areas.get(i).msRank1;
				tempAreaSet.get(i).lnum = areas.get(i).lnum;
				tempAreaSet.get(i).struct = areas.get(i).struct;
				tempAreaSet.get(i).code = areas.get(i).code;
				tempAreaSet.get(i).mark = areas.get(i).mark;
				tempAreaSet.get(i).newPerim = areas.get(i).newPerim;
				tempAreaSet.get(i).oldArea = areas.get(i).oldArea;
				tempAreaSet.get(i).oldPerim = areas.get(i).oldPerim;
				tempAreaSet.get(i).readOnly = areas.get(i).readOnly;
				tempAreaSet.get(i).status = areas.get(i).status;
				tempAreaSet.get(i).displayed = areas.get(i).displayed;
				tempAreaSet.get(i).resmod = areas.get(i).resmod;
			}
			
			undo.addElement(tempAreaSet);
		}
	}
	
	/**
	 * Does nothing unless more than one snapshot is held, so the oldest is never popped. For
	 * example, with [A, B] it restores B and leaves [A].
	 */
	public void doUndo() {
		
		if(undo.size() > 1){
			AreaSet tempAreaSet = (AreaSet) undo.elementAt(undo.size()-1);
			areas.replaceAll(areas,tempAreaSet);
			undo.removeElementAt(undo.size()-1);
			// After the restore, each area's descriptions are set again through PopulateLov before
			// listeners are told.
			for(int i=0; i < areas.size(); i++) {
			  PopulateLov.setDescriptions(areas.get(i));
			}
			fireModUpdNotification();
		}
	}

	/**
	 * Returns null when no area is displayed or the model is empty.
	 */
	public Area getFirstDisplayedArea() {
		// Returns the first visible area
		int i=0;
		while (i < this.size()) {
					
			if (this.get(i).isDisplayed()){
				return this.get(i);
			}
			i++;
		}
		
		return null;
	}
	
	/*
	 *  Returns all currently visible areas
	 */
	public AreaSet getAllDisplayedArea() {
		int i=0;
		AreaSet displayedAreas = new AreaSet();
		
		while (i < this.size()) {
			// An exception from one area is logged and that area is skipped, so the loop still
			// checks the rest.
			try{
				if (this.get(i).isDisplayed()) {
					displayedAreas.add(this.get(i));
				}
			}catch(Exception ex){
				// log the exception
				logger.error(ex.toString(), ex);
			}
			i++;
		}
		
		return displayedAreas;
	}
	
	/**
	 * The bounds come from every area, not only displayed ones. The zoom adds 10 units before the
	 * low corner and 30 after the high one. For example, bounds (0,0) to (100,50) zoom to
	 * (-10,-10) to (130,80).
	 */
	public void autoSizeDisplayedAreas(tyler.ias.sketch.Canvas canvas) {
		// Zoom to fit the bounding line of all areas, with a margin around it.
		
		// If nothing has been drawn yet, revert to the default scale and pan.
		
		if (this.size() > 0) {
			Line2D r2d = Configuration.getInstance().getSelectedRectangle(this.getAreaSet());
			// Equal end points mean the bounds collapse to a single point, which has no size to
			// zoom to.
			if (r2d.getP1().equals(r2d.getP2()))
			{
				// The bounds collapse to a single point; revert to the default zoom.
				Configuration.getInstance().setWindowScale(Configuration.getInstance().getDefaultScale());
				canvas.getWindow().pan(new Point(-50, -50), new Point(50, 50));
			}else {
				canvas.getWindow().zoomWindow(new Point2D.Double(r2d.getX1()-10, r2d.getY1()-10), new Point2D.Double(r2d.getX2()+30, r2d.getY2()+30));
			}
		}
		else{
			
			// Return to the default scale and pan by a hundred units
			Configuration.getInstance().setWindowScale(Configuration.getInstance().getDefaultScale());
			canvas.getWindow().pan(new Point(-50, -50), new Point(50, 50));
		}
		
		// Any exception from the toolbar refresh is ignored, so the zoom stays applied.
		try{
			canvas.getToolbar().refresh();
		}catch(Exception e){ }
	}
	
	
	public void addActionListener(ActionListener l){
		if (!listeners.contains(l))
			listeners.add(l);
	}
	
	public void removeActionListener(ActionListener l){
		if (listeners.contains(l))
			listeners.remove(l);
	}
	
	public void initiateUpdate(){
		fireModUpdNotification();	
	}
	
	/**
	 * Builds a new event for each listener, with this model as the source. At debug level 3 or
	 * higher it prints one line per listener.
	 */
	private void fireModUpdNotification(){
		for(int i=0; i < listeners.size(); i++){
			((ActionListener)listeners.get(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, UPDATED));
			if (Configuration.getInstance().getDebugLevel() >=3)
				System.out.println("Action Fired in SketchModel");
		}
	}
}
