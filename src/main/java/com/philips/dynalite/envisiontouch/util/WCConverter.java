package com.philips.dynalite.envisiontouch.util;

public class WCConverter {

    /**
     * Converts the warm cool value from device format to the slider Value.
     *
     * <pre>
     * Following are the examples for different device values and corresponding slider values
     * Device Value         Slider Value
     *   100                    50
     *   50                     0
     *   70                     20
     *   30                     20
     * </pre>
     *
     * @param wcValue Device Value
     * @return slider Value
     */
    public static int convertWarmCoolValueToSliderValue(int wcValue) {
        // Folds device values about 50, so 30 and 70 both give 20; this cannot be undone exactly
        // by convertSliderValueToWarmCoolValue.
        return Math.abs(50 - wcValue);
    }

    /**
     * Converts the slider warm cool value to the warm cool value.
     *
     * @param iSliderValue slider warm cool value
     * @return warm cool value
     */
    public static int convertSliderValueToWarmCoolValue(int iSliderValue) {
        // Result is 50 minus the slider value: slider 0 gives 50, slider 20 gives 30.
        return 50 - iSliderValue;
    }

}
