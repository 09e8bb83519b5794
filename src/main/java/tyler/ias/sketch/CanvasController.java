package tyler.ias.sketch;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * Abstract base class for a Canvas controller.
 */
public abstract class CanvasController implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {
        
    /** reference to the canvas */
    protected Canvas canvas;
    
    /** Reference to
     preceding canvas controller listener. */
    protected CanvasController previousListener;

    /**
     * Stores the canvas and the preceding controller without registering either as a listener.
     * getPreviousListener hands the preceding controller back, so controllers form a chain to step
     * back through.
     */
    public CanvasController(Canvas canvas, CanvasController listener) {
        this.canvas = canvas;
        this.previousListener = listener;
    }
    
    /**
     * Get the preceding listener.
     * @return CanvasController as the preceding listener.
     */
    public CanvasController getPreviousListener() {
        return previousListener;
    }
    
    /**
     * Get the state of the controller.
     * @return the controller state
     */
    public abstract ControllerState getState();
}
