package tyler.ias.sketch;

import java.util.Vector;

/**
 * A snapshot of the model's displayed areas, taken at construction. Later display changes are not
 * reflected here.
 */
public class AreaSetVisible
{
  private Vector areasVisible = new Vector();
  
  public AreaSetVisible(SketchModel model)
  {
    // Keeps the model's order. add drops equal duplicates.
    for(int i=0; i<model.size(); i++)
    {
      if(model.get(i).isDisplayed())
          {
              add(model.get(i));
          }
    }
  }

  /**
   * Find the size of the model
   * @return the number of elements in the model
   */
  public int size()
  {
    return areasVisible.size();
  }
  
  /**
   * Find the Area for a particular index.
   * @param i the index value between 0 and size-1
   * @return the area
   */
  public Area get(int i)
  {
    return (Area)areasVisible.get(i);
  }
  
  public int getIndexOf(Area area)
  {
    return areasVisible.indexOf(area);
  }
  
  /**
   * Add an area if it is not already present
   * @param area the Area instance to add
   */
  public void add(Area area)
  {
    if (!contains(area))
    {
      areasVisible.add(area);
    }
  }
  
  /**
   * Does the model contain an instance
   * @param area the area to match
   * @return do we contain the given instance
   */
  public boolean contains(Area area)
  {
    return areasVisible.contains(area);
  }
  
  /**
   * Remove an Area from the model
   * @param area the Area instances to remove
   */
  public void remove(Area area)
  {
      areasVisible.remove(area);
  }
  
}
