/*
 * Checks the end points of the RGB, warm/cool and temperature conversions, along with a few fixed
 * middle and zero cases.
 */
package com.philips.dynalite.envisiontouch.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The level conversions behind the RGB and warm/cool rows, at their ends. */
public class ConversionTest {

	@Test
	public void rgbLevelsConvertAtBlackAndFullWhite() {
		// Percent 0 and 100 map to 0 and 255, and those byte values map back to 0 and 100 exactly.
		assertEquals(0, RGBHelper.channelLevelPercentageToRGB(0));
		assertEquals(255, RGBHelper.channelLevelPercentageToRGB(100));
		assertEquals(0f, RGBHelper.channelLevelRGBToPercentage(0), 0f);
		assertEquals(100f, RGBHelper.channelLevelRGBToPercentage(255), 0f);
	}

	@Test
	public void warmCoolSliderEndsGiveAllWarmOrAllCool() {
		// With a second argument of 100, slider 100 gives WARM 100 and COOL 0, and slider 0 gives
		// the reverse.
		assertEquals(100, WarmCoolManager.getWCPercentageFromSliderValue(100, 100, WarmCool.WARM));
		assertEquals(0, WarmCoolManager.getWCPercentageFromSliderValue(100, 100, WarmCool.COOL));
		assertEquals(0, WarmCoolManager.getWCPercentageFromSliderValue(0, 100, WarmCool.WARM));
		assertEquals(100, WarmCoolManager.getWCPercentageFromSliderValue(0, 100, WarmCool.COOL));
		// A second argument of 0 gives 0 even at slider 50.
		assertEquals(0, WarmCoolManager.getWCPercentageFromSliderValue(50, 0, WarmCool.WARM));
	}

	@Test
	public void warmCoolLevelsGiveSliderPositionsWithWarmZeroAndDarkCases() {
		assertEquals(0, WarmCoolManager.getWarmCoolSliderValue(0, 80));
		assertEquals(100, WarmCoolManager.getWarmCoolSliderValue(80, 0));
		// When both levels are 0 the result is the midpoint, 50.
		assertEquals(50, WarmCoolManager.getWarmCoolSliderValue(0, 0));
		assertEquals(100, WarmCoolManager.getIntensitySliderValue(70, 50));
		assertEquals(30, WarmCoolManager.getIntensitySliderValue(0, 30));
	}

	@Test
	public void temperaturesConvertBothWays() {
		// At -40 the two scales meet, and the round trip through 21.5 shows the two functions undo
		// each other within 1e-9.
		assertEquals(212.0, TemperatureConverter.convertCelsiusToFahrenheit(100), 1e-9);
		assertEquals(32.0, TemperatureConverter.convertCelsiusToFahrenheit(0), 1e-9);
		assertEquals(100.0, TemperatureConverter.convertFahrenheitToCelsius(212), 1e-9);
		assertEquals(-40.0, TemperatureConverter.convertFahrenheitToCelsius(-40), 1e-9);
		assertEquals(21.5, TemperatureConverter.convertFahrenheitToCelsius(
				TemperatureConverter.convertCelsiusToFahrenheit(21.5)), 1e-9);
	}
}
