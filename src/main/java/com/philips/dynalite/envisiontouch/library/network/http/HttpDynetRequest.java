/*
 * A DynetRequest carrying the gateway base URL; the GET command appends a GetDyNet.cgi query to
 * its external form.
 */
package com.philips.dynalite.envisiontouch.library.network.http;

import com.philips.dynalite.envisiontouch.library.network.DynetRequest;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestFunction;
import com.philips.dynalite.envisiontouch.library.network.DynetRequestType;

import java.net.URL;

public class HttpDynetRequest extends DynetRequest {
	private URL gateway;
	
	public HttpDynetRequest(DynetRequestType requestType,DynetRequestFunction function,URL gateway){
		super(requestType,function);
		this.gateway = gateway;
	}
	
	public URL getGateway(){
		return gateway;
	}
	
	/**
	 * The gateway can be changed after construction; commands read it when they build their URL.
	 */
	public void setGateway(URL gateway){
		this.gateway = gateway;
	}
}
