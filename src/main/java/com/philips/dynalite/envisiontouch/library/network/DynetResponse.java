/*
 * Base result of a command: a SUCCESS or FAILURE status, which subclasses extend with a payload.
 */
package com.philips.dynalite.envisiontouch.library.network;

public abstract class DynetResponse {

	public DynetResponse(Status status){
		this.status = status;
	}

	public Status getStatus(){
		return status;
	}
	private Status status = Status.FAILURE;

	public enum Status{
		SUCCESS,
		FAILURE
	}
}
