/*
 * Checks that HTTP Dynet requests run through NetworkManager reach a local HttpServer with the
 * expected query strings, and that the replies come back parsed. A fresh server on a free loopback
 * port runs for each test. It records the raw query of every call in `queries` and answers every
 * call with whatever `reply` holds at that moment. Tests set `reply` first, send one or more
 * requests, then compare the collected queries in arrival order.
 */
package com.philips.dynalite.envisiontouch.library.network.http;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.philips.dynalite.envisiontouch.library.network.DynetRequestFunction;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestParameter;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestType;
import com.philips.dynalite.envisiontouch.library.network.DynetResponse;
import com.philips.dynalite.envisiontouch.library.network.NetworkManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The gateway calls that HttpDynetGetCommand and HttpDynetSetCommand make, and how replies are read. */
public class HttpCommandsTest {

	private HttpServer server;
	/**
	 * Body served to every request, read when the request arrives, so it must be set before
	 * sending.
	 */
	private String reply;
	/**
	 * Raw query of each call in arrival order; JUnit 4 builds a new test instance per method, so
	 * each test starts with an empty list.
	 */
	private final List<String> queries = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which send reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The root context matches every path, so these tests check only the query and not which
		// path the request used.
		server.createContext("/", exchange -> {
			// getRawQuery keeps any percent-encoding, so the assertions compare the text exactly
			// as sent.
			queries.add(exchange.getRequestURI().getRawQuery());
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Parameters come as name/value pairs, each name an exact DynetRequestParameter constant; for
	 * example "AREA","3" adds AREA=3, while an odd count or an unknown name throws.
	 */
	private HttpDynetResponse send(DynetRequestType type, DynetRequestFunction function, String... parameters)
			throws Exception {
		// The URL holds only host and port; the request itself produces the query, shown by the
		// recorded strings.
		HttpDynetRequest request = new HttpDynetRequest(type, function,
				new URL("http://127.0.0.1:" + server.getAddress().getPort()));
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(DynetRequestParameter.valueOf(parameters[i]), parameters[i + 1]);
		}
		return (HttpDynetResponse) NetworkManager.getInstance().execute(request);
	}

	/**
	 * Always supplies area 3 and channel 2; the function decides which of them reach the query.
	 */
	private HttpDynetResponse get(String replyBody, DynetRequestFunction function) throws Exception {
		reply = replyBody;
		return send(DynetRequestType.GET, function, "AREA", "3", "CHANNEL", "2");
	}

	@Test
	public void getRepliesAreReadAfterTheirPrefix() throws Exception {
		assertEquals("4", get("p=4", DynetRequestFunction.PRESET).getResponse());
		assertEquals("75", get("l=75", DynetRequestFunction.CHANNEL).getResponse());
		HttpDynetResponse temperature = get("t=21.5", DynetRequestFunction.TEMPERATURE);
		assertEquals(DynetResponse.Status.SUCCESS, temperature.getStatus());
		assertEquals("21.5", temperature.getResponse());
		// PRESET drops the channel, CHANNEL adds c=2, and TEMPERATURE appends a bare TPTR flag.
		assertEquals(asList("a=3&j=255", "a=3&c=2&j=255", "a=3&j=255&TPTR"), queries);
	}

	@Test
	public void getRepliesWithoutTheirPrefixOrANumberFail() throws Exception {
		// Failing replies: another function's prefix, a leading space, an empty value, and
		// non-numeric text.
		for (String[] bad : new String[][] { { "l=75", "PRESET" }, { " l=75", "CHANNEL" }, { "p=", "PRESET" },
				{ "l=high", "CHANNEL" }, { "t=warm", "TEMPERATURE" } }) {
			HttpDynetResponse response = get(bad[0], DynetRequestFunction.valueOf(bad[1]));
			assertEquals(bad[0], DynetResponse.Status.FAILURE, response.getStatus());
			assertNull(response.getResponse());
		}
	}

	@Test
	public void setAddressesCarryTheFadeOnlyWhenOneIsGiven() throws Exception {
		reply = "OK";
		// A preset set also sends c=255, and the fade appears as f=2000.
		send(DynetRequestType.SET, DynetRequestFunction.PRESET, "AREA", "3", "PRESET", "2", "FADE_LEVEL", "2000");
		send(DynetRequestType.SET, DynetRequestFunction.PRESET, "AREA", "3", "PRESET", "2");
		send(DynetRequestType.SET, DynetRequestFunction.CHANNEL, "AREA", "3", "CHANNEL", "1", "CHANNEL_LEVEL", "60",
				"FADE_LEVEL", "1000");
		send(DynetRequestType.SET, DynetRequestFunction.CHANNEL, "AREA", "3", "CHANNEL", "1", "CHANNEL_LEVEL", "60");
		// SAVE becomes s=2, and its FADE_LEVEL of 0 leaves no f in the query.
		HttpDynetResponse save = send(DynetRequestType.SET, DynetRequestFunction.SAVE, "AREA", "3", "PRESET", "2",
				"FADE_LEVEL", "0");
		send(DynetRequestType.SET, DynetRequestFunction.TEMPERATURE, "AREA", "3", "TEMPERATURE", "22.5");
		assertEquals(asList("a=3&p=2&c=255&f=2000", "a=3&p=2&c=255", "a=3&c=1&l=60&f=1000", "a=3&c=1&l=60",
				"a=3&s=2", "a=3&j=255&tpsp=22.5"), queries);
		assertEquals(DynetResponse.Status.SUCCESS, save.getStatus());
	}
}
