package tyler.ias.sketch;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HttpClient's connection over https. Unless the config key validateCerts is true,
 * the server's certificate and host name are accepted as they are.
 */
public class HttpsClient extends HttpClient
{
	/**  Prepares a connection to the server Url.
	*
	*   @return  HttpURLConnection The prepared connection
	*/
	@Override
	public HttpURLConnection establishConnection() throws IOException
	{
		HttpURLConnection connection = super.establishConnection();

		if (!Configuration.getInstance().getValidateCerts() && connection instanceof HttpsURLConnection)
		{
			HttpsURLConnection httpsConnection = (HttpsURLConnection)connection;
			httpsConnection.setSSLSocketFactory(acceptingContext().getSocketFactory());
			httpsConnection.setHostnameVerifier(new HostnameVerifier()
			{
				@Override
				public boolean verify(String hostName, SSLSession session)
				{
					return true;
				}
			});
		}

		return connection;
	}

	/**  An SSL context that trusts any server certificate.
	*/
	private static SSLContext acceptingContext() throws IOException
	{
		TrustManager acceptAll = new X509TrustManager()
		{
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType)
			{
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType)
			{
			}

			@Override
			public X509Certificate[] getAcceptedIssuers()
			{
				return new X509Certificate[0];
			}
		};
		try
		{
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { acceptAll }, null);
			return context;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException(e);
		}
	}
}
