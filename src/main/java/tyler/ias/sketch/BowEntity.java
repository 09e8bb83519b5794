/*
 * Models one curved edge of an area as half of an ellipse whose flat side is the chord between p1
 * and p2 and whose apex lies at the control point. getArc rebuilds that shape from the three
 * points on every paint or shape request: it builds a half arc at the origin, rotates it by an
 * angle chosen from the control point's offset and the chord's direction, then moves it onto the
 * chord's midpoint. The translate methods move points in place, rounding endpoints to one decimal
 * and the control point to two, and moving one endpoint moves the control point half as far. A
 * handle is made for each point when it is set.
 */
package tyler.ias.sketch;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An implementation of the AreaEntity interface where the
 * entity is a half-arc spanning two end points, bulging toward a control point.
 *
 */

public class BowEntity implements AreaEntity
{
  private Point2D p1;
  private Point2D p2;
  private Point2D ctrlPt;
  private Handle h1;
  private Handle h2;
  private Handle hctrl;
  
  public BowEntity(Point2D p1, Point2D p2, Point2D ctrlPt)
  {
    this.p1 = p1;
    this.p2 = p2;
    this.ctrlPt = ctrlPt;    
    h1 = new Handle(p1);
    h2 = new Handle(p2);   
    hctrl = new Handle(ctrlPt);
  }
  
  @Override
  public Point2D getStartPoint()
  {    
    return p1;
  }
  @Override
  public Point2D getEndPoint()
  {    
    return p2;
  }
  
  /**
   * Replaces the control point object and makes a new handle for it; setLocationP3 instead moves
   * the existing point in place and keeps the current handle.
   */
  public void setControlPoint(Point2D p)
  { 
    this.ctrlPt = p;
    this.hctrl = new Handle(this.ctrlPt);
  }
  
  public Point2D getControlPoint()
  {    
    return ctrlPt;
  }
  
  @Override
  public Shape getShapeEquivalent()
  {
    return getArc();
  }
  
  public void setLocationP3(Point2D p)
  {
    ctrlPt.setLocation(p.getX(),p.getY());
  }
  
  @Override
  public void translate(double x, double y)
  {
    // An x of 3.14 moved by 1 becomes 4.1 for an endpoint and 4.14 for the control point.
    double p1X = roundDouble((p1.getX() + x), 1);
    double p1Y = roundDouble((p1.getY() + y), 1);
    double p2X = roundDouble((p2.getX() + x), 1);
    double p2Y = roundDouble((p2.getY() + y), 1);
    double ctrlPtX = roundDouble((ctrlPt.getX() + x), 2);
    double ctrlPtY = roundDouble((ctrlPt.getY() + y), 2);
    
    p1.setLocation(p1X, p1Y);
    p2.setLocation(p2X, p2Y);
    ctrlPt.setLocation(ctrlPtX, ctrlPtY);
  }
  /**
   * Translate only point 1 of the entity
   * @param x horizontal shift
   * @param y vertical shift
   */
  @Override
  public void translateP1(double x, double y)
  {
    double p1X = roundDouble((p1.getX() + x), 1);
    double p1Y = roundDouble((p1.getY() + y), 1);
    // The control point moves half as far as p1 because the chord's midpoint does, so the control
    // point keeps its offset from that midpoint; moving p1 by (4,0) moves it by (2,0).
    double ctrlPtX = roundDouble((ctrlPt.getX() + x/2), 2);
    double ctrlPtY = roundDouble((ctrlPt.getY() + y/2), 2);
    
    p1.setLocation(p1X, p1Y);
    ctrlPt.setLocation(ctrlPtX, ctrlPtY);
  }
  /**
   * Translate only point 2 of the entity
   * @param x horizontal shift
   * @param y vertical shift
   */
  @Override
  public void translateP2(double x, double y)
  {
    double p2X = roundDouble((p2.getX() + x), 1);
    double p2Y = roundDouble((p2.getY() + y), 1);
    // Same half step as translateP1, applied when p2 moves.
    double ctrlPtX = roundDouble((ctrlPt.getX() + x/2), 2);
    double ctrlPtY = roundDouble((ctrlPt.getY() + y/2), 2);
    
    p2.setLocation(p2X, p2Y);
    ctrlPt.setLocation(ctrlPtX, ctrlPtY);
  }
  /**
   * Translate only the control point of the entity
   * @param x horizontal shift
   * @param y vertical shift
   */
  public void translateP3(double x, double y)
  {
    double ctrlPtX = roundDouble((ctrlPt.getX() + x), 2);
    double ctrlPtY = roundDouble((ctrlPt.getY() + y), 2);
    
    ctrlPt.setLocation(ctrlPtX, ctrlPtY);
  }
  
  @Override
  public HandleSet getHandles()
  {
    HandleSet handles = new HandleSet();
    handles.add(h1);
    handles.add(h2);
    handles.add(hctrl);
    return handles;
  }
  
  @Override
  public AreaEntity copyOf()
  {    
    // New point objects, so the copy shares no points with this bow.
    Point2D p1x = new Point2D.Double(p1.getX(), p1.getY());
    Point2D p2x = new Point2D.Double(p2.getX(), p2.getY());
    Point2D ctrlPtx = new Point2D.Double(ctrlPt.getX(), ctrlPt.getY());
    
    return new BowEntity((Point2D)p1x.clone(), (Point2D)p2x.clone(), (Point2D)ctrlPtx.clone());
  }
  
