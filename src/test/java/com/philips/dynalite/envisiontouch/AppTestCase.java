/*
 * Base for the Robolectric UI tests. Before each test, the process-wide singletons and session
 * flags are reset; after it, the test waits for the serial AsyncTask queue to drain. In between,
 * tests drive the app through these helpers: store a project through ProjectManager, pass the
 * splash screen, and tap a project row to load it. They then walk folders and areas and read back
 * what the lists, preset rows and channel rows show. Helpers that wait run the main looper in a
 * loop, because the app finishes work on background threads and posts results back to it.
 */
package com.philips.dynalite.envisiontouch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.activities.LogicalEntityActivity;
import com.philips.dynalite.envisiontouch.activities.LogicalNodeActivity;
import com.philips.dynalite.envisiontouch.activities.ProjectActivity;
import com.philips.dynalite.envisiontouch.activities.SplashScreenActivity;
import com.philips.dynalite.envisiontouch.adapters.ChannelViewAdapter;
import com.philips.dynalite.envisiontouch.adapters.LogicalEntityListAdapter;
import com.philips.dynalite.envisiontouch.library.project.ProjectManager;
import com.philips.dynalite.envisiontouch.util.PreferencesUtil;
import com.philips.dynalite.envisiontouch.util.SessionManager;
import com.philips.dynalite.envisiontouch.util.SettingsManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gateway.GatewayStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers shared by the tests: each test starts with the app's process-wide singletons cleared,
 * as a new process would.
 */
public abstract class AppTestCase {

	/**
	 * Nulls the static instance fields by reflection, so the next getInstance call builds a fresh
	 * manager. The names must match the real field names, or getDeclaredField throws and the test
	 * errors before it starts. Tests may also call this mid-test to imitate a new process.
	 */
	@Before
	public void clearSingletons() throws Exception {
		clearStatic(ProjectManager.class, "projectManager");
		clearStatic(SettingsManager.class, "settingsManager");
		SessionManager.setShowSettingsDialog(false);
		SessionManager.setShowSaveDialog(false);
		SessionManager.setACManager(null);
	}

	/** Lets the app's queued background requests finish, so none reaches the next test. */
	@After
	public void drainBackgroundTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs tasks one at a time in submission order, so this task runs only
		// after every request queued before it. The 30-second wait returns without failing the
		// test if it runs out.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background tasks finish. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		// Polls for up to 20 seconds. Before each check it idles the looper so posted results are
		// delivered, and between tries it sleeps 10 ms so background threads can progress. On
		// timeout the test fails, naming what it waited for.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Starts the activity that the given activity asked for, as the system would. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity can be taken only once. A null intent or a different target class fails the
		// test.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		// setup() takes the activity through create, start and resume, so the returned activity is
		// visible and its views are laid out.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Stores a project as EditProjectActivity does. */
	protected static void addProject(String name, String ip, String port) {
		Bundle b = new Bundle();
		b.putCharSequence("action", "create");
		b.putCharSequence("name", name);
		b.putCharSequence("ip", ip);
		b.putCharSequence("port", port);
		b.putInt("isOffline", 0);
		// Projects added here are always marked as numeric addresses, and, unlike the form's
		// bundle, this one carries no rowId.
		b.putInt("isIp", 1);
		ProjectManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		ProjectManager.getInstance().modifyProjectList(b);
	}

