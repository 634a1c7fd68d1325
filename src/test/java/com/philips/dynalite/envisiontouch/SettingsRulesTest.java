/*
 * Tests the SettingsManager singleton before and after it is given preferences, and the Thermostat
 * view's limits, rounding and the scroll to a level set before layout. Each thermostat test
 * inflates the acchannelview layout and reads the level from the thermostat's child text view.
 */
package com.philips.dynalite.envisiontouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.util.SettingsManager;
import com.philips.dynalite.envisiontouch.view.Thermostat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored settings' defaults, and the thermostat's range and scroll. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest extends AppTestCase {

	@Test
	public void settingsDefaultBeforeAndAfterPreferencesAreSet() {
		SettingsManager settings = SettingsManager.getInstance();
		// No preferences are set yet, so this setter has no effect: the getter still returns 0,
		// and the all-areas choice reads SHOW_ALWAYS.
		settings.setPresetFadeLevel(5000);
		assertEquals(0, settings.getPresetFadeLevel());
		assertEquals(SettingsManager.SHOW_ALWAYS, settings.getAllAreasSetting());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// With preferences and an editor in place, the defaults come from the preferences:
		// SHOW_IN_CASE_COMMON_EXISTS and a fade of 0.
		settings.setSharedPref(prefs);
		settings.setSharedPrefEditor(prefs.edit());
		assertEquals(SettingsManager.SHOW_IN_CASE_COMMON_EXISTS, settings.getAllAreasSetting());
		assertEquals(0, settings.getDeviceFadeLevel());
		// Now each setter is stored, and the getters return 5000, 1000 and NEVER_SHOW.
		settings.setPresetFadeLevel(5000);
		settings.setDeviceFadeLevel(1000);
		settings.setAllAreasSetting(SettingsManager.NEVER_SHOW);
		assertEquals(5000, settings.getPresetFadeLevel());
		assertEquals(1000, settings.getDeviceFadeLevel());
		assertEquals(SettingsManager.NEVER_SHOW, settings.getAllAreasSetting());
	}

	@Test
	public void thermostatKeepsItsLevelWithinTheRealRangeOfEachScale() {
		Thermostat thermostat = (Thermostat) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.acchannelview, null).findViewById(R.id.acThermostat);
		// Child 2 is the text that shows the level.
		TextView shown = (TextView) thermostat.getChildAt(2);
		thermostat.setLevel(22.46);
		// The level is shown with one decimal, so 22.46 reads as 22.5.
		assertEquals("22.5", shown.getText().toString());
		thermostat.setLevel(40);
		// Out-of-range levels are held to the Celsius bounds: 40 shows 30.0, and 5 shows 16.0.
		assertEquals("30.0", shown.getText().toString());
		thermostat.setLevel(5);
		assertEquals("16.0", shown.getText().toString());

		thermostat.setScale(Thermostat.Scale.FAHRENHEIT);
		thermostat.setLevel(100);
		// On the Fahrenheit scale the bounds move to 86.0 and 61.0, which match 30 °C and about 16
		// °C (16 × 1.8 + 32 = 60.8).
		assertEquals("86.0", shown.getText().toString());
		thermostat.setLevel(50);
		assertEquals("61.0", shown.getText().toString());
	}

	@Test
	public void thermostatSetBeforeLayoutScrollsToThatLevelOnceLaidOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View row = LayoutInflater.from(activity).inflate(R.layout.acchannelview, null);
		Thermostat thermostat = (Thermostat) row.findViewById(R.id.acThermostat);
		// The level is set while the view has not been laid out yet.
		thermostat.setLevel(25);
		activity.setContentView(row);
		// Two seconds of main-looper time lets layout happen and the posted smooth scroll start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The next frame takes the scale to where its smooth scroll ends.
		thermostat.getChildAt(0).computeScroll();
		assertEquals("25.0", ((TextView) thermostat.getChildAt(2)).getText().toString());
	}
}
