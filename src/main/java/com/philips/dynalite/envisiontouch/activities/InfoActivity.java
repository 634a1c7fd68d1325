/*
 * Fills the info screen with the app's name and with the version name that the package manager
 * reports for this package.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.util.Constants;

/**
 * Shows the app name and its version.
 */
public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		((TextView) findViewById(R.id.txtInfoAppName)).setText(R.string.app_name);
		try {
			// If the lookup fails, the stack trace is printed and the version view keeps whatever
			// text the layout gave it.
			String version = getPackageManager().getPackageInfo(getPackageName(),
					Constants.PACKAGE_INFO_FLAGS).versionName;
			((TextView) findViewById(R.id.txtInfoVersion)).setText(getString(R.string.version, version));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