  @Override
  public void paint(Graphics2D g, boolean showHandles)
  {
    g.draw(getArc());
    if (showHandles)
    {
      h1.paint(g);
      h2.paint(g);
      hctrl.paint(g);
    }
  }
  
  @Override
  public void paint(Graphics2D g, boolean showHandles, Handle handle)
  {
    g.draw(getArc());
    if (showHandles)
    {
      h1.paint(g, handle == h1);
      h2.paint(g, handle == h2);
      hctrl.paint(g, handle == hctrl);  
    }    
  }
  
  /*
   * ARC CALC
   */
  private Shape getArc()
  {
    // The chord's midpoint becomes the ellipse centre; the width is the chord length and the
    // height twice the control point's distance from that midpoint.
    double ctrX = (this.p1.getX()+this.p2.getX())/2;
    double ctrY = (this.p1.getY()+this.p2.getY())/2;
    
    double width = Math.sqrt(Math.pow(p2.getX()-p1.getX(),2) + Math.pow(p2.getY()-p1.getY(),2));
    double height = 2*Math.sqrt(Math.pow(ctrlPt.getX()-ctrX, 2) + Math.pow(ctrlPt.getY()-ctrY, 2));
    
    // dx and dy run from the control point to the midpoint; they and both sizes are rounded to one
    // decimal before the angle is chosen.
    double dx = ctrX-ctrlPt.getX();
    double dy = ctrY-ctrlPt.getY();
    dx = roundDouble(dx, 1);
    dy = roundDouble(dy, 1);
    width = roundDouble(width, 1);
    height = roundDouble(height, 1);
    // Base angle from the horizontal offset over the half height, capped at 1 so asin stays
    // defined, and 0 when the height is 0.
    double rAng = Math.asin(height == 0 ? 0 : Math.min(1, Math.abs(dx)/(height/2)));
        
    // define q1 = 1, q2 = 2, q3 = 3, q4 = 4, etc.
    if (p1.getX() != p2.getX() && p1.getY() != p2.getY()) // chord is neither horizontal nor vertical
    {
      // For a slanted chord, direction codes 2 and 4 reflect the angle to π minus itself, and a
      // control point with smaller x than the midpoint adds π.
      int quandrant = getRelativeDirection(p1, p2);
      if (quandrant == 2 || quandrant == 4)
      {
        rAng = (-1*rAng) + Math.PI;
      }
      
      if (dx > 0)
      {
        rAng += Math.PI;
      }
    }
    else
    {
      // Horizontal or vertical chord, or coinciding ends: the signs of dx and dy pick the
      // rotation.
      if (dx < 0 && dy < 0)
      {
        rAng *= -1;
      }
      if (dx > 0 && dy > 0)
      {
        rAng += Math.PI/2;
      }
      if (dx < 0 && dy > 0)
      {
        rAng = -1*(Math.PI/2 + rAng);
      }
      // Chord (0,0) to (10,0) with control (5,3) gives dx 0 and dy -3, so the angle becomes π and
      // the arc bulges toward y 3.
      if (dx == 0 && dy < 0)
      {
        rAng = Math.PI;
      }
      if (dx > 0 && dy == 0)
      {
        rAng *= -1;
      }
    }
    
    // The base arc is the half with smaller y, from 0 to 180 degrees, of an ellipse boxed from the
    // origin; AffineTransform applies the rotation about its centre (sCtrX, sCtrY) first, then the
    // shift by delta puts that centre on the chord's midpoint.
    double sCtrX = width/2;
    double sCtrY = height/2;
    
    double deltaX =  ctrX - sCtrX;
    double deltaY =  ctrY - sCtrY;
    
    Arc2D baseArc = new Arc2D.Double(0,0,width-.1,height-.1,0,180,Arc2D.OPEN);
    AffineTransform at = new AffineTransform();
    at.translate(deltaX,deltaY);  
    at.rotate(rAng,sCtrX,sCtrY);
    return at.createTransformedShape(baseArc);
  }
  
  private double roundDouble(double doubleVal, int scale)
  {
    // Half-up rounding of the double's exact binary value to the given number of decimals, away
    // from zero on ties: 0.25 becomes 0.3 and -0.25 becomes -0.3.
    return new BigDecimal(doubleVal).setScale(scale, RoundingMode.HALF_UP).doubleValue();
  }
  
  /**
   * Returns 1 to 4 for the sign quadrants of p2 relative to p1, 5 to 8 for negative x, positive x,
   * positive y and negative y along an axis, and 0 when the points coincide, after rounding the
   * deltas to one decimal; deltas (0.04, 3) round to (0, 3) and give 7.
   */
  private int getRelativeDirection(Point2D sp, Point2D ep)
  {
    double deltaX = ep.getX()-sp.getX();
    double deltaY = ep.getY()-sp.getY();

    deltaX = roundDouble(deltaX, 1);
    deltaY = roundDouble(deltaY, 1);
    
    int quandrant = 0;
    if (deltaX == 0 && deltaY == 0) { quandrant = 0; }
    if (deltaX > 0 && deltaY > 0) { quandrant = 1; }
    if (deltaX < 0 && deltaY > 0) { quandrant = 2; }
    if (deltaX < 0 && deltaY < 0) { quandrant = 3; }
    if (deltaX > 0 && deltaY < 0) { quandrant = 4; }
    if (deltaX < 0 && deltaY == 0) { quandrant = 5; }
    if (deltaX > 0 && deltaY == 0) { quandrant = 6; }
    if (deltaX == 0 && deltaY > 0) { quandrant = 7; }
    if (deltaX == 0 && deltaY < 0) { quandrant = 8; }
    
    return quandrant;
  }
}
