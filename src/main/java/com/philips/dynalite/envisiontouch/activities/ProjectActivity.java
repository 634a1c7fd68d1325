/*
 * Opens the project list once the terms of use are accepted. It sets the main layout and picks
 * backgrounds according to whether a projectdetails frame exists. With that frame, grey and red
 * are fixed; without it, the result depends on the image setting and orientation. On a fresh start
 * it adds a ProjectListFragment tagged "projectlistfragment". Destruction recycles any held
 * bitmaps.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.util.Background;
import com.philips.dynalite.envisiontouch.util.DecodeBitmap;
import com.philips.dynalite.envisiontouch.util.OrientationHandler;
import com.philips.dynalite.envisiontouch.util.PreferencesUtil;

/**
 * This class represents the project activity.
 */

public class ProjectActivity extends FragmentActivity {	
	private Bitmap bitmapRightBg = null;
	private Bitmap bitmapLeftBg = null;
	private Bitmap bitmapBg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until the terms are accepted this activity only opens the terms screen and closes; the
		// terms screen starts a new one once they are accepted.
		if (!PreferencesUtil.isTouAccepted(this)) {
			startActivity(new Intent(this, TermsOfUseActivity.class));
			finish();
			return;
		}
		try {
			// Portrait is requested before the layout is set whenever OrientationHandler restricts
			// orientation for these resources.
			if (OrientationHandler.restrictOrientation(getResources())) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			setContentView(R.layout.main);
			final DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			final FrameLayout theFrameLayout = (FrameLayout) findViewById(R.id.projectListLayout);
			final FrameLayout theDetailsRightFrame = (FrameLayout) findViewById(R.id.rightBar);
			if (theDetailsRightFrame != null) {
				theDetailsRightFrame.setBackgroundResource(R.drawable.landscape_bar_left_bg);
			}
			final FrameLayout theDetailsFrame = (FrameLayout) findViewById(R.id.projectdetails);
			// With a projectdetails frame, the details side is always grey and the list side red,
			// ignoring the image setting and orientation.
			if (theDetailsFrame != null) {
				theDetailsFrame.setBackgroundResource(R.drawable.bg_grey);
				if (theFrameLayout != null) {
					theFrameLayout.setBackgroundResource(R.drawable.bg_red);
				}
			} else {
				if (theFrameLayout != null) {
					if (Background.showImages()) {
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							// This is the only path that decodes a bitmap, using DecodeBitmap with
							// the display metrics; it is kept in bitmapBg so onDestroy can recycle
							// it.
							bitmapBg = DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
									R.drawable.bg_grey, metrics);
							theFrameLayout.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
						} else {
							theFrameLayout.setBackgroundResource(R.drawable.bg_red);
						}
					} else {
						theFrameLayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
					}
				}
			}			
			// A non-null saved state means the framework restores the list fragment, so one is
			// added only on a fresh start.
			if (savedInstanceState == null) {
				ProjectListFragment theFragment = ProjectListFragment.newInstance();
				getSupportFragmentManager().beginTransaction().add(R.id.projectListLayout, theFragment, "projectlistfragment").commit();
			}
		} catch (OutOfMemoryError e) {			
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// forcibly release of resources
		if (bitmapBg != null) {
			// Each bitmap is recycled and nulled after the superclass call, so a repeated pass
			// skips it.
			bitmapBg.recycle();
			bitmapBg = null;
		}
		if (bitmapLeftBg != null) {
			bitmapLeftBg.recycle();
			bitmapLeftBg = null;
		}
		if (bitmapRightBg != null) {
			bitmapRightBg.recycle();
			bitmapRightBg = null;
		}		
		
		// Requests a collection after the bitmaps are released; the runtime may ignore the
		// request.
		System.gc();		
	}

}
