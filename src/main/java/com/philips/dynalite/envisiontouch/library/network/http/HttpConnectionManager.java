/*
 * Lazily created singleton that picks the HTTP command for a request: the GET command is tried
 * first, then HttpDynetSetCommand.getCommand; if neither accepts the request,
 * NoSuchCommandException is raised with the request type name.
 */
package com.philips.dynalite.envisiontouch.library.network.http;

import com.philips.dynalite.envisiontouch.library.network.Command;
import com.philips.dynalite.envisiontouch.library.network.DynetConnectionManager;
import com.philips.dynalite.envisiontouch.library.network.DynetRequest;
import com.philips.dynalite.envisiontouch.library.network.NoSuchCommandException;

public class HttpConnectionManager extends DynetConnectionManager {
	private static HttpConnectionManager httpConnection ;

	private HttpConnectionManager(){}

	public static synchronized HttpConnectionManager getInstance() {
		if( httpConnection == null){
			httpConnection = new HttpConnectionManager();
		}
		return httpConnection;
	}

	@Override
	public Command getCommand(DynetRequest request)  throws NoSuchCommandException{
		// The cast throws ClassCastException for any request that is not an HttpDynetRequest; a
		// null request passes through and yields null.
		HttpDynetRequest httpRequest = (HttpDynetRequest) request;
		
		Command command = null;
		if(httpRequest != null){
			command = HttpDynetGetCommand.getCommand(httpRequest);
			if(command == null){
				command = HttpDynetSetCommand.getCommand(httpRequest);
			}
			
			if(command == null){
				throw new NoSuchCommandException(request.getRequestType().name());
			}
		}
		
		
		return command;
	}
}
