/*
 * Shows the logical nodes of the selected entity as a screen of its own, used when the entity list
 * runs single pane. In landscape on a screen larger than normal, it dismisses any settings or save
 * dialog, removes its node fragment and finishes. It also removes the fragment and finishes when
 * there is no data controller. Otherwise it adds a LogicalNodeFragment tagged "nodefragment" to
 * the content view on a fresh start. Back moves the controller to the parent entity.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.data.controller.DataController;
import com.philips.dynalite.envisiontouch.util.OrientationHandler;

public class LogicalNodeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		
		try {
			if (OrientationHandler.restrictOrientation(getResources())) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			final Configuration config = getResources().getConfiguration();
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Masking screenLayout keeps only the size class; in landscape any size other than
				// small or normal, for example large, ends this screen.
				if (((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL)
						&& ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL)) {
					final DialogFragment settingsFragment = (DialogFragment) getSupportFragmentManager()
							.findFragmentByTag(getResources().getString(R.string.settingsfragment));
					if (settingsFragment != null) {
						settingsFragment.dismiss();
					}
					final DialogFragment saveFragment = (DialogFragment) getSupportFragmentManager()
							.findFragmentByTag(getResources().getString(R.string.savefragment));
					if (saveFragment != null) {
						saveFragment.dismiss();
					}
					removeFragment();
					finish();
					// Returning here skips the controller check, so no node fragment is added.
					return;
				}
			}
			// Test if there is a data controller
			if (DataController.getInstance() == null) {
				removeFragment();
				finish();
			} else {
				// On recreation the framework restores the tagged fragment, so one is added only
				// on a fresh start.
				if (savedInstanceState == null) {
					LogicalNodeFragment theFragment = LogicalNodeFragment.newInstance();
					getSupportFragmentManager().beginTransaction().add(android.R.id.content, theFragment, "nodefragment")
							.commit();
				}

			}
		} catch (OutOfMemoryError e) {		
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the fragment, if one exists.
	 */
	private void removeFragment() {
		LogicalNodeFragment theFragment = null;
		// Test if there is a fragment for nodes
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("nodefragment");
		if (fragment != null) {
			theFragment = (LogicalNodeFragment) fragment;
			// Take the fragment off
			fm.beginTransaction().remove(theFragment).commit();						
		}
	}

	/**
	 * Handles back button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// moveToParent runs after the default handling, which finishes this activity when its back
		// stack is empty.
		DataController.getInstance().moveToParent();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
