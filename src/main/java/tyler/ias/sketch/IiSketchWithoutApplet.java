package tyler.ias.sketch;

import java.io.IOException;

/**
 * The server operations the sketch calls. ISketchWithoutApplet implements them as web service
 * requests.
 */
public interface IiSketchWithoutApplet
{
	public String getLov(String mode, String jur, String taxyr, String resmod) throws IOException;

	public void callJScriptSaveSketchXML() throws IOException;
	
	public void showiSketchHelp();

	/**
	 * Inform the server that iSketch started up successfully 
	 * @throws IOException 
	 */
	public void setStartupStatus() throws IOException;
}
