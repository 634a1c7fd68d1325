/*
 * Shows the app name, built from an HTML string resource, for one second, then opens
 * ProjectActivity and finishes itself. During onCreate it also gives SettingsManager the default
 * shared preferences and an editor. The delayed start is posted on the activity's own Handler so
 * onDestroy can remove it.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.util.SettingsManager;

public class SplashScreenActivity extends Activity {
	private TextView mAppNameTextView = null;
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		mAppNameTextView = (TextView) findViewById(R.id.tvSplashScreen);
		String string = getString(R.string.splashscreen_app_name);
		mAppNameTextView.setText(Html.fromHtml(string));

		// After 1000 ms the project screen starts, and finish removes the splash so Back does not
		// return to it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(SplashScreenActivity.this,
						ProjectActivity.class);
				SplashScreenActivity.this.startActivity(mainIntent);
				SplashScreenActivity.this.finish();
			}
		}, 1000);
		// Preferences are set up at once, before the delayed switch runs.
		initializeSharedPreference();
	}

	/**
	 * Leaving the splash screen early drops the pending start of the project screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private void initializeSharedPreference() {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SettingsManager settingsManager = SettingsManager.getInstance();
		// Only empty slots are filled, so a later splash keeps the preferences and editor
		// SettingsManager already holds.
		if(settingsManager.getSharedPref() == null)
			settingsManager.setSharedPref(sharedPref);
		
		if(settingsManager.getSharedEditor() == null)
			settingsManager.setSharedPrefEditor(sharedPref.edit());
	}



}
