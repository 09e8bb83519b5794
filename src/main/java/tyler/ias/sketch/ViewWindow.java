package tyler.ias.sketch;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/* Similar to a window displayed on a monitor.
 * Maps points of the Canvas to user-space coordinates and handles
 * zooming and panning of the view.
 */
public class ViewWindow {

    private static final long serialVersionUID = 1L;

    /* Keeps track of the corner of the viewing window (smallest x and y in user space).
     * This point is used to define where objects will be located when displayed.
     */
    private double cornerX = 0, cornerY = 0;

    /* Offset of the corner from the position centered on the canvas, used to
     * recompute the corner when the scale changes.
     */
    private double offsetX = 0, offsetY = 0;
    
    private Canvas canvas;

    
    public ViewWindow(Canvas c) {
		this.canvas = c;
	}

	/* Converts a pixel point of the canvas to a point in user space.
     * The y axis is flipped, and the result is rounded to one decimal when
     * decimal scale is used, otherwise to a whole number.
     */
    public Point2D getUserSpacePoint(Point2D p) {
        
    	double x = 0, y = 0;

        // Pixel offsets are divided by the window scale to get user-space lengths, then shifted by
        // the corner. With scale 2, pixel x 100 and cornerX 10, the result is 100*0.5+10 = 60.
        x = p.getX()*(1/Configuration.getInstance().getWindowScale()) + cornerX;
        // Pixel y grows downward while user y grows upward, so y is measured from the canvas
        // bottom. With height 400, scale 2, pixel y 100 and cornerY 0, the result is 200-50 = 150.
        y = canvas.getHeight()*(1/Configuration.getInstance().getWindowScale()) - p.getY()*(1/Configuration.getInstance().getWindowScale()) + cornerY;

        if (Configuration.getInstance().getUseDecimalScale()) {
            // BigDecimal(double) takes the exact binary value, so HALF_UP rounds that value: 2.25
            // is exact and becomes 2.3.
            x = new BigDecimal(x).setScale(1, RoundingMode.HALF_UP).doubleValue();
            y = new BigDecimal(y).setScale(1, RoundingMode.HALF_UP).doubleValue();
        }
        else {
            // Math.round rounds halves toward positive infinity, so -2.5 becomes -2, not -3.
            x = Math.round(x);
            y = Math.round(y);
        }

        return new Point2D.Double(x, y);
    }

    
    //Rounds to at most two decimals after the comma
    public double roundWithDecimals(double d) {
        
    	// Locale.ROOT forces '.' as the separator so parseDouble can read the text whatever the
    	// default locale is. DecimalFormat rounds HALF_EVEN by default, and "##" drops trailing
    	// zeros.
    	DecimalFormat twoDForm = new DecimalFormat("####.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return Double.parseDouble(twoDForm.format(d));
    }
    
    //Gets the x location of the corner
    public double getCornerX() {
		return cornerX;
	}

    /* Gets the y location of the corner
     * @return double
     */
    public double getCornerY() {
		return cornerY;
	}

    
    /* Increases the scaling factor value 5% along with use of the zoom method.
     */
    public void zoomIn() {
        
    	
        // The factor compounds: two zoom-ins from 1.0 give 1.1025. setScale keeps the stored
        // offset from the centred position.
        double newScale = 1.05 * Configuration.getInstance().getWindowScale();
        setScale(newScale);
        
        Line2D r2d = Configuration.getInstance().getSelectedRectangle(canvas.getModel().getAreaSet());

        zoomW(new Point((int)r2d.getX1(), (int)r2d.getY1()), new Point((int)r2d.getX2(), (int)r2d.getY2()),Configuration.getInstance().getWindowScale());
    }

    /* Decreases the scaling factor value 5% along with use of
     * the zoom method
     */
    public void zoomOut() {
        // 0.95 is not the inverse of 1.05, so a zoom in followed by a zoom out leaves 0.9975 of
        // the starting scale.
        double newScale =  0.95 * Configuration.getInstance().getWindowScale();
        setScale(newScale);
        Line2D r2d = Configuration.getInstance().getSelectedRectangle(canvas.getModel().getAreaSet());

        zoomW(new Point((int)r2d.getX1(), (int)r2d.getY1()), new Point((int)r2d.getX2(), (int)r2d.getY2()),Configuration.getInstance().getWindowScale());

        
    }
    
    //Zooms to the scale that is sent
    public void zoomScale(double newScale){
        setScale(newScale);
        // setScale does not repaint, so the repaint happens here.
        canvas.repaint();
    }
    
    /* Sets the corner from the two points, applies the given scale and pans
     * the view relative to the points' scaled midpoint.
     */
    public void zoomW(Point2D point1, Point2D point2, double scale) {

        /* Calculates the corner x and y values based on comparisons the
         * values of the user click positions
         */
        if (point1.getX() <= point2.getX())
            cornerX = point1.getX();
        else
            cornerX = point2.getX();

        // Taking the smaller value on each axis lets the two points arrive in any order.
        if (point1.getY() <= point2.getY())
            cornerY = point1.getY();
        else
            cornerY = point2.getY();

        // Automatically scale the drawing using the ratio of the area
        double scaleX = canvas.getWidth() / Math.abs(point2.getX() - point1.getX());
        // If the two points share an x or y value, this divides by zero and the ratio becomes
        // Infinity.
        double scaleY = canvas.getHeight() / Math.abs(point2.getY() - point1.getY());

        if (scaleX <= scaleY)
            Configuration.getInstance().setWindowScale(scaleX);
        else
            Configuration.getInstance().setWindowScale(scaleY);

        Configuration.getInstance().setWindowScale(scale);
        
        canvas.getWindow().pan(point1,new Point((int)(canvas.getWindow().getCornerX())+10,(int)(canvas.getWindow().getCornerY())+10));

        double midX = (point1.getX() + point2.getX())/scale ;
        double midY = (point1.getY() + point2.getY())/scale ;
        Point2D midpoint = new Point2D.Double(midX,midY);
        
        canvas.getWindow().pan(point1,midpoint);
        
        
        canvas.repaint();
    }
    /* Zooms in onto a window spanned by the two points. Calculates the corner
     * x and y values based on comparisons the values of the user click positions
     */
    public void zoomWindow(Point2D point1, Point2D point2) {

        /* Calculates the corner x and y values based on comparisons the
         * values of the user click positions
         */
        if (point1.getX() <= point2.getX())
            cornerX = point1.getX();
        else
            cornerX = point2.getX();

        if (point1.getY() <= point2.getY())
            cornerY = point1.getY();
        else
            cornerY = point2.getY();

        // Automatically scale the drawing using the ratio of the area
        double scaleX = canvas.getWidth() / Math.abs(point2.getX() - point1.getX());
        double scaleY = canvas.getHeight() / Math.abs(point2.getY() - point1.getY());

        // The smaller ratio is kept so the whole span fits both the width and the height of the
        // canvas.
        if (scaleX <= scaleY)
            Configuration.getInstance().setWindowScale(scaleX);
        else
            Configuration.getInstance().setWindowScale(scaleY);

        // Remember the corner's offset from the centered position
        offsetX = cornerX - (canvas.getWidth() - (canvas.getWidth() / Configuration.getInstance().getWindowScale())) / 2;
        // Together with the x line above, this stores how far the corner sits from the corner that
        // would centre the view at the new scale. setScale adds this back later.
        offsetY = cornerY - (canvas.getHeight() - (canvas.getHeight() / Configuration.getInstance().getWindowScale())) / 2;
        
        canvas.repaint();
        
        canvas.getWindow().pan(point1,new Point((int)(canvas.getWindow().getCornerX())+10,(int)(canvas.getWindow().getCornerY())+10));
    }

    /* Moves the corner by the difference between the two points and updates
     * the offset for the current scale.
     */
    public void pan(Point2D p1, Point2D p2) {

        // Changes the corner points
        cornerX = cornerX - (p2.getX() - p1.getX());
        // The corner moves opposite to the drag, so the content follows the pointer.
        cornerY = cornerY - (p2.getY() - p1.getY());

        // The offset is recomputed after every pan so a later scale change keeps the panned
        // position. With width 800 and scale 2, the centred corner is (800-400)/2 = 200, and
        // cornerX 250 gives offsetX 50.
        offsetX = cornerX - (canvas.getWidth() - (canvas.getWidth() / Configuration.getInstance().getWindowScale())) / 2;
        offsetY = cornerY - (canvas.getHeight() - (canvas.getHeight() / Configuration.getInstance().getWindowScale())) / 2;

    }

    /* Changes the scaling factor of the drawing. The canvas center and the
     * stored offset are used to calculate the new cornerX and cornerY points,
     * which are referenced in many methods.
     */
    private void setScale(double s) {

        // The scale must be stored first because the corner lines below read it back from
        // Configuration.
        Configuration.getInstance().setWindowScale(s);

        // This is the centred corner plus the offset. With width 800 and scale 4, it is
        // (800-200)/2 = 300 plus offsetX.
        cornerX = (canvas.getWidth() - canvas.getWidth() / Configuration.getInstance().getWindowScale()) / 2.0 + offsetX;
        cornerY = (canvas.getHeight() - canvas.getHeight() / Configuration.getInstance().getWindowScale()) / 2.0 + offsetY;

    }

}
