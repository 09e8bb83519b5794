package tyler.ias.sketch;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The HTTP variant of the service client. It connects to the application base URL plus the current
 * path.
 */
public class HttpClient extends WebServiceClientBase
{
	private static final Logger logger = LogManager.getLogger(tyler.ias.sketch.CommonFileReferences.class);

	/**  Prepares a connection to the server Url.
	*
	*   @return  HttpURLConnection The prepared connection
	*/
	@Override
	public HttpURLConnection establishConnection() throws IOException
	{
		//prepare the full url by combining the applicationBaseUrl and url path.
		URL completeUrl = new URL(getApplicationBaseUrl() + getUrl());

		// This is a JVM-wide setting, so every request opens a new connection.
		System.setProperty("http.keepAlive", "false");

		// Every call replaces the process-wide cookie handler with a fresh in-memory one.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));

		HttpURLConnection connection = (HttpURLConnection)completeUrl.openConnection();

		//keep the cookie that was received when set as request property
		connection.addRequestProperty("Cookie", "ASP.NET_SessionId=" + getSessionKeyId() + ";" + "X-Oracle-BMC-LBS-Route=" + getLbsRouteId() + ";" + getApplicationHostName() + "_ASFID=" + getAsfid() + ";" + getApplicationHostName() + "_XSRF_TOKEN=" + getXsrf() + ";windowId=" + getWindowId() + ";ApplicationBaseURL=" + getApplicationBaseUrl());

		// The XSRF token is also sent as a header named after the host name token.
		connection.addRequestProperty("x-" + getApplicationHostName() + "_xsrf_token", getXsrf());

		return connection;
	}

}
