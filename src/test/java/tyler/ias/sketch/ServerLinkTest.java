package tyler.ias.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * The link to the iasWorld server, through the program's clients against the stand-in server.
 */
public class ServerLinkTest
{
	/**
	 * Set by each test before it talks to the server, because stop() closes whatever this holds.
	 */
	private StubServer server;

	@After
	public void stop() throws Exception
	{
		server.close();
	}

	/**
	 * Returns the same object typed as the given subclass. What it writes into Configuration is
	 * shared state, so each test overwrites what the one before it set.
	 */
	private static <T extends WebServiceClientBase> T client(T client, String baseUrl)
	{
		client.setApplicationBaseUrl(baseUrl);
		client.setApplicationHostName("IASW");
		Configuration.getInstance().setWebServiceClientRef(client);
		Configuration.getInstance().setAppletRef(new ISketchWithoutApplet(client));
		Configuration.getInstance().setCurrentUserName("user1");
		return client;
	}

	@Test
	public void lovOfTheAreasResmodFillsTheCodeLists() throws Exception
	{
		// Port 0 lets the server pick a free port; StubServer reads the real one from the server's
		// "listening on" line.
		server = new StubServer("--port", "0");
		client(new HttpClient(), "http://localhost:" + server.port() + "/iasworld/");
		Area addition = new Area();
		addition.setAreaType(Canvas.AREA_ADDN);
		addition.jur = "001";
		addition.taxyr = "2026";
		addition.resmod = "1";

		PopulateLov.checkAndPopulateLovData(addition);

		server.awaitLine("GetLov {jur=001, mode=LOWER, resmod=1, taxyr=2026}");
		// These counts and descriptions come from the records for RESMOD 1 in stubs/data/lov.xml.
		assertEquals(2, PopulateLov.getAddnLowerData().length);
		assertEquals("Crawl Space", PopulateLov.getAddnLowerData()[1][1]);
		assertEquals(3, PopulateLov.getAddnFirstData().length);
		addition.first = "12";
		PopulateLov.setDescriptions(addition);
		assertEquals("1 Story Brick", addition.firstDesc);

		// the MSB class list of an occupancy without classes is not the list of the one before
		PopulateLov.msbMsclassData = new String[][] { { "C1", "300" }, { "C2", "300" } };
		// Code "300" matches both rows set above.
		assertEquals(2, PopulateLov.getMsbMsClassData("300").length);
		assertEquals("No Data available", PopulateLov.getMsbMsClassData("400")[0][1]);
	}

	@Test
	public void unknownCallRaisesIOException() throws Exception
	{
		server = new StubServer("--port", "0");
		WebServiceClientBase client = client(new HttpClient(), "http://localhost:" + server.port() + "/");
		client.setUrl("api/iSketch/NoSuchCall");
		try
		{
			client.postData(Map.of("userName", "user1"));
			fail("no IOException");
		}
		catch (IOException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("404"));
		}
	}

	@Test
	public void httpsAcceptsTheServersKeyUnlessCertificatesAreValidated() throws Exception
	{
		server = new StubServer("--https", "--port", "0");
		WebServiceClientBase client = client(new HttpsClient(), "https://localhost:" + server.port() + "/");
		client.setUrl("api/iSketch/GetSketchConfig");
		Configuration.getInstance().setValidateCerts(false);
		assertTrue(client.getData().contains("appSettings"));

		Configuration.getInstance().setValidateCerts(true);
		try
		{
			client.getData();
			fail("a self-signed certificate was accepted");
		}
		catch (IOException e)
		{
			// javax.net.ssl.SSLHandshakeException: the certificate is not trusted
		}
	}
}
