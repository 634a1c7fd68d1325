package com.philips.dynalite.envisiontouch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.activities.ProjectActivity;
import com.philips.dynalite.envisiontouch.library.project.ProjectManager;
import com.philips.dynalite.envisiontouch.util.PreferencesUtil;
import com.philips.dynalite.envisiontouch.util.SessionManager;
import com.philips.dynalite.envisiontouch.util.SettingsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Helpers shared by the tests: each test starts with the app's process-wide singletons cleared,
 * as a new process would.
 */
public abstract class AppTestCase {

	@Before
	public void clearSingletons() throws Exception {
		clearStatic(ProjectManager.class, "projectManager");
		clearStatic(SettingsManager.class, "settingsManager");
		SessionManager.setShowSettingsDialog(false);
		SessionManager.setShowSaveDialog(false);
		SessionManager.setACManager(null);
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
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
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
		b.putInt("isIp", 1);
		ProjectManager.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
		ProjectManager.getInstance().modifyProjectList(b);
	}

	/** Opens the project list with the terms already accepted, once its rows are read. */
	protected static ActivityController<ProjectActivity> openProjectList() {
		PreferencesUtil.setTouAccepted(RuntimeEnvironment.getApplication(), true);
		ActivityController<ProjectActivity> controller = Robolectric.buildActivity(ProjectActivity.class).setup();
		ListView list = projectListView(controller.get());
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
		for (int i = 1; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText() + " | "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.ipaddr)).getText());
		}
		return rows;
	}
}