	/** Starts the app with the terms already accepted, and waits for the project list's rows. */
	protected static ActivityController<ProjectActivity> openProjectList() {
		// Accepting the terms first lets the splash screen move on. Idling one second of
		// main-looper time runs its posted work, which asks for the next activity, and that intent
		// then builds ProjectActivity.
		PreferencesUtil.setTouAccepted(RuntimeEnvironment.getApplication(), true);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ActivityController<ProjectActivity> controller = Robolectric.buildActivity(ProjectActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup();
		ListView list = projectListView(controller.get());
		// Requiring more than one item means at least one project row besides position 0.
		// Requiring childCount to equal count makes sure every row is laid out before projectRows
		// reads the children.
		waitUntil("the project list", () -> list.getCount() > 1 && list.getChildCount() == list.getCount());
		return controller;
	}

	protected static ListView projectListView(Activity activity) {
		return (ListView) activity.findViewById(R.id.listProjects);
	}

	/** "name | address" of each project row, top to bottom. */
	protected static List<String> projectRows(Activity activity) {
		ListView list = projectListView(activity);
		List<String> rows = new ArrayList<>();
		// Starts at child 1 because child 0 holds no project. Only laid-out children are read,
		// which is why openProjectList waits for all of them.
		for (int i = 1; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText() + " | "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.ipaddr)).getText());
		}
		return rows;
	}

	protected static GatewayStub startGateway() throws Exception {
		// Serves the bundled demo project. Port 0 is passed, and tests read the port in use back
		// through port().
		return GatewayStub.start(0, Paths.get("src/main/assets/DemoProject.xml"));
	}

	/** A stand-in that serves the given project file instead of the demo's. */
	protected static GatewayStub startGateway(String projectXml) throws Exception {
		// The XML is written to a temporary file, deleted when the JVM exits, because start takes
		// a path rather than a string.
		Path file = Files.createTempFile("Project", ".xml");
		file.toFile().deleteOnExit();
		Files.write(file, projectXml.getBytes(StandardCharsets.UTF_8));
		return GatewayStub.start(0, file);
	}

	/** Taps a project row and opens the entity list once the project is read. */
	protected static LogicalEntityActivity openProject(ProjectActivity projects, String name) {
		ListView list = projectListView(projects);
		// Finds the first row that starts with the name followed by " |", so "Demo" does not match
		// a row named "Demo 2". Adding 1 turns the index in projectRows into the list position,
		// since projectRows skips child 0. For example, the second project row has index 1 and
		// list position 2. If no row matches, get() throws.
		int position = projectRows(projects).indexOf(projectRows(projects).stream()
				.filter(row -> row.startsWith(name + " |")).findFirst().get()) + 1;
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
		// peek leaves the intent queued, so startNext can still take it.
		waitUntil("the project to load", () -> shadowOf(projects).peekNextStartedActivity() != null);
		return startNext(projects, LogicalEntityActivity.class);
	}

	protected static ListView entityListView(Activity activity) {
		return (ListView) activity.findViewById(R.id.listLogicalEntities);
	}

	/** The names of the folders and areas in the entity list, top to bottom. */
	protected static List<String> entityNames(Activity activity) {
		// Idles first, so adapter updates posted to the main looper are applied before the items
		// are read.
		idle();
		LogicalEntityListAdapter adapter = (LogicalEntityListAdapter) entityListView(activity).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).getLogicalEntity().getName());
		}
		return names;
	}

	/** The texts that the entity list's rows show, top to bottom. */
	protected static List<String> rowTexts(Activity activity) {
		idle();
		ListView list = entityListView(activity);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.TextViewLogicalEntity)).getText().toString());
		}
		return texts;
	}

	/** Taps an entry of the entity list. */
	protected static void tapEntity(Activity activity, int position) {
		ListView list = entityListView(activity);
		// getView builds a fresh row from the adapter rather than using a laid-out child, so any
		// adapter position can be tapped. The position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Taps an area and opens its presets and channels. */
	protected static LogicalNodeActivity openArea(Activity entities, String name) {
		// The position comes from entityNames, so it counts adapter items, including the folder's
		// own row when it is shown.
		tapEntity(entities, entityNames(entities).indexOf(name));
		return startNext(entities, LogicalNodeActivity.class);
	}

	protected static List<String> presetNames(Activity activity) {
		ViewGroup presets = (ViewGroup) activity.findViewById(R.id.presetsListLayout);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < presets.getChildCount(); i++) {
			names.add(((TextView) presets.getChildAt(i).findViewById(R.id.TextViewLogicalNode)).getText().toString());
		}
		return names;
	}

	/** "name type" of each channel row. */
	protected static List<String> channelRows(Activity activity) {
		// The adapter can still be null before the channel list is set up; the loop then returns
		// an empty list.
		ChannelViewAdapter adapter = (ChannelViewAdapter) ((ListView) activity.findViewById(R.id.listChannels)).getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i).getChannelName() + " " + adapter.getItem(i).getChannelType());
		}
		return rows;
	}
}
