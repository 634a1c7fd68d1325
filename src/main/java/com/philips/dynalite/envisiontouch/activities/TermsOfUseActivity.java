/*
 * Shows the terms of use as scrollable HTML text and lets the user continue only after ticking the
 * agree box. The button and the check box both send clicks to onClick. A change to the box
 * restyles the button, and continue saves acceptance through PreferencesUtil before opening
 * ProjectActivity with clear-top and new-task flags.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.util.PreferencesUtil;

public class TermsOfUseActivity extends FragmentActivity implements View.OnClickListener {
	
	private Button mContinueButton;
	private CheckBox mAgreeCheckBox;
	private TextView termsOfUse;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_of_use);
		initActionBar();
		initViews();
		setupWebview();
		
	}

	private void setupWebview() {
		termsOfUse = (TextView) findViewById(R.id.webview);
		// The scrolling movement method lets this plain TextView scroll the long terms text.
		termsOfUse.setMovementMethod(new ScrollingMovementMethod());
		termsOfUse.setText(Html.fromHtml(getString(R.string.terms_of_use)));
	}

	private void initViews() {
		mContinueButton = (Button) findViewById(R.id.continue_button);
		mContinueButton.setOnClickListener(this);
		// The button starts transparent to match the unticked box.
		mContinueButton.setBackground(getResources().getDrawable(R.drawable.button_transparent));
		
		mAgreeCheckBox = (CheckBox) findViewById(R.id.accept_checkbox);
		mAgreeCheckBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.continue_button) {
			handleContinueButtonClick();
		} else if (id == R.id.accept_checkbox) {
			// The button is red when the box is ticked and transparent when it is not; it stays
			// clickable either way, so handleContinueButtonClick checks the box again.
			if(mAgreeCheckBox.isChecked()){
				mContinueButton.setBackground(getResources().getDrawable(R.drawable.button_bg_red));
			}else{
				mContinueButton.setBackground(getResources().getDrawable(R.drawable.button_transparent));
			}
		}
		
	}

	private void handleContinueButtonClick() {
		if(mAgreeCheckBox.isChecked()){
			// Acceptance is saved before ProjectActivity starts.
			PreferencesUtil.setTouAccepted(this, true);
			startConnectingActivity();
		} else {
			// An unticked box only shows a short reminder and keeps the user on this screen.
			Toast.makeText(this, R.string.accept_terms_message, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void startConnectingActivity() {
		Intent connectingActivity = new Intent(TermsOfUseActivity.this,
				ProjectActivity.class);
		
		connectingActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		connectingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(connectingActivity);
		// finish removes this screen so Back does not return to the terms.
		finish();		
	}

	private void initActionBar() {
	}
	
	
	
	

}
