package com.philips.dynalite.envisiontouch.library.network.http;

import com.philips.dynalite.envisiontouch.library.network.Command;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestFunction;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestParameter;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestType;
import com.philips.dynalite.envisiontouch.library.network.DynetResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Builds a gateway URL from the request, runs an HTTP GET and parses the reply into a response.
 */
public class HttpDynetGetCommand implements Command {
	private HttpDynetRequest request;
	private HttpDynetResponse response;
	
	public HttpDynetGetCommand(HttpDynetRequest request){
		this.request = request;
	}
	
	/**
	 * Returns null for a request that is not GET, so the caller can try another command.
	 */
	public static HttpDynetGetCommand getCommand(HttpDynetRequest request){
		if(request.getRequestType() == DynetRequestType.GET){
			return new HttpDynetGetCommand(request);
		}else{
			return null;
		}
	}
	
	public void send() {
		if(request.getFunction() == DynetRequestFunction.PRESET){
			getPreset();
		}else if (request.getFunction() == DynetRequestFunction.CHANNEL){
			getChannel();
		}else if( request.getFunction() == DynetRequestFunction.TEMPERATURE){
			getTemperature();
		}
	}

	/**
	 * Null if send skipped the request because of an unknown function or a missing parameter.
	 */
	public DynetResponse readResponse() {
		return response;
	}

	/**
	 * Handles a request to read the channel of the Dynalite device.
	 */
	private void getChannel() {
		String area = request.getParameter(DynetRequestParameter.AREA);
		String channel = request.getParameter(DynetRequestParameter.CHANNEL);
		// With AREA or CHANNEL missing, no response is built and readResponse stays null.
		if (area != null && channel != null) {
			Integer level = requestChannel(area, channel);

			// A reply that really contains -1 also counts as failure.
			if (level == -1) {
				response = new HttpDynetResponse(request, DynetResponse.Status.FAILURE);
			} else {
				response = new HttpDynetResponse(request, DynetResponse.Status.SUCCESS);
				response.setResponse(level.toString());
			}
		}
	}

	/**
	 * Handles a request to read the temperature of the Dynalite device.
	 */
	private void getTemperature() {
		String area = request.getParameter(DynetRequestParameter.AREA);
		if (area != null) {
			double temperature = requestTemperature(area);
			// A real temperature of -1.0 is reported as failure, because -1 is also the failure
			// value.
			if (temperature == -1) {
				response = new HttpDynetResponse(request, DynetResponse.Status.FAILURE);
			} else {
				response = new HttpDynetResponse(request, DynetResponse.Status.SUCCESS);
				response.setResponse(Double.toString(temperature));
			}
		}
	}

	/**
	 * Handles a request to read the preset of the Dynalite device.
	 */
	private void getPreset() {
		String area = request.getParameter(DynetRequestParameter.AREA);
		if (area != null) {
			Integer preset = requestPreset(area);
			if (preset == -1) {
				response = new HttpDynetResponse(request, DynetResponse.Status.FAILURE);
			} else {
				response = new HttpDynetResponse(request, DynetResponse.Status.SUCCESS);
				response.setResponse(preset.toString());
			}
		}
	}

	/**
	 * Sends a request to read the level of the given channel in the area.
	 *
	 * @param area
	 *            The area that the channel is in
	 * @param channel
	 *            The channel within the area
	 * @return The level of the channel, or -1 on failure
	 */
	private int requestChannel(String area, String channel) {
		URL url = null;
		try {
			url = createUrlForChannel(area, channel);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url != null) {
			String response = requestURL(url);
			if (response != null) {
				// The reply must begin with the prefix exactly. For example, "l=128" gives 128,
				// while " l=128" gives failure.
				if (response.startsWith("l=")) {
					String levelString = response.substring("l=".length());
					try {
						return Integer.parseInt(levelString);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Sends a request to read the temperature of the given area
	 *
	 * @param area
	 *            The area to read
	 * @return The temperature of the given area, or -1 on failure
	 */
	private double requestTemperature(String area) {
		URL url = null;
		try {
			url = createUrlForTemperature(area);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url != null) {
			String response = requestURL(url);
			if (response != null) {
				if (response.startsWith("t=")) {
					String levelString = response.substring("t=".length());
					try {
						// Accepts decimals, for example "t=21.5" gives 21.5.
						return Double.parseDouble(levelString);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Sends a request to read the preset of the given area.
	 *
	 * @param area
	 *            The area to read
	 * @return The preset of this area, or -1 on failure
	 */
	private int requestPreset(String area) {
		URL url = null;
		try {
			url = createUrlForPreset(area);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url != null) {
			String response = requestURL(url);
			if (response != null) {
				if (response.startsWith("p=")) {
					String levelString = response.substring("p=".length());
					try {
						return Integer.parseInt(levelString);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return -1;
	}

	/**
	 * The entry point for making a request using the HTTP Client.
	 *
	 * @param url
	 *            The URL to request
	 * @return The response body, or null if the request failed
	 */
	private String requestURL(URL url) {

		// A new client is created for every request and shut down after it.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Prepare a request object
		HttpGet httpGet = new HttpGet(url.toExternalForm());

		String response = null;
		try {
			// Execute the request
			System.out.println("Requesting URL " + url.toExternalForm());
			// BasicResponseHandler throws for statuses of 300 and above, so response stays null
			// for those.
			response = httpclient.execute(httpGet, new BasicResponseHandler());
			System.out.println(response.toString());
			// This temporary success status is overwritten by the caller's own status once the
			// reply is parsed.
			this.response = new HttpDynetResponse(request,DynetResponse.Status.SUCCESS);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("Could not execute command " + e);
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return response;
	}

	/**
	 * Creates the URL to access the state of a given channel.
	 *
	 * @param area
	 *            The area that the channel is in
	 * @param channel
	 *            The channel that will have its state read
	 * @return A URL value for the state of the channel
	 * @throws MalformedURLException
	 */
	private URL createUrlForChannel(String area, String channel) throws MalformedURLException {
		// Area and channel go into the query string without encoding. For example, area 1 and
		// channel 2 give ".../GetDyNet.cgi?a=1&c=2&j=255".
		String urlString = request.getGateway().toExternalForm() + "/GetDyNet.cgi?a=" + area + "&c=" + channel + "&j=255";
		return new URL(urlString);
	}

	/**
	 * Creates the URL to access the temperature of a given area.
	 *
	 * @param area
	 *            The area to be checked
	 * @return A URL value for the temperature of the area
	 * @throws MalformedURLException
	 */
	private URL createUrlForTemperature(String area) throws MalformedURLException {
		// Ends in the bare TPTR flag, which has no value.
		String urlString = request.getGateway().toExternalForm() + "/GetDyNet.cgi?a=" + area + "&j=255&TPTR";
		return new URL(urlString);
	}

	/**
	 * Creates the URL to access the preset of a given area
	 *
	 * @param area
	 *            The area to be checked
	 * @return A URL value of the preset of the area
	 * @throws MalformedURLException
	 */
	private URL createUrlForPreset(String area) throws MalformedURLException {
		// Has no channel parameter, which is what tells it apart from the channel URL.
		String urlString = request.getGateway().toExternalForm() + "/GetDyNet.cgi?a=" + area + "&j=255";
		return new URL(urlString);
	}
}
