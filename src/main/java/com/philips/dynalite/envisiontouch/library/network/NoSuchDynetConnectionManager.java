/*
 * Thrown by DynetConnectionFactory when the transport key is unregistered; getMessage builds the
 * text from that key on each call.
 */
package com.philips.dynalite.envisiontouch.library.network;

public class NoSuchDynetConnectionManager extends Exception {
	private static final long serialVersionUID = 1l;
	
	private String type;
	
	public NoSuchDynetConnectionManager(String type){
		this.type = type;
	}

	@Override
	public String getMessage() {
		return "A connection manager of type " + type + " is not currently supported for Dynet";
	}
	
	
}
