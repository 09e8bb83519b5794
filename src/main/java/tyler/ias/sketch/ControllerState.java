package tyler.ias.sketch;

import java.awt.Graphics2D;

/** 
 * Interface for objects that can hold state for a canvas controller.<br/>
 *  
 * Each concrete CanvasController contains a reference to the<br/>
 * controller state of that controller. <br/>
 * Even when changing controllers using the PushDown Automata pattern, <br/>
 * the new canvas controller controller can make use of the previous <br/>
 * controller state. A future improvement can be to make the controller <br/>
 * states an Iterator for more lightweight controllers.
 */
public interface ControllerState {
    
    /**
     * Method to be invoked by the canvas controller's paint method to<br/>
     * display graphics that represents the state of the controller. <br/>
     * For example, Edit controller state paints all of the selected areas <br/>
     * with anchor points on the current canvas. Zoom window state paints the <br/>
     * current zoom window.
     * @param g Graphics2D object on which the state should be painted.
     */
    void paint(Graphics2D g);
}
