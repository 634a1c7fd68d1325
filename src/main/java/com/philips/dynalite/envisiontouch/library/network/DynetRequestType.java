package com.philips.dynalite.envisiontouch.library.network;

/**
 * HttpConnectionManager uses this to choose the command class.
 */
public enum DynetRequestType {
	GET, //GET Request
	SET, //SET Request
	/**
	 * Neither command class accepts NONE, so NoSuchCommandException is thrown.
	 */
	NONE
}
