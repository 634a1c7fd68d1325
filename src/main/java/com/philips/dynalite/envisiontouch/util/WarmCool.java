/*
 * Selects whether the warm or the cool component is requested.
 */
package com.philips.dynalite.envisiontouch.util;

public enum WarmCool {
    WARM,
    COOL;
}
