package com.philips.dynalite.envisiontouch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.philips.dynalite.envisiontouch.activities.InfoActivity;
import com.philips.dynalite.envisiontouch.activities.LogicalEntityActivity;
import com.philips.dynalite.envisiontouch.activities.LogicalNodeActivity;
import com.philips.dynalite.envisiontouch.util.SettingsManager;
import com.philips.dynalite.envisiontouch.view.Thermostat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The settings dialog, the AC thermostat, the info screen and a lost connection. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTestCase {

	private static Dialog openSettings(FragmentActivity activity) {
		activity.findViewById(R.id.btnSettings).performClick();
		// idle runs the fragment transaction, so the fragment can be found by its tag.
		idle();
		return ((DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getString(R.string.settingsfragment))).getDialog();
	}

	private static String shownTemperature(Thermostat thermostat) {
		// Returns the first TextView child instead of relying on a fixed index, and throws if
		// there is none.
		for (int i = 0; i < thermostat.getChildCount(); i++) {
			if (thermostat.getChildAt(i) instanceof TextView) {
				return ((TextView) thermostat.getChildAt(i)).getText().toString();
			}
		}
		throw new AssertionError("no temperature text");
	}

	/** Lets the screen settle: pending reads answered and the thermostat's own scrolls done. */
	private void settle() throws Exception {
		// Three rounds are needed because an answer drained in one round can post main-thread work
		// that starts another read. Each round also gives the thermostat 600 ms to finish its own
		// scrolls.
		for (int i = 0; i < 3; i++) {
			drainBackgroundTasks();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		}
	}

	/** Scrolls the scale and lifts the finger; the thermostat reports once the scroll settles. */
	private void turn(Thermostat thermostat, int scrollX) throws Exception {
		settle();
		// Child 0 is the scale that scrolls; the scrollX passed in picks the temperature.
		View scale = thermostat.getChildAt(0);
		scale.scrollTo(scrollX, 0);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at (0, 0) is enough to count as the finger lifting.
		scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static Thermostat rowThermostat(LogicalNodeActivity activity) {
		// findViewById on the list returns the first AC thermostat among the rows.
		return (Thermostat) ((ListView) activity.findViewById(R.id.listChannels)).findViewById(R.id.acThermostat);
	}

	@Test
	public void fadesAreKeptAndSentWithTheNextCallsAndDoneAndBackClose() {
		LogicalEntityActivity entities = openStandIn();
		Dialog settings = openSettings(entities);
		// Slider positions count whole seconds: the preset fader at 3 is stored as 3000 ms, and
		// the device fader at 2 is sent as 2000.
		slide((SeekBar) settings.findViewById(R.id.seekBarPresetFader), 3);
		slide((SeekBar) settings.findViewById(R.id.seekBarDeviceFader), 2);
		assertEquals(3000, SettingsManager.getInstance().getPresetFadeLevel());
		settings.findViewById(R.id.btnDismissSettings).performClick();
		idle();
		assertFalse(settings.isShowing());

		tapEntity(entities, 0);
		LogicalNodeActivity kitchen = openArea(entities, "Kitchen");
		ViewGroup presets = (ViewGroup) kitchen.findViewById(R.id.presetsListLayout);
		waitUntil("the presets", () -> presets.getChildCount() == 3);
		presets.getChildAt(1).findViewById(R.id.presetViewLayout).performClick();
		// The second preset row sends p=2, with the stored preset fade f=3000.
		waitUntil("the preset call", () -> gateway.calls().contains("a=1&p=2&c=255&f=3000"));
		ToggleButton toggle = (ToggleButton) ((ListView) kitchen.findViewById(R.id.listChannels)).getChildAt(0)
				.findViewById(R.id.toggleBtnOnOff);
		toggle.performClick();
		// Switching the first channel off sends l=0 with the device fade f=2000.
		waitUntil("the channel call", () -> gateway.calls().contains("a=1&c=1&l=0&f=2000"));

		Dialog areaSettings = openSettings(kitchen);
		// A dialog opened from another screen shows the stored preset fade, 3.
		assertEquals(3, ((SeekBar) areaSettings.findViewById(R.id.seekBarPresetFader)).getProgress());
		// The back key also closes the dialog.
		areaSettings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(areaSettings.isShowing());
	}

	@Test
	public void settingsAndSaveClosedByTouchingOutsideOpenAgain() {
		LogicalNodeActivity kitchen = openStandInArea("Ground Floor", "Kitchen");
		// Cancelling the dialog has the same effect as touching outside it; the dialog must open
		// again afterwards.
		openSettings(kitchen).cancel();
		idle();
		Dialog settings = openSettings(kitchen);
		assertTrue(settings.isShowing());
		settings.findViewById(R.id.btnDismissSettings).performClick();
		idle();

		kitchen.findViewById(R.id.btnSave).performClick();
		idle();
		saveDialog(kitchen).cancel();
		idle();
		kitchen.findViewById(R.id.btnSave).performClick();
		idle();
		assertTrue(saveDialog(kitchen).isShowing());
	}

	private static Dialog saveDialog(FragmentActivity activity) {
		return ((DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getString(R.string.savefragment))).getDialog();
	}

	@Test
	public void allAreasChoiceChangesTheFolderList() {
		LogicalEntityActivity entities = openStandIn();
		Dialog settings = openSettings(entities);
		((Spinner) settings.findViewById(R.id.allAreasSpinner)).setSelection(SettingsManager.SHOW_ALWAYS);
		idle();
		assertEquals(SettingsManager.SHOW_ALWAYS, SettingsManager.getInstance().getAllAreasSetting());
		settings.findViewById(R.id.btnDismissSettings).performClick();
		tapEntity(entities, 0);
		// With SHOW_ALWAYS, the listing after tapping the first entry holds these three names.
		assertEquals(asList("Ground Floor", "Kitchen", "Living room"), entityNames(entities));
	}

	@Test
	public void infoButtonOpensTheAppNameAndVersion() {
		LogicalEntityActivity entities = openStandIn();
		openSettings(entities).findViewById(R.id.info_button).performClick();
		// The info button inside the settings dialog starts InfoActivity.
		InfoActivity info = startNext(entities, InfoActivity.class);
		assertEquals("Lighting Control", ((TextView) info.findViewById(R.id.txtInfoAppName)).getText().toString());
		assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.txtInfoVersion)).getText().toString());
	}

	@Test
	public void acRowShowsTheGatewayTemperatureAndTurningItSetsTheSetPoint() throws Exception {
		LogicalNodeActivity study = openStandInArea("Upstairs", "Study");
		assertEquals(asList("Study AC", "Air conditioner DEFAULT"), channelRows(study));
		waitUntil("the temperature", () -> shownTemperature(rowThermostat(study)).equals("21.5"));

		// A scroll to 440 sets 25.0 at the gateway. A scroll to 780 goes past the top and is held
		// at 30.0.
		turn(rowThermostat(study), 440);
		waitUntil("the set point", () -> gateway.setPoint("4") == 25.0);
		turn(rowThermostat(study), 780);
		waitUntil("the highest set point", () -> gateway.setPoint("4") == 30.0);
	}

	@Test
	public void temperatureToggleShowsFahrenheitAndTheGatewayGetsCelsius() throws Exception {
		LogicalNodeActivity study = openStandInArea("Upstairs", "Study");
		waitUntil("the temperature", () -> shownTemperature(rowThermostat(study)).equals("21.5"));
		Dialog settings = openSettings(study);
		Thermostat thermostat = (Thermostat) settings.findViewById(R.id.acThermostat);
		waitUntil("the dialog's temperature", () -> shownTemperature(thermostat).equals("21.5"));

		((ToggleButton) settings.findViewById(R.id.toggleTemp)).performClick();
		idle();
		assertEquals(Thermostat.Scale.FAHRENHEIT, thermostat.getCurrentMode());
		// 21.5 °C is shown as 70.7 °F (21.5 × 1.8 + 32).
		assertEquals("70.7", shownTemperature(thermostat));
		turn(thermostat, 410);
		// The gateway still receives Celsius. 25 °C comes back from a Fahrenheit position, so it
		// is compared within 0.01.
		waitUntil("the set point", () -> Math.abs(gateway.setPoint("4") - 25.0) < 0.01);

		settings.findViewById(R.id.btnDismissSettings).performClick();
		settle();
		// The row thermostat also shows Fahrenheit: 25 °C is 77.0 °F.
		assertEquals("77.0", shownTemperature(rowThermostat(study)));
		long reads = temperatureReads();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Ten seconds of clock time brings another temperature read, and the value it returns
		// still shows as 77.0, not as a Celsius number.
		waitUntil("the next read", () -> temperatureReads() > reads);
		settle();
		assertEquals("77.0", shownTemperature(rowThermostat(study)));
	}

	private long temperatureReads() {
		// Temperature reads are the calls that end with TPTR.
		return gateway.calls().stream().filter(call -> call.endsWith("TPTR")).count();
	}

	@Test
	public void lostConnectionShowsTheErrorAndStopsPolling() {
		LogicalNodeActivity kitchen = openStandInArea("Ground Floor", "Kitchen");
		// The first channel read, a=1&j=255, shows that polling has started.
		waitUntil("the first read", () -> gateway.calls().contains("a=1&j=255"));
		NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		// The broadcast carries a Wi-Fi network in the DISCONNECTED state.
		kitchen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost));
		idle();
		assertEquals(kitchen.getString(R.string.connectivityError), ShadowToast.getTextOfLatestToast());

		int calls = gateway.calls().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Thirty seconds of clock time add no calls, so polling has stopped.
		assertEquals(calls, gateway.calls().size());
	}

	@Test
	public void offlineProjectRegistersNoConnectivityReceiver() {
		LogicalEntityActivity entities = openProject(openProjectList().get(), "Demo");
		tapEntity(entities, 0);
		openArea(entities, "Kitchen");
		// After opening an offline area, no registered receiver listens for CONNECTIVITY_ACTION.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
	}
}
