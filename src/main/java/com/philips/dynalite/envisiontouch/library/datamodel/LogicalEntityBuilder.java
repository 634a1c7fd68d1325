/*
 * Contract for creating logical entities from a DOM node or from an element name plus attribute
 * map, with the element names and attribute keys both forms share.
 */
package com.philips.dynalite.envisiontouch.library.datamodel;

import java.util.HashMap;

import org.w3c.dom.Node;

public interface LogicalEntityBuilder {
	
	String ELE_FOLDER = "Folder";
	String ELE_PRESET = "Preset";
	String ELE_AREA = "Area";
	String ELE_CHANNEL = "Channel";
	String ELE_CHANNEL_LEVEL = "ChannelLevel";
	
	String ATTR_ID = "id";
	String ATTR_LEVEL = "level";
	String ATTR_LOCATION = "location";
	String ATTR_NAME = "name";
	String ATTR_TYPE = "type";
	String ATTR_DESCRIPTION = "description";
	String ATTR_CHANNEL_COUNT = "channel_count";
	String ATTR_PRESET_COUNT = "preset_count";
	String ATTR_EXCLUDE = "exclude";
	
	LogicalEntity build(Node node);
	
	/**
	 * name picks the entity kind among the ELE_ constants, and attributes are read by the ATTR_
	 * keys.
	 */
	LogicalEntity build(String name, HashMap<String,String> attributes);
	
}
