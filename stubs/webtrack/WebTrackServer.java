/*
 * Stand-in for the WebTrack SOAP service the app talks to (utils/WebServices.java, ksoap2, SOAP 1.1).
 * Started on 127.0.0.1 by the start and by tests; written from the app's calls only.
 * It answers the nine actions from what it is sent: accounts are kept in memory, positions per device in memory,
 * job, boundary and debug files under the folder given at start (<folder>/<UserGuid>/jobs|boundaries|debug).
 * Licence and device checks always refuse: no key is ever made or accepted.
 */
package webtrack;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebTrackServer {
	private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
	private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

	private final int port;
	private final File folder;
	private HttpServer server;
	// user name -> {password, guid}
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final Map<String, Map<String, String>> locations = new ConcurrentHashMap<String, Map<String, String>>();

	public WebTrackServer(int port, File folder) {
		this.port = port;
		this.folder = folder;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + getPort() + "/services/blackbox.asmx";
	}

	// The parameters of the last UpdateDeviceLocationAPI call for this device, or null.
	public Map<String, String> lastLocation(String deviceId) {
		return locations.get(deviceId);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (!ex.getRequestMethod().equals("POST")) {
				send(ex, 405, "");
				return;
			}
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			String method = action == null ? "" : action.replace("\"", "");
			method = method.substring(method.lastIndexOf('/') + 1);
			String result;
			try {
				result = answer(method, readParams(ex.getRequestBody().readAllBytes(), method));
			} catch (Exception e) {
				send(ex, 500, fault("soap:Server", String.valueOf(e)));
				return;
			}
			if (result == null) {
				send(ex, 500, fault("soap:Client", "Unknown action: " + action));
			} else {
				send(ex, 200, ENVELOPE_START + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
						+ escape(result) + "</" + method + "Result></" + method + "Response>" + ENVELOPE_END);
			}
		} finally {
			ex.close();
		}
	}

	private String answer(String method, Map<String, String> p) throws IOException {
		String guid = safe(p.getOrDefault("UserGuid", ""));
		switch (method) {
		case "CreateNewAccountAPI":
			synchronized (accounts) {
				String user = p.getOrDefault("Username", "");
				if (accounts.containsKey(user)) return "Problem, username already exists!";
				String newGuid = UUID.randomUUID().toString();
				accounts.put(user, new String[] { p.getOrDefault("Password", ""), newGuid });
				return newGuid;
			}
		case "LoginAPI":
			synchronized (accounts) {
				String[] account = accounts.get(p.getOrDefault("Username", ""));
				if (account != null && account[0].equals(p.getOrDefault("Password", ""))) return account[1];
				return "";
			}
		case "RegisterMacAddressWithUserAPI":
			return "false";
		case "CheckBlackBoxAirSoftwareAPI":
			return "0,0,0";
		case "UpdateDeviceLocationAPI":
			locations.put(p.getOrDefault("deviceID", ""), p);
			return "OK";
		case "UploadAndroidTextJob":
			write(new File(new File(new File(folder, guid), "jobs"), safe(p.getOrDefault("Filename", ""))), p.getOrDefault("JobData", ""));
			return "OK";
		case "GetListOfBoundaries":
			String[] names = new File(new File(folder, guid), "boundaries").list((dir, name) -> name.endsWith(".xml"));
			if (names == null) return "";
			Arrays.sort(names);
			return String.join(",", names);
		case "DownloadBoundary":
			File boundary = new File(new File(new File(folder, guid), "boundaries"), safe(p.getOrDefault("Filename", "")));
			return boundary.isFile() ? new String(Files.readAllBytes(boundary.toPath()), StandardCharsets.UTF_8) : "";
		case "UploadDebugFile":
			write(new File(new File(new File(folder, guid), "debug"), System.currentTimeMillis() + ".txt"), p.getOrDefault("FileData", ""));
			return "OK";
		default:
			return null;
		}
	}

	// The children of the method element, by local name.
	private static Map<String, String> readParams(byte[] body, String method) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		if (body.length == 0) return params;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
		Node call = doc.getElementsByTagNameNS("*", method).item(0);
		if (call == null) return params;
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
		}
		return params;
	}

	// A file or folder name from the caller, kept inside its folder.
	private static String safe(String name) {
		String s = name.replaceAll("[/\\\\]", "");
		return s.matches("\\.*") ? "_" + s : s;
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String fault(String code, String message) {
		return ENVELOPE_START + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault>" + ENVELOPE_END;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File folder = new File(args.length > 1 ? args[1] : "webtrack-data");
		WebTrackServer server = new WebTrackServer(port, folder);
		server.start();
		System.out.println("WebTrack stand-in at " + server.url() + ", files in " + folder.getAbsolutePath());
	}
}
