/*
 * Kinds of output channel, produced from numeric codes by ChannelToTypeMapper.
 */
package com.philips.dynalite.envisiontouch.library.datamodel;

public enum ChannelType {
		
	// Numbers are the codes mapped in ChannelToTypeMapper
	LEADING_EDGE, 		//1
    TRAILING_EDGE, 		//2
    RELAY,				//3
    ZERO_TO_TEN_VOLTS, 	//4
    DSI, 				//5
    LED, 				//6
    VOLT_FREE, 			//7
    FAN, 				//8
    DALI, 				//9
    LEADING_EDGE_4AMP, 	//10
    CURTAIN, 			//11
    DMX_TX, 			//12
    RED, 				//13
    GREEN, 				//14
    BLUE, 				//15	
    /**
     * NOT_SET has code 0 but sits after BLUE, so ordinal() is not the code and must not stand in
     * for the mapper.
     */
    NOT_SET, 			//0
    WARM_WHITE, 		//16
    COOL_WHITE, 		//17
    DMX 				//18
}
