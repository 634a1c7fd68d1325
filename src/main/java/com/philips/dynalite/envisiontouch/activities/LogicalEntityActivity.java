/*
 * Hosts the logical entity list. On creation it either finishes at once when no data controller
 * exists, first removing any entity fragment, or builds the layout. The layout's background
 * depends on the image setting and the orientation; the activity then adds a LogicalEntityFragment
 * tagged "entityfragment" on a fresh start and calls setup on the data controller. A back press
 * goes to that fragment before the default handling. Destruction tears down the data controller
 * and recycles any held bitmaps.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.data.controller.DataController;
import com.philips.dynalite.envisiontouch.util.Background;
import com.philips.dynalite.envisiontouch.util.OrientationHandler;

public class LogicalEntityActivity extends FragmentActivity {
	private Bitmap bitmapBg = null;
	private Bitmap bitmapBgLeft = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When OrientationHandler reports that orientation must be restricted for these resources,
		// portrait is requested before any view is set.
		if (OrientationHandler.restrictOrientation(getResources())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Test if there is a data controller
		if (DataController.getInstance() == null) {
			Log.d("Force close", "logicalentity");
			LogicalEntityFragment theFragment = null;
			FragmentManager fm = getSupportFragmentManager();
			// Test if fragment exists
			Fragment fragment = fm.findFragmentByTag("entityfragment");
			// Before setContentView the manager can only hold fragments restored from saved state,
			// so a restored entity fragment is removed before the activity finishes without a
			// controller.
			if (fragment != null) {
				theFragment = (LogicalEntityFragment) fragment;
				// Take the fragment off
				fm.beginTransaction().remove(theFragment).commit();						
			}
			// finish activity
			finish();
		} else {
			Log.d("Calling initialize views from:", "oncreateview");
			initializeViews(savedInstanceState);
		}
	}

	/**
	 * Initializes views.
	 * 
	 * @param savedInstanceState
	 *            Saved instance state
	 */
	private void initializeViews(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.logicalentityactivity);

			final DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// When the inflated layout has no frameLayout, only entityFrameLayout gets a
			// background, and it is always red whatever the image setting or orientation.
			final FrameLayout theFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
			if (theFrameLayout != null) {
				if (Background.showImages()) {
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

						theFrameLayout.setBackgroundResource(R.drawable.bg_grey);
					} else {
						theFrameLayout.setBackgroundResource(R.drawable.bg_red);
					}
				} else {
					theFrameLayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
				}
			} else {
				final FrameLayout theFrameLayoutRight = (FrameLayout) findViewById(R.id.entityFrameLayout);
				if (theFrameLayoutRight != null) {
					theFrameLayoutRight.setBackgroundResource(R.drawable.bg_red);
				}
			}
			// A non-null saved state means the framework restores the tagged fragment itself, so a
			// new one is added only on a fresh start; adding it again would stack a second copy in
			// entityFrameLayout.
			if (savedInstanceState == null) {
	
				LogicalEntityFragment theFragment = LogicalEntityFragment.newInstance();
				getSupportFragmentManager().beginTransaction().add(R.id.entityFrameLayout, theFragment, "entityfragment").commit();
			}
			// setup runs on every creation that reaches this point, including recreation from
			// saved state.
			DataController.getInstance().setup();

		} catch (OutOfMemoryError e) {			

		} catch (Exception e) {

		}
	}

	/**
	 * Handles back button.
	 */
	@Override
	public void onBackPressed() {
		LogicalEntityFragment theFragment = null;
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("entityfragment");

		if (fragment != null) {
			// The fragment moves the data controller back before the default handling pops the
			// fragment back stack or finishes the activity.
			theFragment = (LogicalEntityFragment) fragment;
			theFragment.onBackPressed();
		}
		super.onBackPressed();
	}

	/**
	 * On pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * On resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Releases resources.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("Ondestroy", "logicalentity");
		// forcibly release of resources
		if (DataController.getInstance() != null) {
			Log.d("teardown", "LogicalEntity");
			// The controller is torn down whenever an instance exists at destruction, whether or
			// not this activity set it up.
			DataController.getInstance().tearDown();
		}
		if (bitmapBg != null) {
			// Each bitmap is recycled and then nulled, so a second pass skips it.
			bitmapBg.recycle();
			bitmapBg = null;
		}
		if (bitmapBgLeft != null) {
			bitmapBgLeft.recycle();
			bitmapBgLeft = null;
		}
		 
		System.gc();		
	}

}
