/*
 * Builds the application frame when constructed, loading the shared images first and then creating
 * the frame. A subclass implements loadISketch and calls launchISketch to place an ISketch panel
 * in the frame and show it. A web service client given through setWebServiceClient is kept here
 * and also registered with Configuration.
 */
package tyler.ias.sketch;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public abstract class SketchBase {

	/**
	 * set state of JFRAME instance for the application
	 * @return the configured frame
	 */
	private JFrame createJframe(){
		JFrame jf = new JFrame("iasWorld iSketch");
		
		ImageIcon img = new ImageIcon(CommonFileReferences.IasWorldLogo);
		jf.setIconImage(img.getImage());
		
		jf.setSize(Configuration.getInstance().getAppletSize());
		// The close button does nothing by itself, so the only close path is the toolbar's
		// exitApplication, called from the listener below.
		jf.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jf.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			Configuration.getInstance().getCanvasRef().getToolbar().exitApplication(false);
			}
		});
		return jf;
	}
	protected WebServiceClientBase webServiceClient = null;
	
	private JFrame _jf;
	protected void setWebServiceClient(WebServiceClientBase serviceClient){
		webServiceClient = serviceClient;
		Configuration.getInstance().setWebServiceClientRef(webServiceClient);
	}
	protected SketchBase(){
		intitializeISketch();	
	}
	private void intitializeISketch(){
		// Runs before createJframe because the frame icon is read from
		// CommonFileReferences.IasWorldLogo.
		CommonFileReferences.initImages();
		_jf = createJframe();
	}
	protected abstract void loadISketch() throws IOException;
	/**
	 * Relies on the constructor having already built _jf, and applies the configured size again
	 * after the content is added.
	 */
	protected void launchISketch() throws IOException{
		ISketch iSketch = new ISketch();
		
		_jf.getContentPane().add(iSketch);
		_jf.setSize(Configuration.getInstance().getAppletSize());
		_jf.setVisible(true);
	}

}
