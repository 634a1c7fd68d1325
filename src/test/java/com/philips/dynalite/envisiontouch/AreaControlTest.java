/*
 * Drives an area's screen against a local gateway server, checking both what the screen shows and
 * the request strings the server recorded. Tests tap preset rows, toggle buttons and seek bars,
 * then wait until the server reports the expected preset or channel level. panelCall sends
 * requests straight to the server, outside the app, so tests see how the app picks up changes it
 * did not make. A preset is found by its name and counted as selected by its background colour; a
 * channel row is found by the text of its name view.
 */
package com.philips.dynalite.envisiontouch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.philips.dynalite.envisiontouch.activities.LogicalEntityActivity;
import com.philips.dynalite.envisiontouch.activities.LogicalNodeActivity;
import com.philips.dynalite.envisiontouch.data.controller.NetworkController;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Presets, folder presets, channels and save, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AreaControlTest extends StandInTestCase {

	/** A call made to the stand-in by someone other than the app, such as a wall panel. */
	private void panelCall(String path) throws Exception {
		// Reading the whole stream makes the request complete before the test goes on;
		// try-with-resources then closes it.
		try (InputStream in = new URL("http://127.0.0.1:" + gateway.port() + "/" + path).openStream()) {
			in.readAllBytes();
		}
	}

	private List<String> callsWith(String part) {
		// Keeps the recorded calls that contain the substring, in recorded order. For example,
		// "p=" picks out the preset requests.
		return gateway.calls().stream().filter(call -> call.contains(part)).collect(Collectors.toList());
	}

	private static View presetRow(Activity activity, String name) {
		ViewGroup presets = (ViewGroup) activity.findViewById(R.id.presetsListLayout);
		for (int i = 0; i < presets.getChildCount(); i++) {
			// Each preset child wraps the inner layout that takes the click and carries the
			// background colour. An unknown name fails with an AssertionError.
			View row = presets.getChildAt(i).findViewById(R.id.presetViewLayout);
			if (((TextView) row.findViewById(R.id.TextViewLogicalNode)).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no preset " + name);
	}

	private static String selectedPreset(Activity activity) {
		// A row counts as selected only when its background colour equals
		// color_preset_bg_selected. The cast needs every row background to be a ColorDrawable. An
		// empty string means no preset is highlighted.
		int selected = activity.getResources().getColor(R.color.color_preset_bg_selected);
		ViewGroup presets = (ViewGroup) activity.findViewById(R.id.presetsListLayout);
		for (int i = 0; i < presets.getChildCount(); i++) {
			View row = presets.getChildAt(i).findViewById(R.id.presetViewLayout);
			if (((ColorDrawable) row.getBackground()).getColor() == selected) {
				return ((TextView) row.findViewById(R.id.TextViewLogicalNode)).getText().toString();
			}
		}
		return "";
	}

	private static View channelRow(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.listChannels);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.txtChannelName);
			// Children without a name view are skipped by the null check, and only laid-out rows
			// are searched.
			if (text != null && text.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no channel row " + name);
	}

	private static SeekBar seekBar(Activity activity, String channel, int id) {
		return (SeekBar) channelRow(activity, channel).findViewById(id);
	}

	@Test
	public void areaReadsItsPresetAndTappingAnotherSendsAndHighlightsIt() throws Exception {
		LogicalNodeActivity kitchen = openStandInArea("Ground Floor", "Kitchen");
		waitUntil("the current preset", () -> selectedPreset(kitchen).equals("Bright"));
		// Opening area 1 reads its current preset with the j=255 request and highlights Bright.
		// subList keeps only the first such request.
		assertEquals(asList("a=1&j=255"), callsWith("j=255").subList(0, 1));

		presetRow(kitchen, "Evening").performClick();
		waitUntil("the stand-in to select Evening", () -> gateway.preset("1") == 2);
		// The exact query is checked: area 1, preset 2, c=255, f=0. Evening then shows two channel
		// rows.
		assertEquals(asList("a=1&p=2&c=255&f=0"), callsWith("p="));
		assertEquals("Evening", selectedPreset(kitchen));
		assertEquals(asList("Downlights DEFAULT", "Bench lamp RELAY"), channelRows(kitchen));

		// Preset 4 is chosen outside the app. Idling ten seconds of looper time lets the app's
		// poll run and highlight Off, and Off then shows three channel rows.
		panelCall("SetDyNet.cgi?a=1&p=4&c=255");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitUntil("the poll to show Off", () -> selectedPreset(kitchen).equals("Off"));
		assertEquals(3, channelRows(kitchen).size());
	}

	@Test
	public void updatesForAnotherAreaAreDropped() {
		LogicalNodeActivity kitchen = openStandInArea("Ground Floor", "Kitchen");
		waitUntil("the current preset", () -> selectedPreset(kitchen).equals("Bright"));
		waitUntil("the channel levels", () -> seekBar(kitchen, "Pendant", R.id.seekBarBrightnessLevel).getProgress() == 40);

		// Updates for area 2 leave area 1's screen as it was. The same values sent for area 1 then
		// select Off and move Pendant, channel 3, to 90.
		NetworkController.getInstance().onPresetChanged("2", "4");
		NetworkController.getInstance().onChannelLevelChanged("2", "3", "90");
		idle();
		assertEquals("Bright", selectedPreset(kitchen));
		assertEquals(40, seekBar(kitchen, "Pendant", R.id.seekBarBrightnessLevel).getProgress());

		NetworkController.getInstance().onPresetChanged("1", "4");
		NetworkController.getInstance().onChannelLevelChanged("1", "3", "90");
		idle();
		assertEquals("Off", selectedPreset(kitchen));
		assertEquals(90, seekBar(kitchen, "Pendant", R.id.seekBarBrightnessLevel).getProgress());
	}

	@Test
	public void folderPresetReachesEveryAreaBelowTheFolder() {
		LogicalEntityActivity entities = openStandIn();
		// The first tap at position 0 opens Ground Floor; the second taps that folder's own row,
		// which opens the folder as a node screen.
		tapEntity(entities, 0);
		tapEntity(entities, 0);
		LogicalNodeActivity folder = startNext(entities, LogicalNodeActivity.class);

		presetRow(folder, "Off").performClick();
		waitUntil("both areas", () -> gateway.preset("1") == 4 && gateway.preset("2") == 4);
		// One folder preset becomes one request per area under the folder, area 1 first and then
		// area 2.
		assertEquals(asList("a=1&p=4&c=255&f=0", "a=2&p=4&c=255&f=0"), callsWith("p="));
	}

	@Test
	public void dimmerAndRelayRowsShowAndSendLevels() throws Exception {
		// The level is set before the area opens, so the slider must show the 65 that the server
		// holds.
		panelCall("SetDyNet.cgi?a=1&c=3&l=65");
		LogicalNodeActivity kitchen = openStandInArea("Ground Floor", "Kitchen");
		waitUntil("the held level", () -> seekBar(kitchen, "Pendant", R.id.seekBarBrightnessLevel).getProgress() == 65);

		ToggleButton downlights = (ToggleButton) channelRow(kitchen, "Downlights").findViewById(R.id.toggleBtnOnOff);
		assertTrue(downlights.isChecked());
		downlights.performClick();
		// Downlights starts on. The toggle sends level 0 to turn it off and level 100 to turn it
		// back on.
		waitUntil("off", () -> gateway.level("1", "1") == 0);
		downlights.performClick();
		waitUntil("on", () -> gateway.level("1", "1") == 100);

		((ToggleButton) channelRow(kitchen, "Bench lamp").findViewById(R.id.toggleBtnOnOff)).performClick();
		waitUntil("the relay", () -> gateway.level("1", "2") == 100);

		// Sliding Pendant to 35 sends area 1, channel 3, level 35 with f=0.
		slide(seekBar(kitchen, "Pendant", R.id.seekBarBrightnessLevel), 35);
		waitUntil("the dimmer", () -> gateway.level("1", "3") == 35);
		assertTrue(gateway.calls().contains("a=1&c=3&l=35&f=0"));
	}

	@Test
	public void colourRowsSendRedGreenBlueAndWarmCoolLevels() {
		LogicalNodeActivity living = openStandInArea("Ground Floor", "Living room");
		waitUntil("the rows", () -> channelRows(living).size() == 2 && ((ListView) living.findViewById(R.id.listChannels)).getChildCount() == 2);

		// Hue 120 with saturation slid to 10 ends as pure green: channel 2 of area 2 goes to 100,
		// while channels 1 and 3 stay at 0.
		seekBar(living, "Colour strip", R.id.seekBarRGBHue).setProgress(120);
		slide(seekBar(living, "Colour strip", R.id.seekBarRGBSaturationLevel), 10);
		waitUntil("green", () -> gateway.level("2", "2") == 100);
		assertEquals(0, gateway.level("2", "1"));
		assertEquals(0, gateway.level("2", "3"));

		// With brightness at 100, sliding warm/cool to 0 gives channel 5 a level of 100 and
		// channel 4 a level of 0.
		seekBar(living, "Ceiling", R.id.seekBarBrightnessLevel).setProgress(100);
		slide(seekBar(living, "Ceiling", R.id.seekBarWarmCoolLight), 0);
		waitUntil("cool white", () -> gateway.level("2", "5") == 100);
		assertEquals(0, gateway.level("2", "4"));
	}

	@Test
	public void duplicateColourChannelIsDroppedAndIconsFollowTheKeyMetFirst() throws Exception {
		// The default server is replaced by one that serves a small project with three RGB
		// channels named Strip.
		gateway.stop();
		gateway = startGateway("<Project><Folder id=\"Outside\" description=\"Outside\">"
				+ "<Area id=\"7\" name=\"Terrace\" description=\"Terrace\">"
				+ channel(1, "Wall light", "Light", 1) + channel(2, "Blind track", "Blind", 3)
				+ channel(3, "Strip", "RGB", 13) + channel(4, "Strip", "RGB", 14) + channel(5, "Strip", "RGB", 14)
				+ "</Area></Folder></Project>");
		LogicalEntityActivity entities = openStandIn();
		LogicalNodeActivity terrace = openArea(entities, "Terrace");
		// The three Strip channels, two of them with type 14, give only two rows. Blind track,
		// with type 3, shows as RELAY.
		assertEquals(asList("Wall light DEFAULT", "Blind track RELAY", "Strip DEFAULT", "Strip DEFAULT"), channelRows(terrace));
		waitUntil("the rows", () -> ((ListView) terrace.findViewById(R.id.listChannels)).getChildCount() == 4);
		assertEquals(R.drawable.wall_light, icon(terrace, "Wall light"));
		assertEquals(R.drawable.blinds_channel, icon(terrace, "Blind track"));
	}

	/**
	 * Every generated channel starts at level 0; the type is written as given.
	 */
	private static String channel(int id, String name, String description, int type) {
		return "<Channel id=\"" + id + "\" name=\"" + name + "\" description=\"" + description + "\" type=\"" + type
				+ "\" level=\"0\" />";
	}

	private static int icon(Activity activity, String channel) {
		// getCreatedFromResId gives the drawable resource that the icon's background was inflated
		// from.
		return shadowOf(((ImageView) channelRow(activity, channel).findViewById(R.id.imgChannelIcon)).getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void areaWithoutPresetsReadsItsChannelsAtOnce() throws Exception {
		// In Bedroom the slider shows the 55 held by the server, and no j=255 preset read is ever
		// sent for area 3.
		panelCall("SetDyNet.cgi?a=3&c=1&l=55");
		LogicalNodeActivity bedroom = openStandInArea("Upstairs", "Bedroom");
		waitUntil("the held level", () -> seekBar(bedroom, "Bedside lamp", R.id.seekBarBrightnessLevel).getProgress() == 55);
		assertTrue(callsWith("a=3&j=255").isEmpty());
	}

	@Test
	public void saveStoresTheLevelsIntoTheSelectedPresetAndCancelSendsNothing() {
		LogicalNodeActivity kitchen = openStandInArea("Ground Floor", "Kitchen");
		waitUntil("the current preset", () -> selectedPreset(kitchen).equals("Bright"));
		waitUntil("the channel levels", () -> seekBar(kitchen, "Pendant", R.id.seekBarBrightnessLevel).getProgress() == 40);
		// Changes Downlights to 20 while Bright is the selected preset.
		slide(seekBar(kitchen, "Downlights", R.id.seekBarBrightnessLevel), 20);
		waitUntil("the new level", () -> gateway.level("1", "1") == 20);

		// Cancel sends no s= request. Save then sends exactly one, s=1 for area 1, where Bright is
		// selected.
		saveDialogButton(kitchen, R.id.btnCancelSave).performClick();
		idle();
		assertTrue(callsWith("s=").isEmpty());
		saveDialogButton(kitchen, R.id.btnSavePreset).performClick();
		waitUntil("the save", () -> callsWith("s=").equals(asList("a=1&s=1")));

		// Switching to Evening, changing Downlights, then selecting Bright again must bring back
		// the saved 20, both on the slider and at the server.
		presetRow(kitchen, "Evening").performClick();
		waitUntil("Evening", () -> gateway.preset("1") == 2);
		slide(seekBar(kitchen, "Downlights", R.id.seekBarBrightnessLevel), 90);
		waitUntil("the other level", () -> gateway.level("1", "1") == 90);
		presetRow(kitchen, "Bright").performClick();
		waitUntil("the saved level back", () -> seekBar(kitchen, "Downlights", R.id.seekBarBrightnessLevel).getProgress() == 20);
		assertEquals(20, gateway.level("1", "1"));
	}

	@Test
	public void processDeathWithTheSaveDialogOpenRestoresWithoutACrash() throws Exception {
		LogicalEntityActivity entities = openStandIn();
		tapEntity(entities, 0);
		tapEntity(entities, entityNames(entities).indexOf("Kitchen"));
		// Built through the controller so it can be paused, saved and stopped the way a
		// backgrounded activity is.
		ActivityController<LogicalNodeActivity> kitchen = Robolectric.buildActivity(LogicalNodeActivity.class,
				shadowOf(entities).getNextStartedActivity()).setup();
		kitchen.get().findViewById(R.id.btnSave).performClick();
		idle();
		Bundle state = new Bundle();
		// The save dialog is still open when the state is saved.
		kitchen.pause().saveInstanceState(state).stop();

		// Clearing the singletons imitates a new process. Creating the activity from the saved
		// bundle must then throw nothing and leave it finishing.
		clearSingletons();
		LogicalNodeActivity restored = Robolectric.buildActivity(LogicalNodeActivity.class).create(state).get();
		assertTrue(restored.isFinishing());
	}

	private static View saveDialogButton(FragmentActivity activity, int id) {
		// Each call taps btnSave again to show the dialog, then finds the dialog by the
		// savefragment tag.
		activity.findViewById(R.id.btnSave).performClick();
		idle();
		DialogFragment save = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.getString(R.string.savefragment));
		return save.getDialog().findViewById(id);
	}

	@Test
	public void saveIsHiddenWhereAChannelIsAFanOrAc() {
		LogicalEntityActivity entities = openProject(openProjectList().get(), "Demo");
		tapEntity(entities, entityNames(entities).indexOf("Upstairs"));
		LogicalNodeActivity bedroom = openArea(entities, "Bedroom");
		// The button is made INVISIBLE, not GONE, in both Bedroom and Study of the demo project.
		assertEquals(View.INVISIBLE, bedroom.findViewById(R.id.btnSave).getVisibility());
		bedroom.onBackPressed();
		LogicalNodeActivity study = openArea(entities, "Study");
		assertEquals(View.INVISIBLE, study.findViewById(R.id.btnSave).getVisibility());
	}
}
