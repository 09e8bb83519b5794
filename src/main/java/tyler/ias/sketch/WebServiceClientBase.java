package tyler.ias.sketch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The link to the iasWorld web server: holds the session values that the web page
 * hands over and sends the GET and POST requests of the iSketch api.
 */
public abstract class WebServiceClientBase
{
	private String url = "";
	private String sessionKeyId = "";
	private String asfid = "";
	private String xsrf = "";
	private String windowId = "";
	private String applicationBaseUrl = "";
	private String applicationHostName = "";
	private String lbsRouteId = "";

	/**  Prepares a connection to the server Url.
	*
	*   @return  HttpURLConnection The prepared connection
	*/
	public abstract HttpURLConnection establishConnection() throws IOException;

	/**  Sends a GET request to the current url.
	*
	*   @return  String The body of the answer
	*/
	public String getData() throws IOException
	{
		HttpURLConnection connection = establishConnection();
		connection.setRequestMethod("GET");
		return readResponse(connection);
	}

	/**  Sends a POST request of the parameters, form url encoded, to the current url.
	*
	*   @return  String The body of the answer
	*/
	public String postData(Map<String, String> parameters) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> parameter : parameters.entrySet())
		{
			if (body.length() > 0)
			{
				body.append('&');
			}
			body.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=');
			body.append(URLEncoder.encode(parameter.getValue() == null ? "" : parameter.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = establishConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream())
		{
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return readResponse(connection);
	}

	private String readResponse(HttpURLConnection connection) throws IOException
	{
		int status = connection.getResponseCode();
		if (status < 200 || status > 299)
		{
			connection.disconnect();
			throw new IOException("HTTP " + status + " from " + connection.getURL());
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream())
		{
			in.transferTo(answer);
		}
		return answer.toString(StandardCharsets.UTF_8);
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getSessionKeyId()
	{
		return sessionKeyId;
	}

	public void setSessionKeyId(String sessionKeyId)
	{
		this.sessionKeyId = sessionKeyId;
	}

	public String getAsfid()
	{
		return asfid;
	}

	public void setAsfid(String asfid)
	{
		this.asfid = asfid;
	}

	public String getXsrf()
	{
		return xsrf;
	}

	public void setXsrf(String xsrf)
	{
		this.xsrf = xsrf;
	}

	public String getWindowId()
	{
		return windowId;
	}

	public void setWindowId(String windowId)
	{
		this.windowId = windowId;
	}

	public String getApplicationBaseUrl()
	{
		return applicationBaseUrl;
	}

	public void setApplicationBaseUrl(String applicationBaseUrl)
	{
		this.applicationBaseUrl = applicationBaseUrl;
	}

	public String getApplicationHostName()
	{
		return applicationHostName;
	}

	public void setApplicationHostName(String applicationHostName)
	{
		this.applicationHostName = applicationHostName;
	}

	public String getLbsRouteId()
	{
		return lbsRouteId;
	}

	public void setLbsRouteId(String lbsRouteId)
	{
		this.lbsRouteId = lbsRouteId;
	}
}
