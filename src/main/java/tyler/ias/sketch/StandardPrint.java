/*
 * Prints one component on a single page, scaled to the page's imageable area. start hands this
 * Printable to a PrinterJob and prints only if the user confirms the dialog. Components
 * implementing SpecialPrint supply their own print size and painting.
 */
package tyler.ias.sketch;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RootPaneContainer;

/**
 * Prints a component (a frame's content) on one page, scaled to the imageable area
 */
public class StandardPrint implements Printable
{
  private Component component;
  private PageFormat pageFormat;
  private boolean maintainsAspect = true;

  /**
   * constructor
   * 
   * @param component
   *          Component - the component to print; for a frame, its content
   */
  public StandardPrint(Component component)
  {
    // For a frame, only the content pane is measured and drawn.
    if (component instanceof RootPaneContainer)
    {
      component = ((RootPaneContainer) component).getContentPane();
    }
    this.component = component;
  }

  public void setPageFormat(PageFormat pageFormat)
  {
    this.pageFormat = pageFormat;
  }

  public void setMaintainsAspect(boolean maintainsAspect)
  {
    this.maintainsAspect = maintainsAspect;
  }

  /**
   * show the print dialog and print the page
   */
  public void start() throws PrinterException
  {
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(this, pageFormat);
    if (job.printDialog())
    {
      job.print();
    }
  }

  @Override
  public int print(Graphics g, PageFormat pf, int pageIndex)
  {
    // Only page 0 exists, so the job ends after one page.
    if (pageIndex > 0)
    {
      return NO_SUCH_PAGE;
    }
    Dimension size = (component instanceof SpecialPrint) ? ((SpecialPrint) component).getPrintSize() : component.getSize();
    double scaleX = pf.getImageableWidth() / size.getWidth();
    double scaleY = pf.getImageableHeight() / size.getHeight();
    if (maintainsAspect)
    {
      // Using the smaller factor for both axes keeps proportions: with a 468x648 imageable area
      // and a 936x648 component, scales 0.5 and 1.0 both become 0.5.
      scaleX = Math.min(scaleX, scaleY);
      scaleY = scaleX;
    }
    Graphics2D g2 = (Graphics2D) g;
    // Translating before scaling keeps the offset in page units, so drawing starts at the
    // imageable corner.
    g2.translate(pf.getImageableX(), pf.getImageableY());
    g2.scale(scaleX, scaleY);
    if (component instanceof SpecialPrint)
    {
      ((SpecialPrint) component).printerPaint(g2);
    }
    else
    {
      component.printAll(g2);
    }
    return PAGE_EXISTS;
  }
}
