/*
 * Turns a SET-type request into one HTTP GET against the request's gateway and records the outcome
 * as a response. getCommand filters by request type, and send picks one of four handlers from the
 * request's function. Each handler reads its parameters, builds a SetDyNet.cgi query URL, fetches
 * it through requestURL and stores a success or failure response through createResponse.
 * readResponse is meant to be called after send, and it returns null if no handler got as far as
 * issuing a request.
 */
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
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDynetSetCommand implements Command {

	private HttpDynetRequest request;
	private HttpDynetResponse response;

	public HttpDynetSetCommand(HttpDynetRequest request) {
		this.request = request;
	}

	/**
	 * Returns null rather than a command when the request type is not SET, so callers must check
	 * the result before calling send.
	 */
	public static HttpDynetSetCommand getCommand(HttpDynetRequest request) {
		HttpDynetSetCommand command = null;
		if (request.getRequestType() == DynetRequestType.SET) {
			command = new HttpDynetSetCommand(request);
		}
		return command;
	}

	@Override
	public HttpDynetResponse readResponse() {
		return response;
	}

	@Override
	public void send() {
		// Any function other than these four is ignored, which leaves the response unset.
		if (request.getFunction() == DynetRequestFunction.PRESET) {
			selectPreset();
		} else if (request.getFunction() == DynetRequestFunction.CHANNEL) {
			selectChannel();
		} else if (request.getFunction() == DynetRequestFunction.SAVE) {
			saveChannelLevels();
		} else if (request.getFunction() == DynetRequestFunction.TEMPERATURE) {
			setTemperature();
		}
	}

	private void saveChannelLevels() {
		String area = request.getParameter(DynetRequestParameter.AREA);
		String preset = request.getParameter(DynetRequestParameter.PRESET);
		
		// Area and preset are both required; without either, nothing is sent and no response is
		// created.
		if (area == null || preset == null) {
			return;
		}
		
		URL url = null;
		try {
			url = createUrlForSave(area, preset);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		// A malformed URL is only printed, so url stays null and no response is recorded for this
		// send.
		if (url != null) {
			if (this.requestURL(url)) {
				createResponse(DynetResponse.Status.SUCCESS, preset);
			} else {
				createResponse(DynetResponse.Status.FAILURE, preset);
			}
		}
		
	}

	private void selectChannel() {
		String area = request.getParameter(DynetRequestParameter.AREA);
		String channel = request.getParameter(DynetRequestParameter.CHANNEL);
		String channelLevel = request.getParameter(DynetRequestParameter.CHANNEL_LEVEL);
		String fadeLevel = request.getParameter(DynetRequestParameter.FADE_LEVEL);
		
		// The fade level is optional here; it is passed on and appended only when it is non-empty.
		if (area == null || channel == null || channelLevel == null) {
			return;
		}

		URL url = null;
		try {
			url = createUrlForChannel(area, channel, channelLevel, fadeLevel);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		if (url != null) {
			if (this.requestURL(url)) {
				// The channel-select response echoes the channel, while the preset and save
				// responses echo the preset and the temperature response echoes the area.
				createResponse(DynetResponse.Status.SUCCESS, channel);
			} else {
				createResponse(DynetResponse.Status.FAILURE, channel);
			}
		}

	}
	
	private void selectPreset() {
		String area = request.getParameter(DynetRequestParameter.AREA);
		String preset = request.getParameter(DynetRequestParameter.PRESET);
		String fadeLevel = request.getParameter(DynetRequestParameter.FADE_LEVEL);
		
		if (area == null || preset == null) {
			return;
		}
		
		URL url = null;
		try {
			url = createUrlForPreset(area, preset, fadeLevel);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		if (url != null) {
			if (this.requestURL(url)) {
				createResponse(DynetResponse.Status.SUCCESS, preset);
			} else {
				createResponse(DynetResponse.Status.FAILURE, preset);
			}
		}
	}
	
	private void setTemperature() {
		String area = request.getParameter(DynetRequestParameter.AREA);		
		String temperature = request.getParameter(DynetRequestParameter.TEMPERATURE);
		String fadeLevel = request.getParameter(DynetRequestParameter.FADE_LEVEL);
		
		if (area == null || temperature == null) {
			return;
		}
		
		URL url = null;
		try {
			url = createUrlForTemperature(area, temperature, fadeLevel);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		if (url != null) {
			if (this.requestURL(url)) {
				createResponse(DynetResponse.Status.SUCCESS, area);
			} else {
				createResponse(DynetResponse.Status.FAILURE, area);
			}
		}
	}
	

	/**
	 * Replaces any earlier response; rspParam is the identifier echoed back to whoever reads the
	 * response.
	 */
	private void createResponse(DynetResponse.Status status, String rspParam) {
		response = new HttpDynetResponse(request, status);
		response.setResponse(rspParam);
	}

	/**
	 * Returns true only when the GET completes and BasicResponseHandler accepts it. That handler
	 * throws for status codes of 300 or above, so those statuses land in the catch blocks and give
	 * false. The body is only printed, never parsed.
	 */
	private boolean requestURL(URL url) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url.toExternalForm());

		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		String responseBody;
		try {
			System.out.println("Requesting URL "+url.toExternalForm());
			responseBody = httpclient.execute(httpget, responseHandler);
			System.out.println(responseBody.toString());
			return true;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("Could not execute command "+e);
			e.printStackTrace();
		} finally {
			// A new client is created for each call, and its connection manager is shut down on
			// every path, so no connection outlives a command.
			httpclient.getConnectionManager().shutdown();
		}
		return false;
	}
	
	/**
	 * Example: with gateway G, area 1, channel 2, level 50 and fade 2, the URL is
	 * G/SetDyNet.cgi?a=1&c=2&l=50&f=2. The values are concatenated without URL encoding.
	 */
	private URL createUrlForChannel(String area, String channel, String channelLevel, String fadeLevel) throws MalformedURLException {
		String urlString = request.getGateway().toExternalForm()
				+ "/SetDyNet.cgi?a=" + area + "&c=" + channel + "&l="
				+ channelLevel;
		
		if (fadeLevel != null && fadeLevel.length() > 0) {
			urlString += "&f=" + fadeLevel;
		}
		
		return new URL(urlString);
	}
	
	/**
	 * Unlike the channel URL, this one always carries the fixed c=255 pair after the preset.
	 */
	private URL createUrlForPreset(String area, String preset, String fadeLevel) throws MalformedURLException {
		String urlString = request.getGateway().toExternalForm()
				+ "/SetDyNet.cgi?a=" + area + "&p=" + preset + "&c=255";
		
		if (fadeLevel != null && fadeLevel.length() > 0) {
			urlString += "&f=" + fadeLevel;
		}
		
		return new URL(urlString);
	}
	
	/**
	 * A save takes no fade level, so the URL has only the area and the preset.
	 */
	private URL createUrlForSave(String area, String preset) throws MalformedURLException {
		String urlString = request.getGateway().toExternalForm()
				+ "/SetDyNet.cgi?a=" + area + "&s=" + preset;
		return new URL(urlString);
	}
	
	/**
	 * Example: area 3, temperature 22 and no fade give G/SetDyNet.cgi?a=3&j=255&tpsp=22.
	 */
	private URL createUrlForTemperature(String area, String temperature, String fadeLevel) throws MalformedURLException {
		String urlString = request.getGateway().toExternalForm()
				+ "/SetDyNet.cgi?a=" + area + "&j=255&tpsp=" + temperature;
		
		if (fadeLevel != null && fadeLevel.length() > 0) {
			urlString += "&f=" + fadeLevel;
		}
		
		return new URL(urlString);
	}

}
