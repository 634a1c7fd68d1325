package com.philips.dynalite.envisiontouch.util;

public class WarmCoolManager {

    /**
     * Returns the warm or cool percentage for the given slider value and intensity
     *
     * @param wcValue         wcValue in warm cool slider range
     * @param intensity       intensity of the light
     * @param selectedWarmCool indicates if the warm or the cool value is requested.
     * @return the warm cool percentage for specified warm cool value.
     */
    public static int getWCPercentageFromSliderValue(int wcValue, int intensity, WarmCool selectedWarmCool) {
        // Get theta for the slider value.

        double theta = getTheta(wcValue);

        // Get the length of the vector for the given slider value and brightness.
        double lengthOfVector = getLengthOfVector(theta, intensity);

        double warmCoolPercentage;

        // warm = lengthOfVector * cos(theta), cool = length of the vector * sin(theta).
        switch (selectedWarmCool) {
            case WARM:
                // Warm lies along the cosine axis and cool along the sine axis of the same vector.
                warmCoolPercentage = lengthOfVector * Math.cos(theta);
                break;
            case COOL:
                warmCoolPercentage = lengthOfVector * Math.sin(theta);
                break;
            // Unreachable for the two enum constants; a null selectedWarmCool throws before the
            // switch.
            default:
                warmCoolPercentage = 0;
                break;
        }
        return (int) Math.round(warmCoolPercentage);
    }

    /**
     *
     * @param warm - warm value received from hardware
     * @param cool - cool value received from hardware
     * @return the slider value corresponding to the warm and cool values.
     */
    public static int getWarmCoolSliderValue(int warm, int cool) {
        double coolDirectionAngle;

        // With zero intensity the angle cannot be found, so the midpoint angle PI/4 is used.
        if (getIntensitySliderValue(warm, cool) != 0) {
            if (warm != 0) {
                coolDirectionAngle = Math.atan((double) cool / (double) warm);
            } else {
                // Warm of 0 means fully cool; this avoids dividing by zero in atan.
                coolDirectionAngle = Math.PI / 2;
            }
        } else {
            coolDirectionAngle = Math.PI / 4;
        }
        // Maps an angle of 0 to PI/2 onto -50 to 50 before folding. Example: PI/4 gives 0 and
        // slider 50; atan(1) for equal warm and cool gives the same.
        return WCConverter.convertWarmCoolValueToSliderValue((int) (coolDirectionAngle * 200.0 / Math.PI - 50.0));
    }

    /**
     * for the given warm cool slider value finds the angle at which the warm cool slider knob resides.
     * @param wcValue wcValue in slider coordinates.
     * @return the angle at which the warm cool knob is placed. ranges from 0 to PI/2
     */
    private static double getTheta(int wcValue) {
        double warmCoolValue = WCConverter.convertSliderValueToWarmCoolValue(wcValue);
        // Slider 0 gives warm cool value 50 and theta = 100 * PI / 200 = PI/2; slider 100 gives
        // theta 0.
        return (warmCoolValue + 50.0) * Math.PI / 200.0;
    }

    /**
     *  Length of the vector for the given angle and intensity
     *  @param theta angle at which the vector is placed
     *  @param intensity intensity of light
     *  @return length of the vector
     */
    private static double getLengthOfVector(double theta, double intensity) {
        // Intensity is capped at 100; values below 0 are not clamped.
        intensity = Math.min(intensity, 100.0);

        // Scales intensity to the perpendicular distance from the origin to the line warm + cool =
        // intensity.
        intensity = intensity * Math.sin(Math.PI / 4);

        //calculate length from the formula a/sin(A) = b/sin(B)
        return intensity / (Math.sin(Math.PI - Math.PI / 4 - theta));
    }

    /**
     * returns the distance from the center of the warm cool slider to the warm cool dot.
     * @param warm warm value
     * @param cool cool value
     * @return distance from the center of the slider.
     */
    public static int getIntensitySliderValue(int warm, int cool) {
        // Caps the sum at 100. Example: warm 70 and cool 50 give 100.
        return (warm + cool >= 100) ? 100 : warm + cool;
    }

}
