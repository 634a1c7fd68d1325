package com.philips.dynalite.envisiontouch;

import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.philips.dynalite.envisiontouch.activities.LogicalEntityActivity;
import com.philips.dynalite.envisiontouch.activities.LogicalNodeActivity;

import gateway.GatewayStub;

import org.junit.After;
import org.junit.Before;

/** Tests that run the app against the gateway stand-in, started on a free port for each test. */
public abstract class StandInTestCase extends AppTestCase {

	protected GatewayStub gateway;

	@Before
	public void startStandIn() throws Exception {
		// Each test gets a new gateway, so calls and set points never carry over between tests.
		gateway = startGateway();
	}

	@After
	public void stopStandIn() {
		// The gateway is stopped after each test, which frees its port.
		gateway.stop();
	}

	protected LogicalEntityActivity openStandIn() {
		// The project points at the port this test's gateway was started on.
		addProject("Stand-in", "127.0.0.1", String.valueOf(gateway.port()));
		return openProject(openProjectList().get(), "Stand-in");
	}

	protected LogicalNodeActivity openStandInArea(String folder, String area) {
		LogicalEntityActivity entities = openStandIn();
		// A folder name that is not listed gives an index of -1.
		tapEntity(entities, entityNames(entities).indexOf(folder));
		return openArea(entities, area);
	}

	/** Moves a slider as a finger would: the value is sent when the finger lifts. */
	protected static void slide(SeekBar seekBar, int progress) {
		seekBar.setProgress(progress);
		// setProgress alone sends nothing; the value goes out from the listener's
		// onStopTrackingTouch.
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
	}
}
