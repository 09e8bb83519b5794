/*
 * Sets up a sketch session from one colon-separated query string. Its fields pick an HTTP or HTTPS
 * client, fill in that client's session, token, window and base URL values, and set the user name
 * and stories flag in Configuration. The constructor then reports startup to the server, then
 * fetches and applies the configuration XML. loadISketch later fetches the sketch data, stores it
 * in Configuration and launches the editor. Every request goes through the one client, each
 * setting its URL just before it fetches.
 */
package tyler.ias.sketch;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;

class IasWorldSketch extends SketchBase
{
	private static final Logger logger = LogManager.getLogger(tyler.ias.sketch.IasWorldSketch.class);

	IasWorldSketch(String inputQuery) throws UnsupportedEncodingException, IOException
	{
		if ((inputQuery != null) && !inputQuery.isEmpty())
		{
			logger.debug("inputQuery = " + inputQuery);
			String[] arguments = inputQuery.split(":");

			// At least ten fields are required; an eleventh, when present, is the stories and
			// footprint setting, and an empty string is passed when it is absent.
			if (arguments.length < 10)
			{
				throw new IndexOutOfBoundsException("Argument Length : " + arguments.length);
			}

			if (arguments[5].contains("https"))
			{
				setWebServiceClient(new HttpsClient());
			}
			else
			{
				setWebServiceClient(new HttpClient());
			}

			String applicationNameToken = "";
			if (arguments.length >= 10)
			{
				applicationNameToken = arguments[8].trim();
			}
			webServiceClient.setSessionKeyId(arguments[1]);
			webServiceClient.setAsfid(arguments[2]);
			webServiceClient.setXsrf(arguments[3]);
			webServiceClient.setWindowId(arguments[4]);
			String iasWorldUrl = arguments[5] + ":" + arguments[6];
			webServiceClient.setApplicationBaseUrl(iasWorldUrl);
			webServiceClient.setApplicationHostName(applicationNameToken);
			if (!arguments[9].isEmpty()) webServiceClient.setLbsRouteId(arguments[9]);
			Configuration.getInstance().setCurrentUserName(arguments[7]);
			Configuration.getInstance().setAppletRef(new ISketchWithoutApplet(webServiceClient));
			Configuration.getInstance().setStoriesAndFootprint(arguments.length > 10 ? arguments[10] : "");

			boolean useStoriesAndFootprint = Configuration.getInstance().getStoriesAndFootprint();
			logger.debug("Use Stories and Footprint Feature Flag Value: " + useStoriesAndFootprint);
			this.setStartupStatus();
			String Config = this.getConfigFile("api/iSketch/GetSketchConfig");

			logger.debug("Sketch config: " + Config);
			// A null reply ends the constructor early, after startup has already been reported,
			// with no configuration loaded.
			if (Config == null)
			{
				logger.error("Cannot load Sketch with empty or null configuration");
				return;
			}
			loadConfigFile(Config);
		}
		else
		{
			throw new NullPointerException(inputQuery);
		}
	}

	@Override
	public void loadISketch() throws IOException
	{
		webServiceClient.setUrl("api/iSketch/GetSketchData");
		Document dom = XmlUtilities.getXmlDocumentFromString(webServiceClient.getData());
		String domString = XmlUtilities.getDomToString(dom);
		Configuration.getInstance().setSketchXML(domString);
		launchISketch();
	}

	private String getConfigFile(String path) throws IOException
	{
		webServiceClient.setUrl(path);
		return webServiceClient.getData();
	}

	private void loadConfigFile(String configFile)
	{
		Document configDom = XmlUtilities.getXmlDocumentFromString(configFile);
		Configuration.getInstance().setConfiguration(configDom);
	}

	private void setStartupStatus() throws IOException
	{
		Configuration.getInstance().getAppletRef().setStartupStatus();
	}
}
