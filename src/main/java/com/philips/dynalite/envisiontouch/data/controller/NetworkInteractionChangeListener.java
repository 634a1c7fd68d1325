package com.philips.dynalite.envisiontouch.data.controller;

/**
 * This NetworkInteractionChangeListener interface is used to get the status of 
 * any preset, channel or AC temperature change.
 * 
 */
public interface NetworkInteractionChangeListener {
		
	/**
	 * Called when the status of the preset changes.
	 * 
	 * @param areaId id of the area of which the preset changed
	 * @param presetId the new Id of the preset selected 
	 */
	public void onPresetChanged(String areaId, String presetId);
	/**
	 * Called when the status of the channel changes.
	 * 
	 * @param areaId id of the area to which this channel belongs
	 * @param channelId the channel id of which level changed 
	 * @param level the new level 
	 */		
	public void onChannelLevelChanged(String areaId, String channelId, String level);	
	/**
	 * Called when the temperature for an area changes.
	 * 
	 * @param areaId id of the area to which this temperature belongs
	 * @param temperature the new temperature 
	 */	
	public void onTemperatureChanged(String areaId, String temperature);
}
