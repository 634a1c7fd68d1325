/*
 * Builds logical entities from DOM element nodes. build(Node) copies a node's attributes into a
 * map and passes it, with the element name, to build(String, HashMap). That method picks Folder,
 * Area, Channel or Preset by a case-insensitive name match and parses the numeric attributes. For
 * Preset elements, getExcludedChannelsList then scans the child elements for channels flagged as
 * excluded and attaches their ids to the preset.
 */
package com.philips.dynalite.envisiontouch.library.datamodel;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLLogicalEntityBuilder implements LogicalEntityBuilder {

	@Override
	public LogicalEntity build(Node node) {
		
		LogicalEntity entity = null;

		// A node without attributes yields null, even if its element name is known.
		if (node.hasAttributes()) {
			HashMap<String,String> attributes = new HashMap<String,String>();
			
			NamedNodeMap nodeMap = node.getAttributes();

			for (int j = 0; j < nodeMap.getLength(); j++) {

				Attr tempAttr = (Attr) nodeMap.item(j);
				// Attribute names keep their case, while build(String, HashMap) looks keys up
				// exactly, so an attribute named ID is not read as the id.
				attributes.put(tempAttr.getName(), tempAttr.getValue());

			}
			
			entity = build(node.getNodeName(), attributes);
			
			// The cast holds because build(String, HashMap) matches Preset the same
			// case-insensitive way and returns a LogicalPreset. The list is attached only when
			// non-empty, so a preset without excluded channels keeps a null list.
			if(node.getNodeName().equalsIgnoreCase("Preset"))
			{
				ArrayList<Integer> arrExclude = getExcludedChannelsList(node);
				if(arrExclude.size() > 0)
				{
					((LogicalPreset)entity).setExcludedChannelList(arrExclude);
				}
			}
		}
		
		return entity;

	}

	@Override
	public LogicalEntity build(String name, HashMap<String,String> attributes) {
		
		LogicalEntity entity = null;
		
		String valID = null;
		String valChannelCount = null;
		String valDesc = null;
		String valLocation = null;
		String valName = null;
		String valPresetCount = null;
		String valType = null;
		String valLevel = null;
		int nChannelCount = 0;  
		int nPresetCount = 0;  
		int nLevel = 0;

		if(attributes.containsKey(LogicalEntityBuilder.ATTR_ID)){
			valID = attributes.get(LogicalEntityBuilder.ATTR_ID);
		}
		// Counts and level fall back to 0 when the value is not numeric, with the parse error
		// printed; channel_count="x" gives 0.
		if(attributes.containsKey(LogicalEntityBuilder.ATTR_CHANNEL_COUNT)){
			valChannelCount = attributes.get(LogicalEntityBuilder.ATTR_CHANNEL_COUNT);
			if(valChannelCount != null){
				try{
					nChannelCount = Integer.parseInt(valChannelCount);
				}catch (NumberFormatException e){
					nChannelCount = 0;
					e.printStackTrace();
				}				
			}else{
				nChannelCount = 0;
			}
		}
		if(attributes.containsKey(LogicalEntityBuilder.ATTR_DESCRIPTION)){
			valDesc = attributes.get(LogicalEntityBuilder.ATTR_DESCRIPTION);
		}
		if(attributes.containsKey(LogicalEntityBuilder.ATTR_LOCATION)){
			valLocation = attributes.get(LogicalEntityBuilder.ATTR_LOCATION);
		}
		if(attributes.containsKey(LogicalEntityBuilder.ATTR_NAME)){
			valName = attributes.get(LogicalEntityBuilder.ATTR_NAME);
		}
		if(attributes.containsKey(LogicalEntityBuilder.ATTR_PRESET_COUNT)){
			valPresetCount = attributes.get(LogicalEntityBuilder.ATTR_PRESET_COUNT);
			if(valPresetCount != null){
				try{
					nPresetCount = Integer.parseInt(valPresetCount);
				}catch (NumberFormatException e){
					nPresetCount = 0;
					e.printStackTrace();
				}				
			}else{
				nPresetCount = 0;
			}			
		}
		if(attributes.containsKey(LogicalEntityBuilder.ATTR_TYPE)){
			valType = attributes.get(LogicalEntityBuilder.ATTR_TYPE);
		}
		if(attributes.containsKey(LogicalEntityBuilder.ATTR_LEVEL)){
			valLevel = attributes.get(LogicalEntityBuilder.ATTR_LEVEL);
			if(valLevel != null){
				try{
					nLevel = Integer.parseInt(valLevel);
				}catch (NumberFormatException e){
					nLevel = 0;
					e.printStackTrace();
				}				
			}else{
				nLevel = 0;
			}
		}
		
		// Unrecognised element names, ChannelLevel included, return null.
		if(name.equalsIgnoreCase(LogicalEntityBuilder.ELE_FOLDER)){
			// valName is passed, but LogicalFolder takes its id as its name.
			entity = new LogicalFolder(valID, valName, valDesc);
		}else if(name.equalsIgnoreCase(LogicalEntityBuilder.ELE_AREA)){
			entity = new LogicalArea(valID, valName, valDesc, nChannelCount, nPresetCount, valLocation);
		}else if(name.equalsIgnoreCase(LogicalEntityBuilder.ELE_CHANNEL)){
			// The type goes through ChannelToTypeMapper, so a missing, unknown or non-numeric type
			// leaves it null.
			entity = new LogicalChannel(valID, valName, valDesc, nLevel,ChannelToTypeMapper.GetChannelType(valType),valLocation );
		}else if(name.equalsIgnoreCase(LogicalEntityBuilder.ELE_PRESET)){
			int ntype = 0;
			if(valType != null)
			{
				// Unlike the other numbers, a preset type is parsed without a catch, so a
				// non-numeric type throws NumberFormatException to the caller; a missing type
				// stays 0.
				ntype = Integer.parseInt(valType);
			}
			entity = new LogicalPreset(valID, valName, valDesc, ntype);
		}
		
		return entity;
	}
	
	/**
	 * Returns the ids of child elements, of any name, whose exclude parses to 1 and whose id
	 * parses, with attribute names matched ignoring case. For example, id="3" exclude="1" adds 3,
	 * while exclude="0", a missing exclude or id="x" adds nothing.
	 */
	private ArrayList<Integer> getExcludedChannelsList(Node node)
	{
		ArrayList<Integer> arrayExcludedChannels= new ArrayList<Integer>();
		NodeList childNodeList = node.getChildNodes();
		int nodeListLength = childNodeList.getLength();
		for (int i = 0; i < nodeListLength; i++) {
        	if (childNodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
        		Node childNode = childNodeList.item(i);
        		if(childNode.hasAttributes())
        		{
        			boolean bExclude = false;
    				Integer nIDval = -1;
        			NamedNodeMap nodeMap = childNode.getAttributes();
		    		for (int j = 0; j < nodeMap.getLength(); j++) {
		                Attr tempAttr = (Attr) nodeMap.item(j);
                        if (tempAttr.getName().equalsIgnoreCase(ATTR_ID)) {
                            try {
                                nIDval = Integer.parseInt(tempAttr.getValue());
                            } catch (NumberFormatException e) {
    							e.printStackTrace();
    						}
                        }

                        if (tempAttr.getName().equalsIgnoreCase(LogicalEntityBuilder.ATTR_EXCLUDE)) {
                        	try {
    							if(Integer.parseInt(tempAttr.getValue()) == 1) {
                                    bExclude = true;
                                }
    						} catch (NumberFormatException e) {
    							e.printStackTrace();
    						}
                        }
                    }
		    		
		    		// -1 also serves as the not-found marker, so a child whose id is literally -1
		    		// is skipped as well.
		    		if(bExclude && nIDval != -1)
		    		{
		    			arrayExcludedChannels.add(nIDval);
		    		}
        		}
        	}
		}
		return arrayExcludedChannels;
	}
}
