/*
 * Stand-in for the lighting gateway, which is a device and is not rebuilt here. It serves a
 * project file at /Project.xml and answers the gateway's GetDyNet.cgi and SetDyNet.cgi calls from
 * state that it keeps per area of that file: the selected preset, each channel's level (the
 * file's level attribute at start), the levels saved into each preset, and the temperature set
 * point. It listens on 127.0.0.1 only and prints each call it gets.
 *
 *     java stubs/gateway/GatewayStub.java PORT XMLFILE
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GatewayStub {

	private static final double START_SET_POINT = 21.5;

	private static class Area {
		int preset;
		double setPoint = START_SET_POINT;
		final Map<String, Integer> levels = new HashMap<>();
		final Map<Integer, Map<String, Integer>> saved = new HashMap<>();
	}

	private final HttpServer server;
	private final byte[] project;
	private final Map<String, Area> areas = new HashMap<>();
	private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) throws Exception {
		GatewayStub stub = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Gateway stand-in on http://127.0.0.1:" + stub.port());
	}

	public static GatewayStub start(int port, Path projectFile) throws Exception {
		return new GatewayStub(port, projectFile);
	}

	private GatewayStub(int port, Path projectFile) throws Exception {
		project = Files.readAllBytes(projectFile);
		NodeList areaElements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(projectFile.toFile()).getElementsByTagName("Area");
		for (int i = 0; i < areaElements.getLength(); i++) {
			Area area = new Area();
			NodeList children = areaElements.item(i).getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				if (children.item(j).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element child = (Element) children.item(j);
				if (child.getTagName().equals("Channel")) {
					String level = child.getAttribute("level");
					area.levels.put(child.getAttribute("id"), level.isEmpty() ? 0 : Integer.parseInt(level));
				} else if (child.getTagName().equals("Preset") && area.preset == 0) {
					area.preset = Integer.parseInt(child.getAttribute("id"));
				}
			}
			areas.put(((Element) areaElements.item(i)).getAttribute("id"), area);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The query of each CGI call, in the order they came. */
	public List<String> calls() {
		return new ArrayList<>(calls);
	}

	public synchronized int preset(String area) {
		return areas.get(area).preset;
	}

	public synchronized int level(String area, String channel) {
		return areas.get(area).levels.get(channel);
	}

	public synchronized double setPoint(String area) {
		return areas.get(area).setPoint;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		System.out.println("gateway: " + path + (query == null ? "" : "?" + query));
		String reply = null;
		if (path.equals("/Project.xml")) {
			exchange.getResponseHeaders().set("Content-Type", "text/xml");
			send(exchange, 200, project);
			return;
		}
		if (query != null && (path.equals("/GetDyNet.cgi") || path.equals("/SetDyNet.cgi"))) {
			calls.add(query);
			Map<String, String> params = new HashMap<>();
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
			synchronized (this) {
				Area area = areas.get(params.get("a"));
				if (area != null) {
					reply = path.equals("/GetDyNet.cgi") ? get(area, params) : set(area, params);
				}
			}
		}
		if (reply == null) {
			send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
		}
	}

	private String get(Area area, Map<String, String> params) {
		if (params.containsKey("TPTR")) {
			return "t=" + area.setPoint;
		}
		if (params.containsKey("c")) {
			Integer level = area.levels.get(params.get("c"));
			return level == null ? null : "l=" + level;
		}
		return "p=" + area.preset;
	}

	private String set(Area area, Map<String, String> params) {
		if (params.containsKey("s")) {
			area.saved.put(Integer.parseInt(params.get("s")), new HashMap<>(area.levels));
		} else if (params.containsKey("p")) {
			area.preset = Integer.parseInt(params.get("p"));
			Map<String, Integer> levels = area.saved.get(area.preset);
			if (levels != null) {
				area.levels.putAll(levels);
			}
		} else if (params.containsKey("l") && params.containsKey("c")) {
			area.levels.put(params.get("c"), Integer.parseInt(params.get("l")));
		} else if (params.containsKey("tpsp")) {
			area.setPoint = Double.parseDouble(params.get("tpsp"));
		} else {
			return null;
		}
		return "OK";
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
