package tyler.ias.sketch;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A square grip drawn at a model-space point. Its size stays fixed in screen pixels at any zoom,
 * so every size here is divided by the current scale.
 */
public class Handle
{
 	public final static int HANDLE_SIZE           = 8;  //Handle size in screen pixels
	public final static int HIGHLIGHT_WIDTH       = 2;
	public final static int OSNAP_RADIUS          = 10; //How close mouse must be to a handle to osnap if hovering
	
	private final Paint SEL_HANDLE_COLOR  = Color.YELLOW;
	private final Paint OSNAP_HIGHLIGHT_COLOR = Color.RED;

	/**
	 * Kept by reference, so changing the caller's point moves the handle too.
	 */
	private Point2D centerPt; //Model coordinate
	
	//Constructor
	public Handle(Point2D p)
	{ 
		centerPt = p; 
	}
	
	//======================================================//
	// Methods														 
	//======================================================//
	public boolean contains (Point2D p, double scale)
	{
		// Check whether this handle contains the mouse. An example of
		// how one might think this should be coded using distance from
		// the center of the handle to the mouse.
		//
		//  sqrt((cX-mX)^2 + (cY-mY)^2) < distance
		//
		// Instead we're using a Rectangle with dimensions of the handle.

		double scaledHdlSize = HANDLE_SIZE * (1/scale);    //inverse because we're dealing with pixel instead of model unit
		
		// The hit area matches the drawn square. For example, scale 2 gives 8/2 = 4 model units,
		// so center ±2, which is 8 screen pixels. Scale must be nonzero.
		Rectangle2D.Double r = new Rectangle2D.Double(
				centerPt.getX() - scaledHdlSize / 2,
				centerPt.getY() - scaledHdlSize / 2,
				scaledHdlSize, scaledHdlSize);
		
		return r.contains(p);
	}
	/**
	 * This is a circle of 10 pixels radius, wider than the square's 4-pixel half size. Osnap
	 * therefore engages before the cursor reaches the handle. At scale 0.5 the radius is 20 model
	 * units.
	 */
	public boolean isPointInOsnapRadius (Point2D p, double scale)
	{
		double scaledRadius = OSNAP_RADIUS * (1/scale);   //inverse because we're dealing with pixel instead of model unit
		
		Ellipse2D.Double c = new Ellipse2D.Double(
			     centerPt.getX() - scaledRadius,
			     centerPt.getY() - scaledRadius,
			     scaledRadius*2, scaledRadius*2);
		
		return c.contains(p);
	}

	//======================================================//
	// Get / Set															 
	//======================================================//
	public Point2D getCenterPt() 
	{
		return centerPt;
	}
	/**
	 * Outline only, drawn with the caller's current paint and stroke.
	 */
	public void paint(Graphics2D g)
	{
		//Line width is already defined for the g2d object, so no need to do it here.
		AffineTransform at = g.getTransform();
		// Only the X scale is read, so this assumes equal X and Y scale and no rotation in the
		// transform.
		double scaleX = at.getScaleX();
		double scaledHdlSize = HANDLE_SIZE * (1/scaleX);   //inverse because we're dealing with pixel instead of model unit
		
	    g.draw(new Rectangle2D.Double(centerPt.getX() - scaledHdlSize / 2, 
	    		                      centerPt.getY() - scaledHdlSize / 2, 
	    		                      scaledHdlSize,
	    		                      scaledHdlSize));
	}
	/**
	 * The fill is drawn first and the outline on top of it. The caller's paint is restored before
	 * the outline, so g ends with the paint it came in with.
	 */
	public void paint(Graphics2D g, boolean selected)
	{
		//Line width is already defined for the g2d object, so no need to do it here.
		AffineTransform at = g.getTransform();
		double scaleX = at.getScaleX();
		double scaledHdlSize = HANDLE_SIZE * (1/scaleX);   //inverse because we're dealing with pixel instead of model unit

		Paint p = g.getPaint();
		
		if (selected)
		{
			g.setPaint(SEL_HANDLE_COLOR);
			 g.fill(new Rectangle2D.Double(centerPt.getX() - scaledHdlSize / 2,
					                      centerPt.getY() - scaledHdlSize / 2,
					                      scaledHdlSize,
					                      scaledHdlSize));
		}
		
		//Draw handle outline
		g.setPaint(p);
	    g.draw(new Rectangle2D.Double(centerPt.getX() - scaledHdlSize / 2,
				                      centerPt.getY() - scaledHdlSize / 2,
				                      scaledHdlSize,
				                      scaledHdlSize));
	}
	/**
	 * Layers are drawn largest first: highlight square, then selected fill, then outline, so each
	 * smaller layer stays visible.
	 */
	public void paint(Graphics2D g, boolean selected, boolean highlight)
	{
		//Line width is already defined for the g2d object, so no need to do it here.
		AffineTransform at = g.getTransform();
		double scaleX = at.getScaleX();
		double scaledHdlSize    = HANDLE_SIZE      * (1/scaleX);  //inverse because we're dealing with pixel instead of model unit
		// The highlight extends 2 pixels past each side of the handle: 8 + 2*2 = 12 pixels.
		double scaledHltWidth   = (HANDLE_SIZE + HIGHLIGHT_WIDTH * 2) * (1/scaleX);  //inverse because we're dealing with pixel instead of model unit
		
		Paint p = g.getPaint();
		
		if (highlight)
		{
			g.setPaint(OSNAP_HIGHLIGHT_COLOR);
			g.fill(new Rectangle2D.Double(centerPt.getX() - scaledHltWidth / 2, 
	                      				   centerPt.getY() - scaledHltWidth / 2, 
	                      				   scaledHltWidth, 
	                      				   scaledHltWidth));

			// The highlight border uses the caller's paint.
			g.setPaint(p);
		    g.draw(new Rectangle2D.Double(centerPt.getX() - scaledHltWidth / 2,
	   	                      			  centerPt.getY() - scaledHltWidth / 2,
		                      			  scaledHltWidth,
		                                  scaledHltWidth));
		}
		
		if (selected)
		{
			g.setPaint(SEL_HANDLE_COLOR);
			 g.fill(new Rectangle2D.Double(centerPt.getX() - scaledHdlSize / 2,
					                       centerPt.getY() - scaledHdlSize / 2,
					                       scaledHdlSize,
					                       scaledHdlSize));
		}
		
		//Draw handle outline
		g.setPaint(p);
	    g.draw(new Rectangle2D.Double(centerPt.getX() - scaledHdlSize / 2,
				                      centerPt.getY() - scaledHdlSize / 2,
				                      scaledHdlSize,
				                      scaledHdlSize));
	}
}
