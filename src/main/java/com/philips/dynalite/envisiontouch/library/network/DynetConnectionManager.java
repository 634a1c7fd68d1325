/*
 * Base for transports that turn a DynetRequest into a runnable Command, or throw if unsupported.
 */
package com.philips.dynalite.envisiontouch.library.network;

public abstract class DynetConnectionManager {
	public abstract Command getCommand(DynetRequest request)  throws NoSuchCommandException;
}
