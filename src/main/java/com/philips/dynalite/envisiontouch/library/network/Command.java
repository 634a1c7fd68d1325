/*
 * A request operation: call send first, then readResponse returns what send stored.
 */
package com.philips.dynalite.envisiontouch.library.network;

public interface Command {
	public void send();
	public DynetResponse readResponse();
}
