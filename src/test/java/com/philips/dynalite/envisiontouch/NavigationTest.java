/*
 * Checks opening projects and moving through their folders and areas, from the project list down
 * to an area's presets and channels. Each test stores or picks a project, then walks the screens
 * with the base-class helpers. It compares list contents, the DataController's selected entity and
 * which activity was started. Online projects are read from a local gateway server, which each
 * test stops in a finally block. The Demo project is read from the bundled file through
 * DemoController.
 */
package com.philips.dynalite.envisiontouch;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.activities.LogicalEntityActivity;
import com.philips.dynalite.envisiontouch.activities.LogicalNodeActivity;
import com.philips.dynalite.envisiontouch.activities.ProjectActivity;
import com.philips.dynalite.envisiontouch.data.controller.DataController;
import com.philips.dynalite.envisiontouch.data.controller.DemoController;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.util.SettingsManager;

import gateway.GatewayStub;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Opening a project, and moving through its folders and areas. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestCase {

	@Test
	public void onlineProjectOpensItsTreeFromTheGatewayWithAllFolderAndCommonPresets() throws Exception {
		GatewayStub gateway = startGateway();
		try {
			addProject("Stand-in", "127.0.0.1", String.valueOf(gateway.port()));
			LogicalEntityActivity entities = openProject(openProjectList().get(), "Stand-in");
			// After loading, the selected entity is the root folder "All", and its list holds the
			// top-level folders.
			assertEquals("All", DataController.getInstance().getSelectedEntity().getName());
			assertEquals(asList("Ground Floor", "Upstairs"), entityNames(entities));

			tapEntity(entities, 0);
			// Inside a folder, the folder's own row comes first, then its areas. Tapping that
			// first row opens the folder as a node screen that shows its presets.
			assertEquals(asList("Ground Floor", "Kitchen", "Living room"), entityNames(entities));
			tapEntity(entities, 0);
			LogicalNodeActivity folder = startNext(entities, LogicalNodeActivity.class);
			assertEquals(asList("Bright", "Evening", "Off"), presetNames(folder));
		} finally {
			gateway.stop();
		}
	}

	@Test
	public void unreachableGatewayShowsTheErrorDialogAndOkClosesIt() throws Exception {
		// Binding to port 0 and then closing the socket gives a port that nothing listens on, so
		// the connection fails.
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		addProject("Gone", "127.0.0.1", String.valueOf(closedPort));
		ProjectActivity projects = openProjectList().get();
		// Taps list position 1, the first project row.
		projectListView(projects).performItemClick(projectListView(projects).getChildAt(1), 1, 0);
		waitUntil("the error dialog",
				() -> projects.getSupportFragmentManager().findFragmentByTag("error_dialog") != null);
		DialogFragment error = (DialogFragment) projects.getSupportFragmentManager().findFragmentByTag("error_dialog");
		AlertDialog dialog = (AlertDialog) error.getDialog();
		assertEquals(projects.getString(R.string.project_load_error),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// A failed load starts no activity.
		assertNull(shadowOf(projects).peekNextStartedActivity());

		// OK dismisses the dialog and leaves the project list in place.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void demoProjectOpensTheSameTreeFromTheBundledFile() {
		LogicalEntityActivity entities = openProject(openProjectList().get(), "Demo");
		assertTrue(DataController.getInstance() instanceof DemoController);
		// The demo shows the same top-level folders as the project loaded from the server.
		assertEquals(asList("Ground Floor", "Upstairs"), rowTexts(entities));
	}

	@Test
	public void foldersAndAreasOpenAndBackReturns() {
		LogicalEntityActivity entities = openProject(openProjectList().get(), "Demo");
		tapEntity(entities, 0);
		// Inside a folder, the first row reads "All " followed by the folder name.
		assertEquals(asList("All Ground Floor", "Kitchen", "Living room"), rowTexts(entities));

		LogicalNodeActivity kitchen = openArea(entities, "Kitchen");
		assertEquals("Kitchen", ((TextView) kitchen.findViewById(R.id.txtHeader)).getText().toString());
		assertEquals(asList("Bright", "Evening", "Off"), presetNames(kitchen));
		assertEquals(asList("Downlights DEFAULT", "Bench lamp RELAY", "Pendant DEFAULT"), channelRows(kitchen));
		kitchen.onBackPressed();
		assertTrue(kitchen.isFinishing());
		// Back finishes the area screen, and the selection returns to Ground Floor.
		assertEquals("Ground Floor", DataController.getInstance().getSelectedEntity().getName());

		entities.onBackPressed();
		assertEquals(asList("Ground Floor", "Upstairs"), entityNames(entities));
		assertEquals("All", DataController.getInstance().getSelectedEntity().getName());

		// From the tree's root, above "All", the folder is chosen again.
		LogicalEntity all = DataController.getInstance().getSelectedEntity();
		DataController.getInstance().back();
		// Going back from "All" leaves nothing selected.
		assertNull(DataController.getInstance().getSelectedEntity());
		DataController.getInstance().setEntity(all);
		assertEquals("All", DataController.getInstance().getSelectedEntity().getName());
	}

	@Test
	public void projectWhoseOnlyFolderIsEmptyOpensAnEmptyListWithItsSettings() throws Exception {
		GatewayStub gateway = startGateway("<Project><Folder id=\"Garden\" description=\"Garden\" /></Project>");
		try {
			addProject("Stand-in", "127.0.0.1", String.valueOf(gateway.port()));
			LogicalEntityActivity entities = openProject(openProjectList().get(), "Stand-in");
			// The empty folder gives an empty list, yet the settings button still opens its dialog
			// fragment.
			assertEquals(0, entityListView(entities).getCount());
			entities.findViewById(R.id.btnSettings).performClick();
			idle();
			assertNotNull(entities.getSupportFragmentManager().findFragmentByTag(entities.getString(R.string.settingsfragment)));
		} finally {
			gateway.stop();
		}
	}

	@Test
	public void allAreasSettingShowsOrHidesTheFolderRow() {
		LogicalEntityActivity entities = openProject(openProjectList().get(), "Demo");
		tapEntity(entities, entityNames(entities).indexOf("Upstairs"));
		// With the default setting, Upstairs lists only its two areas, while Ground Floor shows
		// its folder row.
		assertEquals(asList("Bedroom", "Study"), rowTexts(entities));
		entities.onBackPressed();

		// NEVER_SHOW hides the folder's own row.
		SettingsManager.getInstance().setAllAreasSetting(SettingsManager.NEVER_SHOW);
		tapEntity(entities, 0);
		assertEquals(asList("Kitchen", "Living room"), rowTexts(entities));
		entities.onBackPressed();

		SettingsManager.getInstance().setAllAreasSetting(SettingsManager.SHOW_ALWAYS);
		// SHOW_ALWAYS adds an "All" row at the top level too, seen after reopening the project
		// from a fresh list.
		assertEquals(asList("All", "Ground Floor", "Upstairs"), rowTexts(openProject(openProjectList().get(), "Demo")));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void largeLandscapeScreenShowsTheAreaBesideTheList() {
		LogicalEntityActivity entities = openProject(openProjectList().get(), "Demo");
		tapEntity(entities, 0);
		tapEntity(entities, entityNames(entities).indexOf("Kitchen"));
		// On a large landscape screen, tapping an area starts no activity. Its presets and
		// channels appear in the same activity, while the list keeps its rows.
		assertNull(shadowOf(entities).peekNextStartedActivity());
		assertEquals(asList("Bright", "Evening", "Off"), presetNames(entities));
		assertEquals(asList("Downlights DEFAULT", "Bench lamp RELAY", "Pendant DEFAULT"), channelRows(entities));
		assertEquals(asList("All Ground Floor", "Kitchen", "Living room"), rowTexts(entities));
	}
}
