/*
 * Thrown when no Command matches a request; the message names the request type, e.g. "The command
 * NONE is not supported ".
 */
package com.philips.dynalite.envisiontouch.library.network;

public class NoSuchCommandException extends Exception {
	private static final long serialVersionUID = 1l;
	
	private String type;
	
	public NoSuchCommandException(String type){
		this.type = type;
	}

	@Override
	public String getMessage() {
		return "The command " + type + " is not supported ";
	}
	
	
}
