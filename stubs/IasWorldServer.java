// IasWorldServer: a small stand-in for the iasWorld web server, which can't be had here.
// It serves the iSketch client's calls (.../api/iSketch/<Call>) from its own data files
// (config.xml, sketch.xml and lov.xml in the data folder). It is not the real server.
// Runs with the JDK alone: java stubs/IasWorldServer.java [--port N] [--https] [--data DIR]
// (port 80, or 443 with --https; --port 0 picks a free port; data defaults to stubs/data).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IasWorldServer
{
	private static final List<String> ADDN_MODES = List.of("LOWER", "FIRST", "SECOND", "THIRD");

	private static Path data = Path.of("stubs", "data");
	private static volatile String sketchXml;

	public static void main(String[] args) throws Exception
	{
		int port = -1;
		boolean https = false;
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("--port") && i + 1 < args.length)
			{
				port = Integer.parseInt(args[++i]);
			}
			else if (args[i].equals("--https"))
			{
				https = true;
			}
			else if (args[i].equals("--data") && i + 1 < args.length)
			{
				data = Path.of(args[++i]);
			}
			else
			{
				System.err.println("usage: java stubs/IasWorldServer.java [--port N] [--https] [--data DIR]");
				System.exit(2);
			}
		}
		sketchXml = Files.readString(data.resolve("sketch.xml"), StandardCharsets.UTF_8);
		HttpServer server;
		if (https)
		{
			HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(port < 0 ? 443 : port), 0);
			httpsServer.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
			server = httpsServer;
		}
		else
		{
			server = HttpServer.create(new InetSocketAddress(port < 0 ? 80 : port), 0);
		}
		server.createContext("/", IasWorldServer::handle);
		server.start();
		System.out.println("listening on " + (https ? "https" : "http") + "://localhost:" + server.getAddress().getPort() + "/");
		System.out.flush();
	}

	// A throw-away key pair for localhost, made by the JDK's keytool in a temporary PKCS12 keystore.
	private static SSLContext selfSignedContext() throws Exception
	{
		Path dir = Files.createTempDirectory("iasworld-stub");
		Path store = dir.resolve("localhost.p12");
		dir.toFile().deleteOnExit();
		store.toFile().deleteOnExit();
		String password = "changeit";
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
			"-alias", "isketch", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
			"-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.toString(),
			"-storepass", password, "-keypass", password).redirectErrorStream(true).start();
		String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (keytool.waitFor() != 0)
		{
			throw new IOException("keytool failed: " + output);
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store.toFile()))
		{
			keyStore.load(in, password.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			int at = path.lastIndexOf("api/iSketch/");
			String call = at < 0 ? "" : path.substring(at + "api/iSketch/".length());
			Map<String, String> params = new TreeMap<>();
			addParams(params, exchange.getRequestURI().getRawQuery());
			addParams(params, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Map<String, String> shown = new TreeMap<>(params);
			shown.computeIfPresent("sketchXml", (key, value) -> "<" + value.length() + " chars>");
			switch (call)
			{
				case "GetSketchConfig":
					log(call + " " + shown);
					answer(exchange, HttpURLConnection.HTTP_OK, "text/xml", Files.readString(data.resolve("config.xml"), StandardCharsets.UTF_8));
					break;
				case "GetSketchData":
					log(call + " " + shown);
					answer(exchange, HttpURLConnection.HTTP_OK, "text/xml", sketchXml);
					break;
				case "GetLov":
					log(call + " " + shown);
					answer(exchange, HttpURLConnection.HTTP_OK, "text/xml", lov(params.getOrDefault("mode", ""), params.getOrDefault("resmod", "")));
					break;
				case "SaveSketchChanges":
				case "SetStartUpStatus":
				case "GetHelp":
				case "CloseModal":
					log(call + " " + shown);
					if (call.equals("SaveSketchChanges") && params.containsKey("sketchXml"))
					{
						sketchXml = params.get("sketchXml");
					}
					answer(exchange, HttpURLConnection.HTTP_OK, "text/plain", "OK");
					break;
				default:
					log("404 " + exchange.getRequestMethod() + " " + path);
					answer(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "no such call");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			answer(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", e.toString());
		}
	}

	private static void addParams(Map<String, String> params, String form)
	{
		if (form == null || form.isEmpty())
		{
			return;
		}
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	// The records of lov.xml named after the mode; for the ADDN modes only those of the given RESMOD.
	private static String lov(String mode, String resmod) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document lov = factory.newDocumentBuilder().parse(data.resolve("lov.xml").toFile());
		Document answer = factory.newDocumentBuilder().newDocument();
		Element root = answer.createElement("LOV");
		answer.appendChild(root);
		for (Node record = lov.getDocumentElement().getFirstChild(); record != null; record = record.getNextSibling())
		{
			if (!record.getNodeName().equals(mode))
			{
				continue;
			}
			NodeList recordResmod = ((Element) record).getElementsByTagName("RESMOD");
			if (!ADDN_MODES.contains(mode) || (recordResmod.getLength() > 0 && recordResmod.item(0).getTextContent().trim().equals(resmod.trim())))
			{
				root.appendChild(answer.importNode(record, true));
			}
		}
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(out));
		return out.toString();
	}

	private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static synchronized void log(String line)
	{
		System.out.println(line);
		System.out.flush();
	}
}
