/*
 * Translates numeric channel type codes 0 to 18 into ChannelType values through a static lookup
 * table.
 */
package com.philips.dynalite.envisiontouch.library.datamodel;

import java.util.HashMap;

public final class ChannelToTypeMapper{
	private static final HashMap<Integer, ChannelType> map = new HashMap<Integer,ChannelType>();
	static{
		map.put(0, ChannelType.NOT_SET);
		map.put(1, ChannelType.LEADING_EDGE);
		map.put(2, ChannelType.TRAILING_EDGE);
		map.put(3, ChannelType.RELAY);
		map.put(4, ChannelType.ZERO_TO_TEN_VOLTS);
		map.put(5, ChannelType.DSI);
		map.put(6, ChannelType.LED);
		map.put(7, ChannelType.VOLT_FREE);
		map.put(8, ChannelType.FAN);
		map.put(9, ChannelType.DALI);
		map.put(10, ChannelType.LEADING_EDGE_4AMP);
		map.put(11, ChannelType.CURTAIN);
		map.put(12, ChannelType.DMX_TX);
		map.put(13, ChannelType.RED);
		map.put(14, ChannelType.GREEN);
		map.put(15, ChannelType.BLUE);
		map.put(16, ChannelType.WARM_WHITE);
		map.put(17, ChannelType.COOL_WHITE);
		map.put(18, ChannelType.DMX);
	}

	/**
	 * Codes outside the table, such as 19 or -1, return null.
	 */
	public static ChannelType GetChannelType(int intval) {
		return map.get(intval);
	}

	/**
	 * Text that Integer.parseInt rejects, including null or " 4", returns null, as do unknown
	 * codes; "4" gives ZERO_TO_TEN_VOLTS.
	 */
	public static ChannelType GetChannelType(String value) {
		try{
			int intval = Integer.parseInt(value);
			return map.get(intval);
		}catch (NumberFormatException e){
			return null;
		}
	}
}
