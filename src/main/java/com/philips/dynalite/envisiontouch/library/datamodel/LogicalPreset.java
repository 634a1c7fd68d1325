/*
 * Logical entity for a preset, carrying a numeric type and an optional list of excluded channel
 * ids.
 */
package com.philips.dynalite.envisiontouch.library.datamodel;

import java.util.ArrayList;

public class LogicalPreset extends LogicalEntity {
	
	/**
	 * Defaults to 0; the value 2 marks the preset hidden, and CascadeCommonPresetsRule skips
	 * hidden presets.
	 */
	private Integer type = 0;
	ArrayList<Integer> excludedChannelsList = null;

    public LogicalPreset()
    {
        super();
    }

    public LogicalPreset(String id, String name ,String description, Integer type)
    {
        super(id,name,description);
        this.type = type;
    }
    
    public Integer getType() {
		return type;
	}
	
	public void setType(Integer type) {
		this.type = type;
	}
	
	public Boolean isChannelExcluded(Integer channelID)
	{
		if(excludedChannelsList != null)
		{
			return excludedChannelsList.contains(channelID); 
		}
		return false;
	}
	
	/**
	 * The list is stored as given, not copied; a null list makes isChannelExcluded return false
	 * for every id.
	 */
	public void setExcludedChannelList(ArrayList<Integer> arrExcluded)
	{
		excludedChannelsList = arrExcluded;
	}
	
	public Boolean isHidden(){
		return type == 2;
	}
	
	public ArrayList<Integer> getExcludedChannelList()
	{
		return excludedChannelsList;
	}
}
