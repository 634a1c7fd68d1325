/*
 * Looks up the network interface registered for a mode key; the map is filled once at class load
 * with only "http", so any other key returns null.
 */
package com.philips.dynalite.envisiontouch.data.controller;

import java.util.HashMap;

public class NetworkModeControllerFactory {
	private static final HashMap<String, DynetNetworkInterface> controllerMap =
			new HashMap<String, DynetNetworkInterface>();
	static {
		controllerMap.put("http", HttpNetworkController.getInstance());		
	}
	
	public static DynetNetworkInterface getNetworkController(String key) {
		if(controllerMap.containsKey(key)) {
			return controllerMap.get(key);
		} else
			return null;
	}

}
