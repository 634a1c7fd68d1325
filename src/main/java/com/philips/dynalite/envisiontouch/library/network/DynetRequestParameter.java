package com.philips.dynalite.envisiontouch.library.network;

/**
 * The keys for DynetRequest parameters; each one holds one string value.
 */
public enum DynetRequestParameter {
	AREA, //The area to send the request to
	PRESET, //The preset number
	CHANNEL, //The channel number
	CHANNEL_LEVEL, //The channel level
	TEMPERATURE, //The temperature
	FADE_LEVEL, //The fade level
}
