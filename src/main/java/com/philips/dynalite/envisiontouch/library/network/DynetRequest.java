/*
 * Holds a request's type, function and named string parameters; transport subclasses add their own
 * addressing, such as HttpDynetRequest's gateway.
 */
package com.philips.dynalite.envisiontouch.library.network;

import java.util.HashMap;

public abstract class DynetRequest {
	private DynetRequestType requestType = DynetRequestType.NONE;
	private DynetRequestFunction function = DynetRequestFunction.NONE;
	private HashMap<DynetRequestParameter,String> parameters = new HashMap<DynetRequestParameter,String>();
	
	public DynetRequest(DynetRequestType requestType,DynetRequestFunction function){
		this.requestType = requestType;
		this.function = function;
	}
	
	public DynetRequestType getRequestType(){
		return requestType;
	}
	
	public DynetRequestFunction getFunction(){
		return function;
	}
	
	/**
	 * The first value for a parameter wins: a repeat leaves the map unchanged and returns false,
	 * so adding AREA twice keeps the first area.
	 */
	public boolean addParameter(DynetRequestParameter parameter,String value){
		boolean added = false;
		if(!parameters.containsKey(parameter)){
			added = true;
			parameters.put(parameter,value);
		}
		return added;
	}
	
	/**
	 * Returns null when the parameter was never added.
	 */
	public String getParameter(DynetRequestParameter parameter){
		if(containsParameter(parameter)){
			return parameters.get(parameter);
		}else{
			return null;
		}
	}
	
	public boolean containsParameter(DynetRequestParameter parameter){
		if(parameters.containsKey(parameter)){
			return true;
		}else{
			return false;
		}
	}
}
