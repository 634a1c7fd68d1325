/*
 * Callback that NetworkManager invokes with each executed command's response after sending.
 */
package com.philips.dynalite.envisiontouch.library.network;

public abstract class DynetResponseHandler {
	public abstract void dispatch(DynetResponse response);
}
