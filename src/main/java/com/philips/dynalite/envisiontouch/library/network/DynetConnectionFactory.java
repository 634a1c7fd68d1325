/*
 * Maps transport names to connection managers; only "http" is registered, at class load, so any
 * other key throws NoSuchDynetConnectionManager.
 */
package com.philips.dynalite.envisiontouch.library.network;

import com.philips.dynalite.envisiontouch.library.network.http.HttpConnectionManager;

import java.util.HashMap;

public final class DynetConnectionFactory {
	
	private static HashMap<String,DynetConnectionManager> connections = new HashMap<String,DynetConnectionManager >();
	
	static{
		connections.put("http",HttpConnectionManager.getInstance());
	}
	
	public static DynetConnectionManager getConnectionInstance(String type) throws NoSuchDynetConnectionManager{
		// The key is matched exactly, case included, by HashMap lookup.
		if(!connections.containsKey(type)){
			throw new NoSuchDynetConnectionManager(type);
		}else{
			return connections.get(type);
		}
	}
}
