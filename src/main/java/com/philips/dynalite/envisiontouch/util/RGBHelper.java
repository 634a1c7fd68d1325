/*
 * Converts channel levels between percentages and the 0–255 color range.
 */
package com.philips.dynalite.envisiontouch.util;

public class RGBHelper {
    private static final float RGB_MAX_VALUE = 255F;
    private static final float MAX_PERCENTAGE = 100F;

    /**
     * Rounds to the nearest integer: 50 gives 127.5, which rounds to 128. Values outside 0–100 are
     * not clamped.
     */
    public static int channelLevelPercentageToRGB(int percentageValue) {

        return Math.round((percentageValue * RGB_MAX_VALUE) / MAX_PERCENTAGE);
    }

    /**
     * Not rounded: 128 gives about 50.2.
     */
    public static float channelLevelRGBToPercentage(int RGBValue) {

        return (RGBValue * MAX_PERCENTAGE) / RGB_MAX_VALUE;
    }
}
