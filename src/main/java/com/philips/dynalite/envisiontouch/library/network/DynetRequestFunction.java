package com.philips.dynalite.envisiontouch.library.network;

public enum DynetRequestFunction {
	PRESET, //Get or set the preset
	CHANNEL, //Get or set the channel
	SAVE, //Save a preset
	TEMPERATURE, //Get the temperature
	/**
	 * Matches no branch in the command's send, so a request with this function produces no
	 * response.
	 */
	NONE
}
