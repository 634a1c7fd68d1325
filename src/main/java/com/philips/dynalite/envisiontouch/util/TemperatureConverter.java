package com.philips.dynalite.envisiontouch.util;

public class TemperatureConverter {

    /**
     * Converts Fahrenheit temperature units to Celsius temperature units
     *
     * @param tF a temperature measured in Fahrenheit
     * @return the equivalent temperature in Celsius
     */
    public static double convertFahrenheitToCelsius(double tF) {
        // Uses 5.0 / 9.0 so the factor stays a double; integer 5 / 9 would be 0. Example: 212 F
        // gives 180 * 0.5556 = 100 C.
        return (tF - 32) * (5.0 / 9.0);
    }

    /**
     * Converts Celsius temperature units to Fahrenheit temperature units
     *
     * @param tC a temperature measured in Celsius
     * @return the equivalent temperature in Fahrenheit
     */
    public static double convertCelsiusToFahrenheit(double tC) {
        // 1.8 is 9/5, the inverse of the Fahrenheit conversion. Example: 100 C gives 180 + 32 =
        // 212 F.
        return (tC * 1.8) + 32;
    }

}
