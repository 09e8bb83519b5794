/*
 * Keeps an ordered, growable list of Handle objects, read back by index with a cast on each get.
 */
package tyler.ias.sketch;

import java.util.Vector;

public class HandleSet 
{
	private Vector handles;

	//Constructor
	public HandleSet() 
	{
		handles = new Vector();
	}
	
	//Methods
	public Handle get(int i)
	{
		return (Handle) handles.get(i);
	}
	public void add(Handle h)
	{
		handles.add(h);
	}
	public int size()
	{
		return handles.size();
	}

}
