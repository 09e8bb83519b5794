package tyler.ias.sketch;

import java.util.Vector;

/**
 * Maintain a set of Area objects for our data model.
 * The name is a little awkward here because the 'set' is really conceptually, not literally
 *
 */
public class AreaSet
{
  /**
   * The areas that makeup my model
   */
  private Vector areas = new Vector();
  
  /**
   * Find the size of the model
   * @return the number of elements in the model
   */
  public int size()
  {
    return areas.size();
  }
  
  /**
   * Find the Area for a particular index.
   * @param i the index value between 0 and size-1
   * @return the area
   */
  public Area get(int i)
  {
    return (Area)areas.get(i);
  }
  
  /**
   * Returns -1 when the area is absent. Matching uses equals.
   */
  public int getIndexOf(Area area)
  {
    return areas.indexOf(area);
  }
  
  /**
   * Add an area if it is not already present
   * @param area the Area instance to add
   */
  public void add(Area area)
  {
    // Vector.contains uses equals, so add never stores two equal areas.
    if (!contains(area))
    {
      areas.add(area);
    }
  }
  
  /**
   * Does the model contain an instance
   * @param area the area to match
   * @return do we contain the given instance
   */
  public boolean contains(Area area)
  {
    return areas.contains(area);
  }
  
  /**
   * Remove an Area from the model
   * @param area the Area instances to remove
   */
  public void remove(Area area)
  {
      // Removes the first equal area only. Does nothing if the area is absent.
      areas.remove(area);
  }
  
  /**
   * Replace an Area with a new one, copying the old area's attributes onto it
   * @param oldArea the area to replace
   * @param newArea the replacing area
   */
  public void replace(Area oldArea, Area newArea) {
      
    // If oldArea is not in the set, nothing is replaced and newArea is left unchanged.
    if (areas.indexOf(oldArea) != -1)
    {   // put the new area in the old area's place in the vector
        // Keeps the old position, so the indexes of the other areas stay the same.
        areas.setElementAt(newArea, areas.indexOf(oldArea));
        // Attributes are copied field by field. A new Area field must be added here or it is lost
        // on replace. Fields are assigned, not cloned, so object-valued fields are shared with
        // oldArea.
        newArea.setAreaCode(oldArea.getAreaCode());
        newArea.setAreaLabel(oldArea.getAreaLabel());
        newArea.setAreaType(oldArea.getAreaType());

        newArea.uid = oldArea.uid;
        newArea.jur = oldArea.jur;
        newArea.taxyr = oldArea.taxyr;
        newArea.parid = oldArea.parid;
        newArea.card = oldArea.card;
        newArea.lline = oldArea.lline;
        newArea.vectNotes = oldArea.vectNotes;
        newArea.stories = oldArea.stories;
        newArea.stories_desc = oldArea.stories_desc;
        newArea.extwall = oldArea.extwall;
        newArea.bsmt = oldArea.bsmt;
        newArea.attic = oldArea.attic;
        newArea.lower = oldArea.lower;
        newArea.lower = oldArea.lower;
        newArea.first = oldArea.first;
        newArea.second = oldArea.second;
        newArea.third = oldArea.third;
        newArea.lowerDesc = oldArea.lowerDesc;
        newArea.firstDesc = oldArea.firstDesc;
        newArea.secondDesc = oldArea.secondDesc;
        newArea.thirdDesc = oldArea.thirdDesc;
        newArea.lowerShort  = oldArea.lowerShort;
        newArea.firstShort  = oldArea.firstShort;
        newArea.secondShort  = oldArea.secondShort;
        newArea.thirdShort  = oldArea.thirdShort;
        newArea.sect  = oldArea.sect;
        newArea.flrFrom  = oldArea.flrFrom;
        newArea.flrTo  = oldArea.flrTo;
        newArea.useType  = oldArea.useType;
        newArea.occupancy = oldArea.occupancy;
        newArea.msClass  = oldArea.msClass;
        newArea.msRank  = oldArea.msRank;
        newArea.spLevel  = oldArea.spLevel;
        newArea.msHeat  = oldArea.msHeat;
        newArea.occupancy1 = oldArea.occupancy1;
        newArea.msClass1  = oldArea.msClass1;
        newArea.msRank1  = oldArea.msRank1;
        newArea.spLevel1  = oldArea.spLevel1;
        newArea.msHeat1  = oldArea.msHeat1;
        newArea.msSect  = oldArea.msSect;
        newArea.msSect1  = oldArea.msSect1;
        newArea.msTab = oldArea.msTab;
        newArea.msTab1 = oldArea.msTab1;
        newArea.qualType = oldArea.qualType;
        newArea.qualType1 = oldArea.qualType1;
      newArea.useTypeDesc = oldArea.useTypeDesc;
      newArea.occupancyDesc = oldArea.occupancyDesc;
      newArea.msClassDesc = oldArea.msClassDesc;
      newArea.msRankDesc = oldArea.msRankDesc;
      newArea.msHeatDesc = oldArea.msHeatDesc;
      newArea.spLevelDesc = oldArea.spLevelDesc;
      newArea.occupancy1Desc = oldArea.occupancy1Desc;
      newArea.msClass1Desc = oldArea.msClass1Desc;
      newArea.msRank1Desc = oldArea.msRank1Desc;
      newArea.msHeat1Desc = oldArea.msHeat1Desc;
      newArea.spLevel1Desc = oldArea.spLevel1Desc;

        newArea.lnum = oldArea.lnum;
        newArea.struct = oldArea.struct;
        newArea.structDesc = oldArea.structDesc;
        newArea.code = oldArea.code;
        newArea.codeDesc = oldArea.codeDesc;
        newArea.newPerim = oldArea.newPerim;
        newArea.oldArea = oldArea.oldArea;
        newArea.oldPerim = oldArea.oldPerim;
        newArea.readOnly = oldArea.readOnly;
        newArea.status = oldArea.status;
        newArea.displayed = oldArea.displayed;
        newArea.resmod = oldArea.resmod;        
    }
  }
  
  /**
   * Do a bulk-update of the set of areas.
   * Nothing happens when oldAreas is null.
   * @param oldAreas the source set
   * @param newAreas the matching areas
   */
  public void replaceAll(AreaSet oldAreas, AreaSet newAreas)
  {
      // The contents of oldAreas are never read; only null or non-null matters. The set is cleared
      // and rebuilt from newAreas in order, and add drops duplicates. newAreas must not be null.
      if (oldAreas != null)
      {
        areas.removeAllElements();
        for(int i=0; i<newAreas.size(); i++)
        {
          add(newAreas.get(i));
        }
        return;
      }
  }
}
