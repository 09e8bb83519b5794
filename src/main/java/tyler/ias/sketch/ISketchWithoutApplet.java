/*
 * Sends the sketch's server requests through one shared WebServiceClientBase. Each method builds a
 * parameter map, points the client at an api/iSketch endpoint with setUrl, then posts the map.
 * Because setUrl and postData are separate calls on the same client, each post goes to the URL set
 * just before it. Only getLov returns the server's reply.
 */
package tyler.ias.sketch;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ISketchWithoutApplet implements IiSketchWithoutApplet
{
	private static final Logger logger = LogManager.getLogger(tyler.ias.sketch.ISketchWithoutApplet.class);

	protected WebServiceClientBase webServiceClient  = null;

	ISketchWithoutApplet( WebServiceClientBase serviceClient)
	{
		this.webServiceClient = serviceClient;
	}

	/**
	* <code>getLov</code> requests LOV data from the server.
	*/
	@Override
	public String getLov(String mode, String jur, String taxyr, String resmod) throws IOException
	{
		// An empty resmod is replaced with "1" before sending; a null resmod throws
		// NullPointerException here.
		if (resmod.equals(""))
		{
			resmod = "1";
		}

		Map<String, String> lovParameters = new HashMap<String, String>();
		lovParameters.put("mode", mode);
		lovParameters.put("jur", jur);
		lovParameters.put("taxyr", taxyr);
		lovParameters.put("resmod", resmod);

		webServiceClient.setUrl("api/iSketch/GetLov");
		return webServiceClient.postData(lovParameters);
	}

	/**
	* <code> callJScriptSaveSketchXML </code> of 'ISketchWithoutApplet' class saves Sketch XML data.
	*/
	@Override
	public void callJScriptSaveSketchXML() throws IOException
	{
		Map<String, String> saveParameters = new HashMap<String, String>();
		// The sketch XML and user name are read from Configuration at call time, so the save sends
		// whatever text it holds at that moment.
		saveParameters.put("sketchXml", Configuration.getInstance().getSketchXML());
		saveParameters.put("userName", Configuration.getInstance().getCurrentUserName());

		webServiceClient.setUrl("api/iSketch/SaveSketchChanges");
		webServiceClient.postData(saveParameters);
		return;
	}

	/**
	* <code>setStartupStatus</code> of 'ISketchWithoutApplet' class indicates the sketch started succesfully.
	*/
	@Override
	public void setStartupStatus() throws IOException
	{
		Map<String, String> startUpStatus = new HashMap<String, String>();
		startUpStatus.put("iSketchStarted", "Y");
		startUpStatus.put("userName", Configuration.getInstance().getCurrentUserName());

		webServiceClient.setUrl("api/iSketch/SetStartUpStatus");
		webServiceClient.postData(startUpStatus);

		return;
	}

	/**
	* <code>showiSketchHelp</code> requests the iSketch help from the server.
	*/
	@Override
	public void showiSketchHelp()
	{
		// Unlike the other requests, any failure here is caught and logged, so the caller never
		// sees an exception.
		try
		{
			Map<String, String> helpParameters = new HashMap<String, String>();
			helpParameters.put("userName", Configuration.getInstance().getCurrentUserName());
			webServiceClient.setUrl("api/iSketch/GetHelp");
			webServiceClient.postData(helpParameters);
		}
		catch (Exception e)
		{
			logger.error(e.toString(), e);
		}
		return;
	}
}
