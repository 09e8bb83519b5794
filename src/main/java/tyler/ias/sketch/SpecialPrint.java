/*
 * Lets a component report a print size and paint itself for printing.
 */
package tyler.ias.sketch;

import java.awt.Dimension;
import java.awt.Graphics;

public interface SpecialPrint {
	Dimension getPrintSize();
	public void printerPaint(Graphics g);
}
