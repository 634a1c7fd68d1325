/*
 * Starts the app from its launcher intent, then checks the splash screen, the first-run terms of
 * use and the project list, in that order. The splash starts the next screen only after
 * main-looper time passes. The first ProjectActivity sends the user on to the terms and finishes.
 * Accepting the terms leads to a list that loads its rows, and a ProjectActivity built afterwards
 * starts nothing.
 */
package com.philips.dynalite.envisiontouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import com.philips.dynalite.envisiontouch.activities.ProjectActivity;
import com.philips.dynalite.envisiontouch.activities.SplashScreenActivity;
import com.philips.dynalite.envisiontouch.activities.TermsOfUseActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start through the launcher, and the terms of use. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void launcherShowsSplashThenTermsThenProjectList() {
		// The launch intent comes from the package's launcher entry, so the test starts whatever
		// activity the manifest names.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		assertEquals("Lighting Control",
				((TextView) splash.findViewById(R.id.tvSplashScreen)).getText().toString());
		// Before any looper time passes, the splash has started nothing.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		// After one second the splash finishes and starts ProjectActivity, which then starts the
		// terms and finishes itself.
		ProjectActivity first = startNext(splash, ProjectActivity.class);
		TermsOfUseActivity terms = startNext(first, TermsOfUseActivity.class);
		assertTrue(first.isFinishing());

		Button continueButton = (Button) terms.findViewById(R.id.continue_button);
		continueButton.performClick();
		// Continuing without the box checked shows the accept_terms_message toast, starts nothing
		// and leaves the terms open.
		assertEquals(context.getString(R.string.accept_terms_message), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(terms).peekNextStartedActivity());
		assertFalse(terms.isFinishing());

		((CheckBox) terms.findViewById(R.id.accept_checkbox)).performClick();
		// Checking the box gives the continue button the button_bg_red background.
		assertEquals(R.drawable.button_bg_red, shadowOf(continueButton.getBackground()).getCreatedFromResId());
		continueButton.performClick();
		assertTrue(terms.isFinishing());
		ProjectActivity list = startNext(terms, ProjectActivity.class);
		ListView projects = (ListView) list.findViewById(R.id.listProjects);
		// A count above 1 means rows were loaded in addition to the header.
		waitUntil("the project list", () -> projects.getCount() > 1);

		// Once the terms are accepted, a new list screen starts no other activity.
		ProjectActivity later = Robolectric.buildActivity(ProjectActivity.class).setup().get();
		assertNull(shadowOf(later).peekNextStartedActivity());
		assertTrue(later.findViewById(R.id.listProjects) != null);
	}
}
