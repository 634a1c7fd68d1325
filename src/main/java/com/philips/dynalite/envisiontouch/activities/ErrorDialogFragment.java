/*
 * Builds a dialog that shows the project-load error text with one OK button; the button has no
 * listener, so pressing it only dismisses the dialog.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.philips.dynalite.envisiontouch.R;

/**
 * Tells that the project could not be loaded; OK closes it.
 */
public class ErrorDialogFragment extends DialogFragment {

	public static ErrorDialogFragment newInstance() {
		return new ErrorDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.project_load_error)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
