package tyler.ias.sketch;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * The interface for separate line segments that make up an area
 *
 */
public interface AreaEntity
{
    /**
     * Translate the shape of the AreaEntity.
     * @param x horizontal shift
     * @param y vertical shift
     */
    void translate(double x, double y);
    
    /**
     * Translate only the first endpoint of the entity
     * @param x horizontal shift
     * @param y vertical shift
     */
    void translateP1(double x, double y);
    
    /**
     * Translate only the second endpoint of the entity
     * @param x horizontal shift
     * @param y vertical shift
     */
    void translateP2(double x, double y);
    
    /** 
     * Get the Shape instance of this entity.
     * @return the Shape instance.
     *      The set of shapes that might be typical are Line2D, Arc2D
     */
    Shape getShapeEquivalent();
    
    /**
     * Handles the user can drag. BowEntity builds a new set on each call over its own handle
     * objects.
     */
    HandleSet getHandles();
    
    /**
     * Paint the entity
     * @param g the Graphics2D instance
     * @param showHandles do we need paint the handles?
     */
    void paint(Graphics2D g, boolean showHandles);

    /**
     * Paint the entity
     * @param g the Graphics2D instance
     * @param showHandles do we need paint the handles?
     * @param handle Currently selected handle
     */
    void paint(Graphics2D g, boolean showHandles, Handle handle);

    /**
     * deep duplicate of the entity.
     */
    AreaEntity copyOf();
    
    /**
     * The add state uses the first entity's start point as the reference for its osnap alignment
     * guides.
     */
    Point2D getStartPoint();
    Point2D getEndPoint();
}
