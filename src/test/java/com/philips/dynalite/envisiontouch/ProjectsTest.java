/*
 * Robolectric tests of the project list and the project form, built on AppTestCase helpers that
 * seed projects, open the list, follow started activities and read the rows back as "name |
 * address" strings. Each test acts the way a user would, through clicks, the options menu or a
 * context-menu item picked by selectContextItem. The rows change only after later work, so the
 * tests wait with waitUntil, or pause and resume the list, before comparing them. The first test
 * checks the bundled database through ProjectManager directly, with no activity involved.
 */
package com.philips.dynalite.envisiontouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.philips.dynalite.envisiontouch.activities.EditProjectActivity;
import com.philips.dynalite.envisiontouch.activities.ProjectActivity;
import com.philips.dynalite.envisiontouch.activities.ProjectListFragment;
import com.philips.dynalite.envisiontouch.library.datamodel.ProjectDataModel;
import com.philips.dynalite.envisiontouch.library.datamodel.ProjectTypeMapper;
import com.philips.dynalite.envisiontouch.library.project.ProjectManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The project list, and adding, editing and deleting projects. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest extends AppTestCase {

	@Test
	public void firstOpenCopiesTheBundledDatabaseWithTheDemoProject() {
		ProjectManager manager = ProjectManager.getInstance();
		// The singleton gets the application context before its first fetch, so the project list
		// is read from this test's application.
		manager.setApplicationContext(RuntimeEnvironment.getApplication());
		List<ProjectDataModel> projects = manager.fetchProjectList();
		assertEquals(1, projects.size());
		assertEquals("Demo", projects.get(0).getName());
		assertEquals(ProjectTypeMapper.ProjectType.Offline, projects.get(0).getStatus());
		assertEquals("DemoProject.xml", projects.get(0).getOfflineFilePath());
		// After that first fetch, a database file named EnvTouch exists in the application's
		// database folder.
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("EnvTouch").exists());
	}

	@Test
	public void listShowsProjectsNewestFirstWithTheirPorts() {
		addProject("Lights", "lights.example", "");
		addProject("Stand-in", "127.0.0.1", "8080");
		ProjectActivity activity = openProjectList().get();
		assertEquals(Arrays.asList("Stand-in | 127.0.0.1:8080", "Lights | lights.example", "Demo | Offline demo"),
				projectRows(activity));
	}

	@Test
	public void headerPlusButtonAndMenuOpenTheFormAndSaveAddsTheProject() {
		ActivityController<ProjectActivity> controller = openProjectList();
		ProjectActivity activity = controller.get();
		ListView list = projectListView(activity);
		// Child 0 is the header row, which also holds the add button, so all three ways of opening
		// the form start from it; only the first form is kept.
		list.getChildAt(0).performClick();
		EditProjectActivity form = startNext(activity, EditProjectActivity.class);
		list.getChildAt(0).findViewById(R.id.addNewProjectImageButton).performClick();
		startNext(activity, EditProjectActivity.class);
		// The options-menu item with INSERT_ID is the third way in, and clickMenuItem returns true
		// once the activity has handled it.
		assertTrue(shadowOf(activity).clickMenuItem(ProjectListFragment.INSERT_ID));
		startNext(activity, EditProjectActivity.class);

		// Saving the empty form shows the project_incomplete toast, and the form stays open.
		form.findViewById(R.id.btnSaveProject).performClick();
		assertEquals(form.getString(R.string.project_incomplete), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.editProjectName)).setText("Office");
		((EditText) form.findViewById(R.id.editProjectAddress)).setText("127.0.0.1");
		((EditText) form.findViewById(R.id.editProjectPort)).setText("8080");
		form.findViewById(R.id.btnSaveProject).performClick();
		assertTrue(form.isFinishing());
		// Pausing and resuming the list makes it load the new row.
		controller.pause().resume();
		// Three children means the header, Office and Demo.
		waitUntil("the new row", () -> list.getChildCount() == 3);
		assertEquals(Arrays.asList("Office | 127.0.0.1:8080", "Demo | Offline demo"), projectRows(activity));
	}

	@Test
	public void editFillsTheFormAndSaveChangesOnlyThatProject() {
		addProject("Lights", "lights.example", "");
		addProject("Stand-in", "127.0.0.1", "8080");
		ActivityController<ProjectActivity> controller = openProjectList();
		ProjectActivity activity = controller.get();
		selectContextItem(activity, 1, ProjectListFragment.EDIT_ID);

		EditProjectActivity form = startNext(activity, EditProjectActivity.class);
		EditText name = (EditText) form.findViewById(R.id.editProjectName);
		assertEquals("Stand-in", name.getText().toString());
		assertEquals("127.0.0.1", ((EditText) form.findViewById(R.id.editProjectAddress)).getText().toString());
		assertEquals("8080", ((EditText) form.findViewById(R.id.editProjectPort)).getText().toString());
		assertTrue(((RadioButton) form.findViewById(R.id.radioIpAddress)).isChecked());

		name.setText("Gateway");
		((EditText) form.findViewById(R.id.editProjectPort)).setText("");
		form.findViewById(R.id.btnSaveProject).performClick();
		controller.pause().resume();
		waitUntil("the changed row", () -> projectRows(activity).get(0).startsWith("Gateway"));
		assertEquals(Arrays.asList("Gateway | 127.0.0.1", "Lights | lights.example", "Demo | Offline demo"),
				projectRows(activity));
	}

	@Test
	public void deleteRemovesOnlyThatRow() {
		addProject("Lights", "lights.example", "");
		addProject("Stand-in", "127.0.0.1", "8080");
		ProjectActivity activity = openProjectList().get();
		selectContextItem(activity, 2, ProjectListFragment.DELETE_ID);
		waitUntil("the row to go", () -> projectListView(activity).getChildCount() == 3);
		assertEquals(Arrays.asList("Stand-in | 127.0.0.1:8080", "Demo | Offline demo"), projectRows(activity));
	}

	@Test
	public void deleteThatEndsAfterTheListIsClosedStartsNoFetch() throws Exception {
		addProject("Lights", "lights.example", "");
		ActivityController<ProjectActivity> controller = openProjectList();
		List<Throwable> failures = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread go into failures, so a crash on a background thread
		// fails the assertion below instead of going unseen.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
		try {
			selectContextItem(controller.get(), 1, ProjectListFragment.DELETE_ID);
			// The first drain lets the delete run, and the list is destroyed only after that. idle
			// then runs whatever was posted to the main thread, and the second drain runs anything
			// that work queued.
			drainBackgroundTasks();
			controller.pause().stop().destroy();
			idle();
			drainBackgroundTasks();
		} finally {
			// The previous handler is put back even when a step throws, so later tests use the
			// normal handler.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(Arrays.asList(), failures);
		// Only Demo is left, because row 1 was Lights.
		assertEquals(1, ProjectManager.getInstance().fetchProjectList().size());
	}

	/** Long-press on a list row, then the context menu's item. */
	private static void selectContextItem(Activity activity, int position, int itemId) {
		// Builds the same menu info a real long-press would carry: the row view, its position, and
		// the adapter's id for that position.
		ListView list = projectListView(activity);
		View row = list.getChildAt(position);
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, position,
				list.getAdapter().getItemId(position));
		// A plain RoboMenuItem carries no menu info, so getMenuInfo is overridden to hand the
		// activity the row that was pressed.
		RoboMenuItem item = new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		// With FEATURE_CONTEXT_MENU, Activity.onMenuItemSelected passes the item to
		// onContextItemSelected, as a real context menu does. The item must be handled, so the
		// call has to return true.
		assertTrue(activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item));
	}
}
