/*
 * Builds one shared status panel: a left-aligned message label followed by a button. The button
 * shows text set through setAppStatus, and clicking it returns the canvas to edit mode. Messages
 * set with setStatus or setDefaultStatus get one leading space, which getStatus returns as part of
 * the text.
 */
package tyler.ias.sketch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBar extends JPanel {
	private static final long serialVersionUID = 1L;
	private Canvas canvas;	
	private JLabel status;

	private JButton appStatus = new JButton("Test");
	private static StatusBar statusBar;
	// Default message for the status label
	private static String defaultMessage = "[B-Bow],   [V-Angle],   [X-Rectangle]";
	
	/**
	 * Only the first call's canvas is used; later calls return the existing bar and ignore their
	 * argument.
	 */
	public static StatusBar getInstance(Canvas canvas) {
		if (statusBar == null) 
			statusBar = new StatusBar(canvas);
		return statusBar;
	}
	
	private StatusBar(Canvas canvas) {
		this.canvas = canvas;		
		setBorder(BorderFactory.createRaisedBevelBorder());		
		setLayout(new FlowLayout(FlowLayout.LEFT));		
		setBackground(new Color(236, 233, 216));

		status = new JLabel();
		// Fixed 650-pixel width, so under FlowLayout the button sits after that space.
		status.setPreferredSize(new Dimension(650, 14));
		status.setForeground(Color.BLACK);
		status.setFont(new Font("Helvetica", Font.PLAIN, 12));
		
		add(status);

         appStatus.setForeground(Color.black);
         appStatus.setBackground(Color.LIGHT_GRAY);
         appStatus.setFocusable(false);
         appStatus.setBorder(BorderFactory.createEtchedBorder());

			appStatus.addActionListener(new ActionListener() 
			{
				// Clicking the status button switches the canvas back to edit mode
				@Override
				public void actionPerformed(ActionEvent event) {
					// Reads the mode from the canvas held by Configuration, not from the canvas
					// field, and switches it only when it is not already edit mode.
					if(Configuration.getInstance().getCanvasRef().getMode() != Canvas.EDIT_MODE)
							Configuration.getInstance().getCanvasRef().setMode(Canvas.EDIT_MODE);
				}
			});
         add(appStatus);
	}
	
	public void setAppStatus(String text) {
		appStatus.setText(text);
	}
	
	public void setStatus(String text) {
		status.setText(" " + text);
	}
	
	// Shows the default key hints
	public void setDefaultStatus() {
		status.setText(" " + defaultMessage);
	}

	public String getStatus()
	{
		return status.getText();
	}
	
	/**
	 * Sets the label to empty without the leading space.
	 */
	public void clearStatus() {
		status.setText("");
	}
}
