package tyler.ias.sketch;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An implementation of the AreaEntity interface where the
 * entity is a straight line between two end points.
 *
 */

public class LineEntity implements AreaEntity
{
  private Point2D p1;
  private Point2D p2;
  private Handle h1;
  private Handle h2;

  public LineEntity(Point2D p1, Point2D p2)
  {
    this.p1 = p1;
    this.p2 = p2;
    h1 = new Handle(p1);
    h2 = new Handle(p2);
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

  @Override
  public Shape getShapeEquivalent()
  {
    return new Line2D.Double(p1, p2);
  }

  @Override
  public void translate(double x, double y)
  {
    translateP1(x, y);
    translateP2(x, y);
  }
  /**
   * Translate only point 1 of the entity
   * @param x horizontal shift
   * @param y vertical shift
   */
  @Override
  public void translateP1(double x, double y)
  {
    p1.setLocation(roundDouble(p1.getX() + x), roundDouble(p1.getY() + y));
  }
  /**
   * Translate only point 2 of the entity
   * @param x horizontal shift
   * @param y vertical shift
   */
  @Override
  public void translateP2(double x, double y)
  {
    p2.setLocation(roundDouble(p2.getX() + x), roundDouble(p2.getY() + y));
  }

  @Override
  public HandleSet getHandles()
  {
    HandleSet handles = new HandleSet();
    handles.add(h1);
    handles.add(h2);
    return handles;
  }

  @Override
  public AreaEntity copyOf()
  {
    return new LineEntity(new Point2D.Double(p1.getX(), p1.getY()), new Point2D.Double(p2.getX(), p2.getY()));
  }

  @Override
  public void paint(Graphics2D g, boolean showHandles)
  {
    g.draw(getShapeEquivalent());
    if (showHandles)
    {
      h1.paint(g);
      h2.paint(g);
    }
  }

  @Override
  public void paint(Graphics2D g, boolean showHandles, Handle handle)
  {
    g.draw(getShapeEquivalent());
    if (showHandles)
    {
      h1.paint(g, handle == h1);
      h2.paint(g, handle == h2);
    }
  }

  private double roundDouble(double doubleVal)
  {
    return new BigDecimal(doubleVal).setScale(1, RoundingMode.HALF_UP).doubleValue();
  }
}
