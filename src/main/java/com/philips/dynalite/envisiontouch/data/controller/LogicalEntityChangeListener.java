/*
 * Callback contract for a single changed preset, channel or temperature value, each reported
 * through its own method.
 */
package com.philips.dynalite.envisiontouch.data.controller;

import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;

public interface LogicalEntityChangeListener {

    void onPresetChanged(LogicalPreset preset);
	
	void onChannelChanged(LogicalChannel channel);

	void onTemperatureChanged(double temperature);

}
