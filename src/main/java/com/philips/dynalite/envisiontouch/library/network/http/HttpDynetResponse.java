package com.philips.dynalite.envisiontouch.library.network.http;

import com.philips.dynalite.envisiontouch.library.network.DynetResponse;

/**
 * The result of one HTTP request to the gateway: the request it answers, and the value read from
 * the reply (a preset, a level or a temperature) or the value that was set.
 */
public class HttpDynetResponse extends DynetResponse {
	private HttpDynetRequest request;
	/**
	 * Null until setResponse is called; the constructor does not set it.
	 */
	private String response;

	/**
	 * The status is held by DynetResponse; the request is kept so a reply can be matched to what
	 * was asked.
	 */
	public HttpDynetResponse(HttpDynetRequest request, Status status) {
		super(status);
		this.request = request;
	}

	public HttpDynetRequest getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
