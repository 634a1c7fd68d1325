/*
 * Kinds of channel that a ViewChannel can be tagged with.
 */
package com.philips.dynalite.envisiontouch.util;

public enum ViewChannelType {
    RGB,
    WARM_COOL,
    DEFAULT,
    RELAY,
    AC;
}
