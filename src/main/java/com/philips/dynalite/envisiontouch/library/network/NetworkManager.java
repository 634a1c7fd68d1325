/*
 * Single entry point that runs a request over the http transport: it looks up the connection
 * manager, gets a Command, sends it, hands the response to every registered handler, then returns
 * it. Lookup failures are printed and yield null, as do a null request and a null command.
 */
package com.philips.dynalite.envisiontouch.library.network;

import java.util.ArrayList;
import java.util.List;

public class NetworkManager {
    private static NetworkManager networkManager;

    private NetworkManager() {}

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one.
     */
    public static synchronized NetworkManager getInstance() {
        if ( networkManager  == null) {
        	networkManager = new NetworkManager();
        }
        return networkManager ;
    }

    /**
     * Handlers are kept in registration order; addListener rejects duplicates by equals.
     */
    List<DynetResponseHandler> handlers = new ArrayList<DynetResponseHandler>();
    public DynetResponse execute(DynetRequest request){
    	try{
    		Command command  = null;
			 // A null request skips sending and returns null.
			 if(request != null){
				 command = DynetConnectionFactory.getConnectionInstance("http").getCommand(request);
			 }else{
				 command = null;
			 }

			if(command != null){
				command.send();
				dispatchResult(command);
				return command.readResponse();
			}
		} catch (NoSuchDynetConnectionManager e) {
			e.printStackTrace();
		} catch (NoSuchCommandException e) {
			e.printStackTrace();
		}

		return null;


    }

    private void dispatchResult(Command command){
    	if(!handlers.isEmpty()){
    		for(DynetResponseHandler handler : handlers){
    			handler.dispatch(command.readResponse());
    		}
    	}
    }

    public boolean addListener(DynetResponseHandler handler){
    	if(handlers.contains(handler)){
    		return false;
    	}else{
    		handlers.add(handler);
    		return true;
    	}
    }
}
