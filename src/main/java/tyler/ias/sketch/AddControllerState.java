/*
 * Holds the transient state of an add operation (the polygon being built, an in-progress bow, mode
 * flags, anchor and rubberband points, typed keys and the current snap point) and paints the
 * on-screen feedback for it. Callers set the anchor and rubberband points and the mode flags, then
 * paint draws full-panel cross hairs through the rubberband point. It highlights them when the
 * cursor nears the horizontal or vertical line through the work polygon's first start point, and
 * records the snapped position for getSnapPoint. It also draws guide lines, the red rubber line,
 * the working bow and length labels. The snap point is recomputed on each paint that has both
 * points set, so getSnapPoint reflects the most recent such paint.
 */
package tyler.ias.sketch;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This is the code that draws the cross hairs,
 * rubberband lines and dimension labels while adding.
 *
 */

public class AddControllerState implements ControllerState
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Characters typed during an add; getKeyBuffer hands out this live buffer, and resetKeyBuffer
   * swaps in a new one, so a reference taken earlier keeps the old text.
   */
  private StringBuffer keyBuffer = new StringBuffer();
  /**
   * paint calls numberOfEntities on this whenever both anchor and rubberband points are set, and
   * uses its first entity's start point as the only snap target.
   */
  private Area workpath;  // the current polygon being worked on
  /**
   * The in-progress bow; paint draws it in red whenever it is non-null, and its chord and length
   * label only when drawingBow is also set.
   */
  private BowEntity workBow;
  private boolean drawing;
  private boolean drawingBow;
  /**
   * drawingAngle and drawingRect both make paint draw dotted legs from the anchor and label their
   * lengths; drawingRect also turns off snapping and the red rubber line, and drawingBow turns off
   * snapping.
   */
  private boolean drawingAngle;
  private boolean drawingRect;
  private boolean drawingMark;
  private Point2D anchPt;  // anchor point of box or triangle.
  private Point2D rubPt;  // rubberband point.  This is the current mouse point.
  /**
   * The panel size from setHeightWidth gives the far end of the cross hair lines; their near end
   * is the canvas window's corner.
   */
  private int panelHeight;
  private int panelWidth;
  private Canvas canvas;
  /**
   * While true, paint skips both snap tests, so the cross hairs stay cyan unless the cursor lies
   * exactly on an axis through the start point.
   */
  private boolean altKey = false;
  /**
   * Set by paint to the snapped position or null; stored by reference, not copied.
   */
  private Point2D snapPoint;
  
  public AddControllerState(Canvas canvas, AddController addControl)
  {
    this.drawing = false;
    this.drawingBow = false;
    this.drawingAngle = false;
    this.drawingRect = false;
    this.drawingMark = false;
    this.canvas = canvas;
  }
  
  public boolean isDrawing()
  {
    return this.drawing;
  }
  
  public void setDrawing(boolean isdrawing)
  {
    this.drawing = isdrawing;
  }
  
  public boolean isDrawingBow()
  {
    return this.drawingBow;
  }
  
  public boolean isDrawingAngle()
  {
    return this.drawingAngle;
  }
  
  public boolean isDrawingRect()
  {
    return this.drawingRect;
  }

  public void setAltKey(boolean keystate)
  {
    this.altKey = keystate;
  }
  
  public boolean isAltKeyPressed()
  {
    return this.altKey;
  }
  
  public boolean isDrawingMark()
  {
    return this.drawingMark;
  }
  
  public void setDrawingBow(boolean isbow)
  {
    this.drawingBow = isbow;
  }
  
  public void setDrawingAngle(boolean isAngle)
  {
    this.drawingAngle = isAngle;
  }
  
  public void setDrawingRect(boolean isRect)
  {
    this.drawingRect = isRect;
  }
  
  public void setDrawingMark(boolean isMark)
  {
    this.drawingMark = isMark;
  }
  
  public void setWorkPath(Area area)
  {
    this.workpath = area;  
  }
  
    public Area getWorkPath()
  {
    return this.workpath;   
  }
  
  public void setWorkBow(BowEntity bow)
  {
    if (bow == null)
      this.workBow = null;
    else
      this.workBow = bow;
  }
  
  public BowEntity getWorkBow()
  {
    return this.workBow;
  }
  
  public StringBuffer getKeyBuffer()
  {
    return keyBuffer;
  }
  
  public void resetKeyBuffer()
  {
    this.keyBuffer = new StringBuffer();
  }
  
  public void setHeightWidth(int height, int width)
  {
    // Height comes first in the parameter list, before width.
    this.panelHeight = height;
    this.panelWidth = width;   
  }
  
  public void setAnchorPoint(Point2D p)
  {
    // Cloned so later changes to the caller's point object do not move the anchor.
    anchPt = (Point2D)p.clone();
  }
  
  public Point2D getAnchorPoint()
  {  
    return this.anchPt;
  }
  
  public void setRubberbandPoint(Point2D p)
  {
    // Copied like the anchor; paint treats this as the current cursor position.
    rubPt = (Point2D)p.clone();
  }
  
  public Point2D getRubberbandPoint()
  {  
    return this.rubPt;
  }
  
  public void setSnapPoint(Point2D p)
  {
    this.snapPoint = p;
  }
    
  public Point2D getSnapPoint()
  {
    return this.snapPoint;
  }
  
  public boolean isPointInOsnapRadius(Point2D p, Point2D centerPt, double scale)
  {
    // The radius is 8 divided by the window scale, so the zone shrinks in drawing units as the
    // scale grows: at scale 2 the radius is 4 and the zone is a circle 8 units across.
    double scalerad = 8*(1/scale);
    Ellipse2D.Double c = new Ellipse2D.Double(   centerPt.getX()-scalerad,
                                                 centerPt.getY()-scalerad,
                                                 scalerad*2,
                                                 scalerad*2);
    
    return c.contains(p);
  }
  
  public Point2D midPoint(Point2D p1, Point2D p2)
  {
    return new Point2D.Double((p1.getX() + p2.getX())/2, (p1.getY() + p2.getY())/2);
  }
  
  @Override
  public void paint(Graphics2D g)
  {
    Color oldColor = g.getColor();
    
    // draw osnap stuff - box/rect
    if (this.anchPt != null && this.rubPt != null)
    {
      Color xColor = Color.CYAN;
      Color yColor = Color.CYAN;
      BasicStroke xStroke = new BasicStroke(0);
      BasicStroke yStroke = new BasicStroke(0);
      // Cleared first so a snap from an earlier paint does not persist once the cursor leaves
      // every snap zone.
      setSnapPoint(null);
      
      if (this.workpath.numberOfEntities() > 0)
      {
        // find first point
        AreaEntity ae = this.workpath.getEntity(0); 
        Point2D sPoint = ae.getStartPoint();
        
        // y axis
        // only snap to start point if mouse cursor in osnap radius area and alt key is not pressed and not drawing a bow/rect.
        if (    !isAltKeyPressed() && !isDrawingBow() && !isDrawingRect()  &&
                isPointInOsnapRadius(this.rubPt,
                                     new Point2D.Double(this.rubPt.getX(), sPoint.getY()),
                                     Configuration.getInstance().getWindowScale()) )
        {
            // The test point shares the cursor's x, so this passes when the cursor is within the
            // radius vertically of the horizontal line through the start point; the horizontal
            // cross hair, drawn with yColor, turns orange and dashed and the cursor snaps onto
            // that line.
            yColor = Color.ORANGE;
            yStroke = new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                10, new float[]{5}, 0);
            this.setSnapPoint(new Point2D.Double(this.rubPt.getX(), sPoint.getY()));
        }
        
        // x axis
        // only snap to start point if mouse cursor in osnap radius area and alt key is not pressed and not drawing a bow/rect.
        if (    !isAltKeyPressed() && !isDrawingBow() && !isDrawingRect()  &&
                isPointInOsnapRadius(this.rubPt,
                                     new Point2D.Double(sPoint.getX(), this.rubPt.getY()),
                                     Configuration.getInstance().getWindowScale()) )
        {
          // Same test against the vertical line through the start point; it runs second, so its
          // snap wins when both pass, and it snaps to the start point itself when that is within
          // the radius. At scale 1 with start (0,0), cursor (3,50) snaps to (0,50) and cursor
          // (2,3) snaps to (0,0).
          xColor = Color.ORANGE;
          xStroke = new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                          10, new float[]{5}, 0);        
          // snap to the start point itself when the cursor is near it, else to the point on the x axis
          if (isPointInOsnapRadius(this.rubPt, sPoint, Configuration.getInstance().getWindowScale()))
            this.setSnapPoint(sPoint);
          else
            this.setSnapPoint(new Point2D.Double(sPoint.getX(), this.rubPt.getY()));
          
        }
        
        
        // Exact alignment on either axis shows in magenta, overriding orange, even with the Alt
        // key down or in bow or rect mode; it sets no snap point.
        if (this.rubPt.getX() == sPoint.getX())
        {
          xColor = Color.MAGENTA;
          xStroke = new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                      10, new float[]{5}, 0);
        }
        
        if (this.rubPt.getY() == sPoint.getY())
        {
          yColor = Color.MAGENTA;
          yStroke = new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                          10, new float[]{5}, 0);
        }
      }
      
      g.setColor(xColor);
      g.setStroke(xStroke);
      // xColor and xStroke style the vertical line through the cursor, and yColor and yStroke the
      // horizontal one.
      Line2D ahLineX = new Line2D.Double(this.rubPt.getX(), this.canvas.getWindow().getCornerY(), this.rubPt.getX(), this.panelHeight);
      g.draw(ahLineX);
      
      g.setColor(yColor);
      g.setStroke(yStroke);
      Line2D ahLineY = new Line2D.Double(this.canvas.getWindow().getCornerX(), this.rubPt.getY(), this.panelWidth, this.rubPt.getY());
      g.draw(ahLineY);
      
      // draw box
      if (this.drawingAngle || this.drawingRect)
      {
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                    10, new float[]{1}, 0));
        // Two dotted legs from the anchor, one vertical to the cursor's height and one horizontal
        // to the cursor's x, outlining the right angle of the shape being drawn.
        Line2D workLine1 = new Line2D.Double(this.anchPt.getX(), this.anchPt.getY(), this.anchPt.getX(), this.rubPt.getY());
        Line2D workLine2 = new Line2D.Double(this.anchPt.getX(), this.anchPt.getY(), this.rubPt.getX(), this.anchPt.getY());
        g.draw(workLine1);
        g.draw(workLine2);
      }
      else if (this.drawingBow)
      {
        if (this.workBow != null)
        {
          g.setColor(Color.DARK_GRAY);
          g.setStroke(new BasicStroke(0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
                                      10, new float[]{1}, 0));
          // In bow mode the guide is the chord between the bow's end points.
          Line2D workLine = new Line2D.Double(this.workBow.getStartPoint(), this.workBow.getEndPoint());
          g.draw(workLine);
        }
      }
      
      // rubber line
      if (!this.drawingRect)
      {
        g.setStroke(new BasicStroke(0));
        g.setColor(Color.RED);
        Line2D workLine3 = new Line2D.Double(this.anchPt.getX(), this.anchPt.getY(), this.rubPt.getX(), this.rubPt.getY());
        g.draw(workLine3);
      }
    }
    // The working bow is painted on every call, even with no anchor set, and never with handles.
    if (this.workBow != null)
    {
      g.setColor(Color.RED);
      workBow.paint(g, false);
    }
    
    if( (anchPt != null) && (rubPt != null))
    {
      g.setColor(Color.red);
      Font dimFont = Configuration.getInstance().getDimFont();
      g.setFont(dimFont);
      AffineTransform oldTransform = g.getTransform();
      // Flips the y axis for the labels, so each drawString below passes the negated y of the
      // point where the label belongs; the saved transform is restored at the end.
      AffineTransform tx = AffineTransform.getScaleInstance(1.0, -1.0);
      g.transform(tx);
      
      double linelength;
      String linelengthlabel;
      Point2D mid;
      if (rubPt.getX() == anchPt.getX())  // line is perfect vertical
      {
        // For an exactly vertical line, -rubY + (rubY - anchY)/2 equals minus the midpoint's y,
        // shifted by 3 divided by the window scale; anchor (0,0) and cursor (0,10) at scale 1 give
        // a label of 10 drawn at y -2 beside the cursor's x.
        linelength = Math.abs(rubPt.getY() - anchPt.getY());
        linelengthlabel = Utilities.formatLengthLabel(linelength);
        g.drawString("  " + linelengthlabel,(float)rubPt.getX(), (float)(0-rubPt.getY() + (rubPt.getY()-anchPt.getY())/2 + 3/Configuration.getInstance().getWindowScale()));
      }
      else  // line is not vertical
      {
        // Otherwise the label sits at the line's midpoint and shows the straight-line distance;
        // anchor (0,0) and cursor (3,4) give 5 drawn at (1.5, -2).
        mid = midPoint(this.anchPt, this.rubPt);
        linelength = this.anchPt.distance(this.rubPt);
        linelengthlabel = Utilities.formatLengthLabel(linelength);
        g.drawString(linelengthlabel, (float)mid.getX(), 0-(float)mid.getY());
      }
      
      // draw box dimentions
      if (this.drawingAngle || this.drawingRect)
      {
          // vertical dimension
          Point2D p1 = new Point2D.Double(this.rubPt.getX(), this.anchPt.getY());
          // The vertical leg is measured at the cursor's x from the anchor's height to the cursor
          // and labelled in red; the horizontal leg along the anchor's height follows in blue.
          Point2D p2 = new Point2D.Double(this.rubPt.getX(), this.rubPt.getY());
          mid = midPoint(p1, p2);
          linelength = p1.distance(p2);
          linelengthlabel = Utilities.formatLengthLabel(linelength);
          g.drawString("  " + linelengthlabel,(float)mid.getX(), (float)(0-mid.getY()));
          // horizontal dimension
          p1 = new Point2D.Double(this.anchPt.getX(), this.anchPt.getY());
          p2 = new Point2D.Double(this.rubPt.getX(), this.anchPt.getY());
          mid = midPoint(p1, p2);
          linelength = p1.distance(p2);
          linelengthlabel = Utilities.formatLengthLabel(linelength);
          g.setColor(Color.blue);
          g.drawString(linelengthlabel,(float)mid.getX(), (float)(0-mid.getY()));
      } else if (this.drawingBow) {
          if (this.workBow != null)
          {
            g.setColor(Color.blue);
            // Bow mode labels the chord length in blue at the chord's midpoint.
            mid = midPoint(this.workBow.getStartPoint(), this.workBow.getEndPoint());
            linelength = this.workBow.getStartPoint().distance(this.workBow.getEndPoint());
            linelengthlabel = Utilities.formatLengthLabel(linelength);
            g.drawString("  " + linelengthlabel,(float)mid.getX(), 0-(float)mid.getY());
          }
      }
      
      // set color back to what it was
      g.setColor(oldColor);
      
      // reset
      g.setTransform(oldTransform);
    }
  }
  
}
