/*
 * Collects a project's name, address, port and address kind from the form, and passes them as one
 * Bundle to ProjectManager, which stores them. rowId decides whether the save is a create or an
 * update. It stays -1 unless the launching intent carries an "_id" extra. When that extra is
 * present, the fields and radio buttons are prefilled from the other extras, and the save updates
 * that row.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.library.project.ProjectManager;
import com.philips.dynalite.envisiontouch.util.Constants;

/**
 * The project form. Opened without extras it creates a project; opened with the extras of
 * ProjectListFragment.editProject it updates that project.
 */
public class EditProjectActivity extends Activity {

	private EditText nameText;
	private EditText addressText;
	private EditText portText;
	private RadioButton ipAddressButton;
	private RadioButton domainNameButton;
	/**
	 * -1 stands for a new project. An "_id" extra equal to -1 is therefore also saved as a create.
	 */
	private long rowId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editproject);
		nameText = (EditText) findViewById(R.id.editProjectName);
		addressText = (EditText) findViewById(R.id.editProjectAddress);
		// Limits the address to Constants.IPV6_LENGTH characters, whether it holds a numeric
		// address or a domain name.
		addressText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Constants.IPV6_LENGTH) });
		portText = (EditText) findViewById(R.id.editProjectPort);
		ipAddressButton = (RadioButton) findViewById(R.id.radioIpAddress);
		domainNameButton = (RadioButton) findViewById(R.id.radioDomainName);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("_id")) {
			rowId = extras.getLong("_id");
			nameText.setText(extras.getString("name"));
			addressText.setText(extras.getString("ipaddress"));
			portText.setText(extras.getString("portnumber"));
			// Any isIp value other than 1 checks the domain-name button. That includes a missing
			// key, because Bundle.getInt returns 0 for it.
			if (extras.getInt("isIp") == 1) {
				ipAddressButton.setChecked(true);
			} else {
				domainNameButton.setChecked(true);
			}
		}

		findViewById(R.id.btnSaveProject).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProject();
			}
		});
	}

	private void saveProject() {
		String name = nameText.getText().toString().trim();
		String address = addressText.getText().toString().trim();
		// Name and address are checked after trimming, so input made only of spaces shows the
		// toast and saves nothing. The port may be empty.
		if (name.length() == 0 || address.length() == 0) {
			Toast.makeText(this, R.string.project_incomplete, Toast.LENGTH_SHORT).show();
			return;
		}
		Bundle b = new Bundle();
		b.putCharSequence("action", rowId == -1 ? "create" : "update");
		b.putCharSequence("name", name);
		b.putCharSequence("ip", address);
		b.putCharSequence("port", portText.getText().toString().trim());
		// Projects saved from this form are always marked online.
		b.putInt("isOffline", 0);
		b.putInt("isIp", ipAddressButton.isChecked() ? 1 : 0);
		b.putLong("rowId", rowId);
		ProjectManager projectManager = ProjectManager.getInstance();
		// The shared manager is given the application context, not this activity, right before the
		// change that uses it.
		projectManager.setApplicationContext(getApplicationContext());
		projectManager.modifyProjectList(b);
		// The form closes only after a save was handed on; on incomplete input it stays open.
		finish();
	}
}
