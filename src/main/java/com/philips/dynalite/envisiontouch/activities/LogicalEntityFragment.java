/*
 * Shows one level of logical entities from the data controller as a list and routes selections
 * from it. When its activity is created, the fragment reads the selected entity and the current
 * list for the "All areas" setting and binds that list through an adapter. It also picks dual pane
 * from whether a logicalnodes view is visible, and wires the settings button and item clicks. A
 * click records the entity in the controller and then either shows nodes or pushes a fresh
 * instance of this fragment onto the back stack. That instance rebuilds its list from the
 * controller's new state. Back presses from the hosting activity move the controller back.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.adapters.LogicalEntityListAdapter;
import com.philips.dynalite.envisiontouch.data.controller.ControllerManager;
import com.philips.dynalite.envisiontouch.data.controller.DataController;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntityUtils;
import com.philips.dynalite.envisiontouch.util.Cleanup;
import com.philips.dynalite.envisiontouch.util.EntityViewBuilder;
import com.philips.dynalite.envisiontouch.util.SessionManager;
import com.philips.dynalite.envisiontouch.util.SettingsManager;
import com.philips.dynalite.envisiontouch.util.ViewEntity;

import java.util.ArrayList;

/**
 * This class represents the logical entity fragment.
 */
public class LogicalEntityFragment extends Fragment {
	/**
	 * Created only when the current list has entries; an empty list leaves the list view without
	 * an adapter.
	 */
	private LogicalEntityListAdapter logicalEntityAdapter = null;
	/**
	 * Holds the DataController instance from onActivityCreated until onDestroy; when none exists,
	 * the whole setup in onActivityCreated is skipped.
	 */
	private ControllerManager dataController = null;
	private ListView lvEntities = null;
	/**
	 * Set once in onActivityCreated and read by showNodes to choose between the side pane and a
	 * separate activity.
	 */
	private boolean mDualPane;
	ViewGroup viewContainer = null;
	private TextView titlePortrait = null;
	/** The folder whose entries this list shows; the "All areas" setting decides whether it is a row. */
	private LogicalEntity listFolder = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View theView = null;
		try {

			theView = inflater.inflate(R.layout.logicalentityfragment, container, false);
			// The shown view is kept, so onDestroy finds its entityrootview for cleanup.
			viewContainer = (LinearLayout) theView;
			
		} catch (OutOfMemoryError e) {

		} catch (Exception e) {

		}
		return theView;
	}

	/**
	 * Takes no arguments, because each instance reads all its state from the data controller when
	 * its activity is created; nested lists differ only through what setEntity changed before they
	 * were added.
	 */
	static LogicalEntityFragment newInstance() {

		LogicalEntityFragment theFragment = new LogicalEntityFragment();
		return theFragment;
	}

	/**
	 * Links logical entity adapter/ array to the list view. Also initializes
	 * departments or channels list.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			dataController = DataController.getInstance();
			if (dataController != null) {
				final LogicalEntity currEntity = dataController.getSelectedEntity();
				final int currPlaceSetting = SettingsManager.getInstance().getAllAreasSetting();
				final ArrayList<LogicalEntity> currentList = dataController.getCurrentList(currPlaceSetting);
				// Taken from the same selection as currEntity; shouldShowLogicalNodes compares
				// clicks against it, so clicking this folder's own row shows nodes instead of
				// opening the same list again.
				listFolder = dataController.getSelectedEntity();
				// The list view is looked up whatever the list holds, so the later setChoiceMode and
				// setOnItemClickListener calls have it; it gets an adapter only when the list has
				// items.
				lvEntities = (ListView) getActivity().findViewById(R.id.listLogicalEntities);
				lvEntities.setScrollingCacheEnabled(false);
				if (!currentList.isEmpty()) {
					final EntityViewBuilder evb = new EntityViewBuilder();
					ArrayList<ViewEntity> tempEntityChannels = evb.getListOfEntityChannels(currentList);					
					logicalEntityAdapter = new LogicalEntityListAdapter(getActivity(), R.layout.logicalentity_row,
							tempEntityChannels, listFolder);
					lvEntities.setAdapter(logicalEntityAdapter);
				}
				final View logicalNodeFrag = getActivity().findViewById(R.id.logicalnodes);
				// Dual pane needs a logicalnodes view that is also visible; a view that is present
				// but hidden or gone counts as single pane.
				if (logicalNodeFrag != null && logicalNodeFrag.getVisibility() == View.VISIBLE) {
					mDualPane = true;
				} else {
					mDualPane = false;
				}
				if (currEntity != null) {
					dataController.setEntity(currEntity);
				}
				// In dual pane the list keeps one checked row, and the nodes for the current
				// entity appear beside it at once.
				if (mDualPane) {
					final LinearLayout theLayout = (LinearLayout) getActivity().findViewById(R.id.leftBarLayout);
					if (theLayout != null) {
						theLayout.setBackgroundResource(R.drawable.landscape_bar_left_bg);
					}
					lvEntities.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					showNodes();
				} else {
					final LinearLayout theBar = (LinearLayout) getActivity().findViewById(R.id.nodeheader);
					
					if (theBar != null) {
						theBar.setBackgroundResource(R.drawable.landscape_bar_left_bg);
					}
					// In single pane, a node fragment left in the manager is hidden and detached,
					// so it shows no view but stays registered under its tag.
					final FragmentManager fmNode = getActivity().getSupportFragmentManager();
					final Fragment fragmentEntity = fmNode.findFragmentByTag("nodefragment");
					// Detach the current Node Fragment, if it exists
					if (fragmentEntity != null) {
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						ft.hide(fragmentEntity);
						ft.detach(fragmentEntity);
						ft.commit();
						
					}
					
					// In single pane only an area opens its nodes automatically, by starting
					// LogicalNodeActivity; other entities wait for a click.
					if (currEntity != null) {
						if (LogicalEntityUtils.isArea(currEntity)) {
							showNodes();
						}
					}
				}
				final TextView entityHeaderView = (TextView) getActivity().findViewById(R.id.entityListHeader);
				if (entityHeaderView != null && currentList != null && !currentList.isEmpty()) {
					// The header takes the name of the first entry; an empty list leaves it blank.
					entityHeaderView.setText(currentList.get(0).getName());
				}
				titlePortrait = (TextView) getActivity().findViewById(R.id.txtHeader);
				final Button btnSettings = (Button) getActivity().findViewById(R.id.btnSettings);
				final Button btnSave = (Button) getActivity().findViewById(R.id.btnSave);
				if (btnSettings != null) {
					// SettingsManager receives the default preferences and an editor only where it
					// holds none, so existing ones are kept.
					final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
					final SettingsManager settingsManager = SettingsManager.getInstance();
					if (settingsManager.getSharedPref() == null) {
						settingsManager.setSharedPref(sharedPref);
					}
					if (settingsManager.getSharedEditor() == null) {
						settingsManager.setSharedPrefEditor(sharedPref.edit());
					}
					btnSettings.setOnClickListener(mOnSettingsClickedListener);
				}
				if (btnSave != null) {
					// INVISIBLE hides the save button but keeps its space in the layout.
					btnSave.setVisibility(View.INVISIBLE);
				}
				lvEntities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
						final ListView lv = (ListView) parent;
						// The clicked row is checked first; in single choice mode this unchecks
						// the previous row.
						lv.setItemChecked(index, true);
						final LogicalEntityListAdapter adapter = (LogicalEntityListAdapter) lv.getAdapter();
						final ViewEntity ve = adapter.getItem(index);
						final LogicalEntity theEntity = ve.getLogicalEntity();
						adapter.setSelectedIndex(index);
						dataController.setEntity(theEntity);
						// The check runs after setEntity has recorded the clicked entity, so the
						// list it queries reflects that selection.
						final boolean showLogicalNodes = (shouldShowLogicalNodes(theEntity, index)).booleanValue();
						// Show the nodes, or open a nested entity list for the
						// selected entity
						if (showLogicalNodes) {
							showNodes();
						} else {
							LogicalEntityFragment entityFrag = LogicalEntityFragment.newInstance();
							FragmentTransaction transaction = getActivity().getSupportFragmentManager()
									.beginTransaction();
							// Replacing under the same tag lets LogicalEntityActivity find the new
							// list on back; the back stack entry restores the previous list when
							// back is pressed.
							transaction.replace(R.id.entityFrameLayout, entityFrag, "entityfragment");
							transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							transaction.addToBackStack(null);
							transaction.commit();
						}
					}

				});
				final FragmentManager fm = getActivity().getSupportFragmentManager();
				// The dialog opens automatically only when the session flag is set and no dialog
				// with the settings tag exists, and the flag is then cleared; if such a dialog
				// already exists, the flag is left set.
				if (SessionManager.showSettingsDialog()) {
					final String strSettings = getResources().getString(R.string.settingsfragment);
					final DialogFragment settings = (DialogFragment) fm.findFragmentByTag(strSettings);
					if (settings == null) {
						showSettings();
						SessionManager.setShowSettingsDialog(false);
					}
				}
			}
		} catch (OutOfMemoryError e) {			

		}
	}

	/**
	 * Defines whether a logical node should be shown.
	 * 
	 * @param theEntity
	 *            An logical entity
	 * @param index
	 *            Index of logical entity.
	 * @return Indicator defining whether a logical node should be shown.
	 */
	private Boolean shouldShowLogicalNodes(final LogicalEntity theEntity, final int index) {
		boolean showLogicalNodes = false;
		// For example, a folder other than listFolder whose list comes back empty shows nodes,
		// while a non-empty list returns false and opens a nested list; any non-folder, or
		// listFolder itself, shows nodes.
		if (LogicalEntityUtils.isFolder(theEntity) && !theEntity.equals(listFolder)) {
			final int currPlaceSetting = SettingsManager.getInstance().getAllAreasSetting();
			final ArrayList<LogicalEntity> currentList = dataController.getCurrentList(currPlaceSetting);
			final int size = currentList.size();
			if (size == 0) {
				showLogicalNodes = true;
			}
		} else {
			showLogicalNodes = true;
		}
		return Boolean.valueOf(showLogicalNodes);
	}

	/**
	 * Lets the settings button open the settings.
	 */
	private View.OnClickListener mOnSettingsClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click opens the dialog only while the session flag is clear, setting the flag
			// first; while the flag stays set, further clicks do nothing.
			if (!SessionManager.showSettingsDialog()) {
				SessionManager.setShowSettingsDialog(true);
				showSettings();
			}
		}
	};

	/**
	 * Shows the settings dialog.
	 */
	private void showSettings() {
		// The dialog class nested in LogicalNodeFragment is used, tagged with the settingsfragment
		// string so other screens can find and dismiss it.
		LogicalNodeFragment.SettingsDialogFragment settingsFragment = new LogicalNodeFragment.SettingsDialogFragment();
		settingsFragment.show(getActivity().getSupportFragmentManager(),
				getResources().getString(R.string.settingsfragment));
	}

	/**
	 * Shows logical nodes or devices.
	 */
	private void showNodes() {
		if (mDualPane) {
			// A fresh node fragment always replaces the one in logicalnodes.
			LogicalNodeFragment nodesFrag = LogicalNodeFragment.newInstance();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// Each call swaps in a fresh node fragment under "nodefragment", so the side pane
			// always reflects the controller's current entity.
			transaction.replace(R.id.logicalnodes, nodesFrag, "nodefragment");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commit();
		} else {
			// Any open settings or save dialog is dismissed before the screen moves to
			// LogicalNodeActivity.
			final DialogFragment settingsFragment = (DialogFragment) getActivity().getSupportFragmentManager()
					.findFragmentByTag(getResources().getString(R.string.settingsfragment));
			if (settingsFragment != null) {
				settingsFragment.dismiss();
			}
			final DialogFragment saveFragment = (DialogFragment) getActivity().getSupportFragmentManager()
					.findFragmentByTag(getResources().getString(R.string.savefragment));
			if (saveFragment != null) {
				saveFragment.dismiss();
			}
			final Intent nodeIntent = new Intent();
			nodeIntent.setClass(getActivity(), LogicalNodeActivity.class);
			startActivity(nodeIntent);
		}
	}

	/**
	 * Moves the data controller back.
	 */
	public void onBackPressed() {
		// Called by LogicalEntityActivity before the default back handling pops this fragment.
		dataController.back();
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
		// The title is refreshed on every resume, so returning from the nodes screen shows the
		// controller's current selection.
		if (titlePortrait != null) {
			if (dataController.getSelectedEntity() != null) {
				titlePortrait.setText(dataController.getSelectedEntity().getName());
			}
		}
	}

	/**
	 * Releases resources.
	 */
	@Override
	public void onDestroy() {		
		super.onDestroy();
		if (titlePortrait != null) {
			titlePortrait = null;
		}
		if (lvEntities != null) {
			lvEntities = null;
		}
		if (dataController != null) {
			dataController = null;
		}
		if (lvEntities != null) {
			lvEntities = null;
		}
		// Cleanup.clean runs on entityrootview inside the view kept from onCreateView; if
		// inflation failed, viewContainer is null and nothing is cleaned.
		if (viewContainer != null) {
			final View theView = viewContainer.findViewById(R.id.entityrootview);
			if (theView != null) {
				Cleanup.clean(theView);
			}
		}
	}

}
