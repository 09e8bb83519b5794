package tyler.ias.sketch;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;

import javax.swing.JPanel;

/**
 * Legend panel listing the displayed areas of the canvas.
 */

public class CanvasLabels extends JPanel{
	private static final long serialVersionUID = 1L;
	Canvas canvas;
	
	public CanvasLabels(Canvas c){
		this.canvas = c;
	}
	
	@Override
	public void paint(Graphics g){
		// The width is fixed at 310 so the 295-pixel rules drawn from x = 10 fit inside the panel.
		// The height follows the canvas.
		setSize(new Dimension(310, canvas.getHeight()));
		Graphics2D g2 = (Graphics2D) g;
		String areaText;
		
		// The transform, font and stroke are captured and set straight back before any drawing, so
		// the legend starts from the Graphics state it was given.
		AffineTransform oldTransform = g2.getTransform();
		g2.setStroke(new BasicStroke(0));
		int x = 0;
		int y = 20;
		Font oldFont = g2.getFont();
		
		// restore the original transform, font and stroke
		g2.setTransform(oldTransform);
		g2.setFont(oldFont);
		g2.setStroke(new BasicStroke(0));
		
		// Clear the background. Always use a fixed color. 
        g2.setColor(Color.white);
	    g2.fillRect( 0, 0, getWidth(), getHeight());
	    
	    // set color for the rest of drawing operations
		g2.setColor(Color.black);
		
		// display areas legend list
		g2.setFont(new Font("Courier", Font.BOLD, 8 ));
		x += 10;
		g2.drawString("Parcel:" + Configuration.getInstance().getGlobalParid() , x, y); y+=12;

		g2.drawString( "Card:" + canvas.getModel().getFirstDisplayedArea().card
		+ "   Taxyr:" + Configuration.getInstance().getGlobalTaxyr()
		+ "   Jur:" + Configuration.getInstance().getGlobalJur()
		, x, y); 
		y += 5;
		g2.drawLine(x, y, x + 295, y);
		y += 12;
		g2.drawString("L#", x, y);
		g2.drawString("Codes", x + 20, y);
		g2.drawString("Description", x + 95, y);
		g2.drawString("     Area", x + 240, y);
		y += 5;
		g2.drawLine(x, y, x + 295, y);
		y += 12;

		// list displayed areas on the canvas
		for (int i = 0; i < canvas.modelVisible.size(); i++){
			if (canvas.modelVisible.get(i).isDisplayed()){
				// Optionally omit areas with zero surface area from the legend
				if(Configuration.getInstance().getSuppressNvLegend() && (canvas.modelVisible.get(i).getSurfaceArea()==0d )){
					continue;
				}
				g2.drawString(canvas.modelVisible.get(i).lline == null ? "" : canvas.modelVisible.get(i).lline, x, y);
				
				// Area Codes and Description
				String codes = canvas.modelVisible.get(i).getAreaCodes();
				g2.drawString(codes, x + 20, y);
				String descr = canvas.modelVisible.get(i).getAreaDescription();
				// Descriptions are cut to 24 characters so they stay in the column between x+95
				// and x+240.
				if(descr.length() > 24){
					descr = descr.substring(0,24);
				}
				g2.drawString(descr , x + 95, y);
				
			    // Area size
				DecimalFormat df = new DecimalFormat("#,###,###,##0");
				// This integer text is kept only when both the surface area and oldArea are zero,
				// so it shows "0".
				areaText = String.valueOf( (int)(canvas.modelVisible.get(i).getSurfaceArea()) );
				if(canvas.modelVisible.get(i).getSurfaceArea()!= 0){ // Show area if non-zero
					areaText = df.format(canvas.modelVisible.get(i).getSurfaceArea());
				}
				else {				// Otherwise show the old area, marked with '*'
					if(canvas.modelVisible.get(i).oldArea!= 0){
						areaText = df.format(canvas.modelVisible.get(i).oldArea) + "*";
					}
					 
				}
				// Left-pads to about 9 characters. substring(1, n) yields n-1 spaces, where n = 10
				// - length, with a floor of 1 giving no padding. Example: "1,234" gets 4 spaces,
				// "1,234*" gets 3, and 9 or more characters get none.
				areaText = "               ".substring(1,Math.max(1,10-areaText.length())) + areaText.trim();
				g2.drawString(areaText, x + 240, y);
				y += 12;
			}
		}

	}
}
