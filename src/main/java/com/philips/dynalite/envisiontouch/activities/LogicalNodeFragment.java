/*
 * Shows the selected logical entity's presets as a column of tappable rows and its channels in a
 * ListView, and keeps both in step with the shared DataController through a
 * LogicalEntityChangeListener. onActivityCreated finds the views in the activity, draws the preset
 * rows, builds the channel adapter, registers the listener and reopens any settings or save dialog
 * that SessionManager still marks as showing. A preset tap or a controller report selects a
 * preset, highlights its row and filters the channel rows against it. The nested settings and save
 * dialogs report back through Handler messages: saving writes channel values for the selected
 * preset, and closing settings restores this fragment's listener, which the settings dialog
 * replaces with its own. onResume and onPause refresh or pause the controller and, for online
 * projects, watch connectivity.
 */
package com.philips.dynalite.envisiontouch.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.adapters.ChannelViewAdapter;
import com.philips.dynalite.envisiontouch.data.controller.ControllerManager;
import com.philips.dynalite.envisiontouch.data.controller.DataController;
import com.philips.dynalite.envisiontouch.data.controller.LogicalEntityChangeListener;
import com.philips.dynalite.envisiontouch.library.datamodel.ChannelType;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalArea;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalEntity;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalPreset;
import com.philips.dynalite.envisiontouch.library.datamodel.ProjectTypeMapper;
import com.philips.dynalite.envisiontouch.library.datastructure.TreeNode;
import com.philips.dynalite.envisiontouch.library.project.ProjectManager;
import com.philips.dynalite.envisiontouch.util.Background;
import com.philips.dynalite.envisiontouch.util.ChannelViewBuilder;
import com.philips.dynalite.envisiontouch.util.Cleanup;
import com.philips.dynalite.envisiontouch.util.DecodeBitmap;
import com.philips.dynalite.envisiontouch.util.FontManager;
import com.philips.dynalite.envisiontouch.util.SessionManager;
import com.philips.dynalite.envisiontouch.util.SettingsManager;
import com.philips.dynalite.envisiontouch.util.TemperatureConverter;
import com.philips.dynalite.envisiontouch.util.ViewChannel;
import com.philips.dynalite.envisiontouch.util.ViewChannelType;
import com.philips.dynalite.envisiontouch.view.Thermostat;

import java.util.ArrayList;
import java.util.List;

public class LogicalNodeFragment extends Fragment {

	/**
	 * Codes put into the Message "what" field when the dialogs build their template messages;
	 * neither handler reads the code, so they only label the message.
	 */
	static final int SAVE_MSG = 0;
	static final int SETTINGS_MSG = 1;
	static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private ListView channelsList = null;
	private Button settingsButton = null;
	private Button saveButton = null;
	/**
	 * Captured once when the fragment is constructed and used for the preset list, the channel
	 * list, selection, saving and listener registration.
	 */
	private final ControllerManager controller = DataController.getInstance();
	/**
	 * Channel entities from controller.getChannelList(), set in onActivityCreated; being non-null
	 * and non-empty is what allows preset filtering and value requests.
	 */
	ArrayList<LogicalEntity> listOfChannels = null;
	/**
	 * Full set of channel rows built once; the adapter's own list is cleared on every preset
	 * change, so this copy is the source it is refilled from.
	 */
	private ArrayList<ViewChannel> viewChannelList;
	/**
	 * Preset last chosen by a tap or reported by the controller; the save handler saves channel
	 * values for it and does nothing while it is null.
	 */
	private LogicalPreset selectedPreset = null;
	private ViewGroup viewContainer;
	private Bitmap bitmapBg = null;
	/**
	 * Set by onResume when it registers mConnReceiver and cleared by onPause, so the receiver is
	 * unregistered only after a matching registration; Android throws IllegalArgumentException
	 * when unregistering a receiver that is not registered.
	 */
	private boolean connReceiverRegistered = false;

	/**
	 * Attached to each preset row by drawListItems; the row's tag is the preset entity set there,
	 * and this listener casts it to LogicalPreset.
	 */
	private android.view.View.OnClickListener mOnPresetClickedListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogicalPreset preset = (LogicalPreset) v.getTag();

			selectedPreset = preset;
			// The controller is told first, then the row highlight and the channel filter follow
			// the same preset.
			controller.setEntity(selectedPreset);
			deselectOtherViews(preset);

			// listOfChannels is set in onActivityCreated, after drawListItems attaches this
			// listener, and stays null when the controller gave no channel list.
			if (listOfChannels != null && !listOfChannels.isEmpty())
				setChannelVisibility(preset);
		}
	};

	/**
	 * Installed on the controller in onActivityCreated and again by settingsDismissHandler; the
	 * controller calls it when preset, channel or temperature values change.
	 */
	private final LogicalEntityChangeListener mLogicalNodeChangeListener = new LogicalEntityChangeListener() {

		@Override
		public void onPresetChanged(LogicalPreset preset) {
			ControllerManager ctrlManager = DataController.getInstance();
			
			if (preset != null) {
				// Presets that are not in the controller's preset list are ignored. Otherwise
				// there are three cases: nothing selected yet adopts the preset, highlights it and
				// requests values; the same preset again only re-requests values; a different
				// preset is adopted and highlighted without a request.
				if (ctrlManager.getPresetList() != null && ctrlManager.getPresetList().contains(preset)) {
					System.out.println("Current selected preset is " + preset.getId());
					if (selectedPreset == null) {
						selectedPreset = preset;
						deselectOtherViews(selectedPreset);
						requestForChannelValues(ctrlManager);
					} else if (selectedPreset.equals(preset)) {
						requestForChannelValues(ctrlManager);
					} else {
						selectedPreset = preset;
						deselectOtherViews(selectedPreset);
					}

					if (listOfChannels != null && !listOfChannels.isEmpty())
						setChannelVisibility(selectedPreset);
				}
			} else
				requestForChannelValues(ctrlManager);
		}
		
		// Does nothing without channels. When the selected entity's description equals the AC
		// channel type's name, it asks for temperature values of that area; otherwise it asks for
		// plain channel values. The controller must have a selected entity, since its description
		// is read without a null check.
		private void requestForChannelValues(ControllerManager ctrlManager){
			if(listOfChannels != null && listOfChannels.size() != 0) {
				if(ctrlManager.getSelectedEntity().getDescription().equalsIgnoreCase(ViewChannelType.AC.toString()))
					ctrlManager.getTemperatureValues((LogicalArea)ctrlManager.getSelectedEntity(), ctrlManager.getChannelList());
				else
					ctrlManager.getChannelValues(ctrlManager.getChannelList());
			}
		}

		@Override
		public void onChannelChanged(LogicalChannel channel) {
			if (channelsList != null) {
				ChannelViewAdapter arrayAdapter = (ChannelViewAdapter) channelsList.getAdapter();
				if (arrayAdapter != null)
					arrayAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onTemperatureChanged(final double temperature) {
			ControllerManager ctrlManager = DataController.getInstance();
			if(ctrlManager != null) {
				if (SessionManager.getACManager() != null && SessionManager.getACManager().isACPresent())
					SessionManager.getACManager().setTemperatureLevel(temperature);
				if (channelsList != null) {
					ChannelViewAdapter arrayAdapter = (ChannelViewAdapter) channelsList.getAdapter();
					if (arrayAdapter != null)
						arrayAdapter.notifyDataSetChanged();
				}
				
				ctrlManager.getChannelValues(ctrlManager.getChannelList());
			}
		}
	};
	
	/**
	 * Any connectivity broadcast that has no network info, or whose state is not CONNECTED, pauses
	 * the controller and shows a short error toast. A restored connection does nothing here.
	 */
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(netInfo == null || netInfo.getDetailedState() != DetailedState.CONNECTED) {
                //Disconnect connection
        		DataController.getInstance().pause();
        		
        		// The application context is used so the toast does not depend on the activity
        		// that received the broadcast.
        		Context appContext = context.getApplicationContext();
        		Toast toast = Toast.makeText(appContext, R.string.connectivityError, Toast.LENGTH_SHORT);
        		toast.show();
            }
        }
    };

	/**
	 * The SessionManager flag is set before the dialog is shown, so a second tap while it is open
	 * does nothing; the dialog's dismiss button, back key and cancel paths clear it.
	 */
	private android.view.View.OnClickListener mOnSettingsClickedListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getActivity() != null) {
				if (!SessionManager.showSettingsDialog()) {
					SessionManager.setShowSettingsDialog(true);
					showSettings();
				}
			}
		}
	};
	
	/**
	 * Target of the save dialog's template message. A Handler made with no Looper argument binds
	 * to the creating thread's Looper, so the save runs on that thread.
	 */
	Handler saveMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(selectedPreset != null && controller != null)
        		controller.saveChannelValues(selectedPreset);
        }
    };
    
    /**
     * Same guard as settings: the SessionManager save flag blocks a second save dialog until the
     * dialog clears it.
     */
    private android.view.View.OnClickListener mOnSaveClickedListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (getActivity() != null) {
				if (!SessionManager.showSaveDialog()) {
					SessionManager.setShowSaveDialog(true);
					showSave();
				}
			}
		}
	};
	
	public static LogicalNodeFragment newInstance() {
		LogicalNodeFragment fragment = new LogicalNodeFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// Retrieve your ListView from the inflated fragment layout
			channelsList = (ListView) getActivity().findViewById(R.id.listChannels);
			channelsList.setScrollingCacheEnabled(false);
			
			settingsButton = (Button) getActivity().findViewById(R.id.btnSettings);
			saveButton = (Button) getActivity().findViewById(R.id.btnSave);
			
			ScrollView scrollView = (ScrollView) getActivity().findViewById(R.id.nodesBg);
			
			// Two layouts are supported: one with a nodesBg scroll view that always gets the grey
			// drawable, and one with nodesscrollview, whose background depends on
			// Background.showImages().
			if(scrollView != null){
				scrollView.setBackgroundResource(R.drawable.bg_grey);
			} else {
				scrollView = (ScrollView) getActivity().findViewById(R.id.nodesscrollview);
				if(scrollView != null) {
					if(Background.showImages()){
						int orientation = getResources().getConfiguration().orientation;
						if(orientation == Configuration.ORIENTATION_LANDSCAPE){
							scrollView.setBackgroundResource(R.drawable.bg_grey); 
						} else {
							scrollView.setBackgroundResource(R.drawable.bg_grey); 
						}
					} else {
						scrollView.setBackgroundColor(getResources().getColor(R.color.bgcolor));
					}
				}
			}
			
			// The header works the same way: landscapeHeader is used if present, otherwise
			// nodeheader.
			LinearLayout header = (LinearLayout)getActivity().findViewById(R.id.landscapeHeader);
			if(header != null)
				header.setBackgroundResource(R.drawable.landscape_bar_left_bg);
			else {
				header = (LinearLayout) getActivity().findViewById(R.id.nodeheader); 
				if(header != null) {
					int orientation = getResources().getConfiguration().orientation;
					if(orientation == Configuration.ORIENTATION_LANDSCAPE){
						header.setBackgroundResource(R.drawable.landscape_bar_left_bg);
					} else {
						header.setBackgroundResource(R.drawable.landscape_bar_left_bg);
					}
				}
			}
			
			TextView txtHeader = (TextView) getActivity().findViewById(R.id.txtHeader);
			if(txtHeader != null && controller.getSelectedEntity() != null)
				txtHeader.setText(controller.getSelectedEntity().getName());

			if (settingsButton != null)
				settingsButton.setOnClickListener(mOnSettingsClickedListener);
			
			if (saveButton != null)
				saveButton.setOnClickListener(mOnSaveClickedListener);

			if (channelsList != null) {

				// Make sure the settings manager has the shared preferences
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SettingsManager manager = SettingsManager.getInstance();
				
				// Only missing preference objects are filled in, so any preferences and editor
				// already held by the settings manager are kept.
				if (manager != null) {
					if (manager.getSharedPref() == null)
						manager.setSharedPref(prefs);
					if (manager.getSharedEditor() == null)
						manager.setSharedPrefEditor(prefs.edit());
				}

				ArrayList<LogicalEntity> listOfPresets = controller.getPresetList();
				// Preset rows are drawn only when presets exist; with none, the presets label is
				// hidden but keeps its space.
				if (listOfPresets != null && !listOfPresets.isEmpty()) {
					drawListItems(listOfPresets);
				} else {
					TextView txtPresets = (TextView) getActivity().findViewById(R.id.txtPresets);
					if (txtPresets != null)
						txtPresets.setVisibility(View.INVISIBLE);
				}

				// Display uncategorized channels
				listOfChannels = controller.getChannelList();
				TextView presetsText = (TextView) getActivity().findViewById(R.id.presets);
				if (presetsText != null) {
					int visibility = View.GONE;
					// The empty-state text is shown only when both lists are non-null and empty.
					// Example: no channels and no presets gives VISIBLE; a null channel list, or
					// one preset, gives GONE.
					if(listOfChannels != null && listOfChannels.isEmpty() && listOfPresets != null && listOfPresets.isEmpty()) {
						visibility = View.VISIBLE;
					}
					presetsText.setVisibility(visibility);
				}
				if (listOfChannels != null && !listOfChannels.isEmpty()) {
					// The builder turns channel entities into ViewChannel rows; each row carries
					// one or more LogicalChannels, and setChannelVisibility and setSaveVisibility
					// iterate over them.
					ChannelViewBuilder builder = new ChannelViewBuilder();
					ArrayList<ViewChannel> listOfChannels = builder.getListOfViewChannels(this.listOfChannels);

					// A separate copy of all rows, kept so setChannelVisibility can refill the
					// adapter after it has been cleared.
					viewChannelList = new ArrayList<ViewChannel>(listOfChannels);

					ChannelViewAdapter arrayAdapter = new ChannelViewAdapter(getActivity(),
							R.layout.defaultchannelview, listOfChannels);

					// Assign adapter to your list view
					channelsList.setAdapter(arrayAdapter);

					// Gives the list a fixed height that covers every row, so it does not need to
					// scroll by itself.
					setListViewHeightBasedOnChildren(channelsList);
					DataController.getInstance().resume();
					
					setSaveVisibility(viewChannelList);
				} else {
					((TextView) getActivity().findViewById(R.id.txtDevices)).setVisibility(View.GONE);
					saveButton.setVisibility(View.INVISIBLE);
				}
				
				// Registered after the views exist, so callbacks find the adapter and the preset
				// rows in place.
				controller.setLogicalEntityChangeListener(mLogicalNodeChangeListener);

				// The SessionManager flags outlast a recreated activity. When a flag is still set
				// and no dialog with that tag is attached, the dialog is shown again and the flag
				// cleared; the dialog's onCreateView sets it back to true when it draws. If a
				// retained dialog is found, nothing is done.
				if (SessionManager.showSettingsDialog()) {

					DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager()
							.findFragmentByTag(getResources().getString(R.string.settingsfragment));

					if (fragment == null) {
						showSettings();
						SessionManager.setShowSettingsDialog(false);
					}
				}
				
				if (SessionManager.showSaveDialog()) {

					DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager()
							.findFragmentByTag(getResources().getString(R.string.savefragment));

					if (fragment == null) {
						showSave();
						SessionManager.setShowSaveDialog(false);
					}
				}

			}
		}
		catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates one row per preset into presetsListLayout, tags each row with its entity, gives it
	 * the unselected background and the shared click listener. Rows are appended to the layout's
	 * existing children.
	 */
	private void drawListItems(List<LogicalEntity> listOfPresets) {

		LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.presetsListLayout);

		for (int i = 0; i < listOfPresets.size(); i++) {

			LogicalEntity node = listOfPresets.get(i);
			View viewSubNode = getActivity().getLayoutInflater().inflate(R.layout.logicalnode_row, null);
			RelativeLayout rl = (RelativeLayout) viewSubNode.findViewById(R.id.logicalNodeLayout);
			LinearLayout subnodeLayout = (LinearLayout) rl.findViewById(R.id.presetViewLayout);
			subnodeLayout.setOnClickListener(mOnPresetClickedListener);

			TextView nodeText = (TextView) subnodeLayout.findViewById(R.id.TextViewLogicalNode);
			subnodeLayout.setBackgroundColor(getResources().getColor(R.color.color_preset_bg_unselected));

			nodeText.setText(node.getName());
			subnodeLayout.setTag(node);

			// Add the view or put within a row
			layout.addView(viewSubNode);
		}

	}

	/**
	 * Gives only the preset matching the selected entity the selected background, and every other preset
	 * the unselected one. It matches by equals on each row's tag.
	 */
	private void deselectOtherViews(LogicalEntity selectedEntity) {
		LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.presetsListLayout);
		int childCount = 0;

		if (layout != null) {
			childCount = layout.getChildCount();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {

					View subNodeView = layout.getChildAt(i);
					if (subNodeView != null) {
						LinearLayout subnodeLayout = (LinearLayout) subNodeView.findViewById(R.id.presetViewLayout);
						TextView preName = (TextView) subNodeView.findViewById(R.id.TextViewLogicalNode);

						// The tag was set by drawListItems, so every child of presetsListLayout is
						// expected to carry an entity.
						LogicalEntity entity = (LogicalEntity) subnodeLayout.getTag();
						if (!entity.equals(selectedEntity)) {
							preName.setTextColor(Color.BLACK);
							subnodeLayout.setBackgroundColor(getResources().getColor(
									R.color.color_preset_bg_unselected));
						} else {
							preName.setTextColor(Color.BLACK);
							subnodeLayout
									.setBackgroundColor(getResources().getColor(R.color.color_preset_bg_selected));
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the adapter so it holds only the channels the given preset does not exclude. The
	 * entity must be a LogicalPreset, or the cast throws.
	 */
	protected void setChannelVisibility(LogicalEntity entity) {
		if (channelsList != null) {
			final ChannelViewAdapter arrayAdapter = (ChannelViewAdapter) channelsList.getAdapter();

			// The adapter is emptied first; only the rows that pass the filter below are added
			// back.
			if (arrayAdapter != null)
				arrayAdapter.clear();
			if (getActivity() != null) {
				// viewChannelList is set only when channels exist, and both callers check
				// listOfChannels first, so it is non-null here.
				if (viewChannelList.size() > 0) {
					LogicalPreset preset = (LogicalPreset) entity;
					boolean isChannelExcluded = false;
					for (ViewChannel viewChannel : viewChannelList) {
						isChannelExcluded = false;
						// AC rows are never filtered. Any other row is dropped if even one of its
						// channels is excluded. Example: a row with channel ids "3" and "5" and a
						// preset excluding 5 is left out.
						if(viewChannel.getChannelType() != ViewChannelType.AC) {
							// Checking if the channel is excluded from the preset
							for (LogicalChannel channel : viewChannel.getLogicalChannels()) {
								// Channel ids are strings parsed as ints; an id that is not
								// numeric throws NumberFormatException.
								if(preset.isChannelExcluded(Integer.parseInt(channel.getId()))) {
									isChannelExcluded = true;
									break;
								}
							}
						}
						if (!isChannelExcluded)
							arrayAdapter.add(viewChannel);
					}

					arrayAdapter.notifyDataSetChanged();
					
					// Hide Devices header
					if(arrayAdapter.getCount() == 0) {
						TextView txtDevices = (TextView) getActivity().findViewById(R.id.txtDevices);
						txtDevices.setVisibility(View.GONE);
						saveButton.setVisibility(View.INVISIBLE);	
					}
				}
			}
		}
	}

	/**
	 * Hides Save when any row is an AC row or any channel is a fan; it never makes Save visible.
	 */
	private void setSaveVisibility(ArrayList<ViewChannel> viewChannelList) {
		if(viewChannelList != null)
		{
			for (ViewChannel viewChannel : viewChannelList) {
				if(viewChannel.getChannelType() == ViewChannelType.AC)
					saveButton.setVisibility(View.INVISIBLE);
				for(LogicalChannel channel : viewChannel.getLogicalChannels()){
					if(channel.getType( )== ChannelType.FAN){
						saveButton.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * The settings dialog sends a copy of its template message here when it closes by button, back
	 * key or cancel. It is public because SettingsDialogFragment receives it in its constructor.
	 */
	public Handler settingsDismissHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Refresh the channels and restore this fragment's change listener
			if (channelsList != null) {
				final ChannelViewAdapter arrayAdapter = (ChannelViewAdapter) channelsList.getAdapter();
				if (arrayAdapter != null)
					arrayAdapter.notifyDataSetChanged();
				if(controller != null && mLogicalNodeChangeListener != null)
					controller.setLogicalEntityChangeListener(mLogicalNodeChangeListener);
			}
		}
	};

	private void showSettings() {
		// The tag passed to show() is the same one onActivityCreated looks up to tell whether a
		// settings dialog is already attached.
		DialogFragment dialogFragment = new SettingsDialogFragment(settingsDismissHandler);
		dialogFragment.show(getActivity().getSupportFragmentManager(), getResources().getString(R.string.settingsfragment));
	}
	
	private void showSave() {
		DialogFragment dialogFragment = new SaveDialogFragment(saveMessageHandler);
		dialogFragment.show(getActivity().getSupportFragmentManager(), getResources().getString(R.string.savefragment));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment itself is recreated with its activity; the dialogs below retain themselves
		// instead.
		setRetainInstance(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no container the fragment has no view, and onActivityCreated still finds its views
		// through the activity.
		if(container == null) {
			return null;
		}
		
		View v = null;
		try { 
			// The shown view is kept, so onDestroy cleans it up.
			v = inflater.inflate(R.layout.logicalnodesview, container, false);
			// The root must be a LinearLayout; if the cast fails, the exception is caught, v is
			// still returned and viewContainer stays null, so onDestroy skips the cleanup.
			viewContainer = (LinearLayout) v;
		}
		catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Dialog holding the preset and device fade bars, the all-areas spinner, and, when an AC is
	 * present, a thermostat with a Celsius/Fahrenheit toggle. Every way of closing it clears the
	 * SessionManager flag, tears down the AC if present and notifies the owning fragment's
	 * handler.
	 */
	public static class SettingsDialogFragment extends DialogFragment implements OnItemSelectedListener {
		SettingsManager settingsMngr;
		/**
		 * Compared with SettingsManager.getTempMode(); any mode other than 0 is treated as
		 * Fahrenheit.
		 */
		final int celsius = 0;
		final int fahrenheit = 1;
		private Message settingsMessage = null; 
		private ViewGroup viewGrp = null;
		private Bitmap bitmapBg = null;
		final ControllerManager dataController = DataController.getInstance();		

		/**
		 * Used when the system recreates the dialog; with no template message, closing it notifies
		 * nobody.
		 */
		public SettingsDialogFragment () {
			viewGrp = null;
			bitmapBg = null;
		}
		
		public SettingsDialogFragment (Handler handler) {
			super();
			// The template targets the given handler. Each close sends a Message.obtain copy, so
			// the template itself is never queued and can be copied again.
			settingsMessage = handler.obtainMessage(SETTINGS_MSG);
			viewGrp = null;
			bitmapBg = null;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			View view = null;
			try {
				// Without a controller no view is made.
				if(DataController.getInstance() == null) {
					return view;
				}
				viewGrp = (LinearLayout) inflater.inflate(R.layout.settingsdialog, container, false);
				view = inflater.inflate(R.layout.settingsdialog, container);
				
				ImageView ib = (ImageView) view.findViewById(R.id.info_button);
				ib.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v){
						Intent i = new Intent(getActivity(), InfoActivity.class);
						getActivity().startActivity(i);
					}
				});

				// Marks the dialog as showing and retains it so it survives activity recreation.
				SessionManager.setShowSettingsDialog(true);
				setRetainInstance(true);
				getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				
				settingsMngr = SettingsManager.getInstance();

				ScrollView scrollView = (ScrollView) view.findViewById(R.id.settingscrollview);
				
				if(scrollView != null) {
					if(Background.showImages())
						scrollView.setBackgroundColor(getResources().getColor(R.color.white));
					else
						scrollView.setBackgroundColor(getResources().getColor(R.color.bgcolor));
				}

				SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBarPresetFader);

				if (seekBar != null) {
					// Fade levels are stored as 1000 times the bar position: 3000 shows as 3, and
					// integer division makes 2500 show as 2. The listeners below write progress
					// times 1000 back.
					seekBar.setProgress(settingsMngr.getPresetFadeLevel()/1000);
					seekBar.setOnSeekBarChangeListener(mOnPresetChangedListener);
				}

				seekBar = (SeekBar) view.findViewById(R.id.seekBarDeviceFader);

				if (seekBar != null) {
					seekBar.setProgress(settingsMngr.getDeviceFadeLevel() / 1000);
					seekBar.setOnSeekBarChangeListener(mOnDeviceChangedListener);
				}

				Button dismiss = (Button) view.findViewById(R.id.btnDismissSettings);
				if (dismiss != null) {

					// Sends the close message when it has a target, clears the flag, tears down
					// the AC if one is present, then closes the dialog.
					dismiss.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if(settingsMessage != null){
								Message msg = Message.obtain(settingsMessage);
								if(msg.getTarget() != null)
									msg.sendToTarget();
							}
							SessionManager.setShowSettingsDialog(false);
							if(SessionManager.getACManager() != null && SessionManager.getACManager().isACPresent())
								DataController.getInstance().tearDownAC();
							dismiss();
						}
					});
				}
				
				LogicalChannel channel = null;
				final TreeNode acNode;
				
				// The AC entity's first channel is the one whose temperature the thermostat
				// writes. With an empty list the channel stays null and only the AC manager's
				// stored level changes. setupAC runs before the temperature request for that area.
				if(SessionManager.getACManager() != null && SessionManager.getACManager().isACPresent()) {
					acNode = SessionManager.getACManager().getACEntity();
					final ArrayList<LogicalEntity> listOfChannels = dataController.getEntityChannelList(acNode);
					
					if (listOfChannels != null && !listOfChannels.isEmpty()) {
						TextView textView = (TextView) view.findViewById(R.id.txtACChannelName);

						channel = (LogicalChannel) listOfChannels.get(0);
						if(textView != null)
							textView.setText(((LogicalEntity) acNode.getEntity()).getName());
					}
					dataController.setupAC();
					dataController.getTemperatureValues((LogicalArea)acNode.getEntity(), listOfChannels);
					final Thermostat thermostat = (Thermostat) view.findViewById(R.id.acThermostat);

					ViewTreeObserver vto = thermostat.getViewTreeObserver();
					if (vto.isAlive()) {
					    // The level is set once, after the first layout, and the listener removes
					    // itself on its first call. The stored level is Celsius: in Celsius mode
					    // it is shown as is, otherwise it is converted, e.g. 20 °C is shown as 68
					    // °F.
					    vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					        @SuppressWarnings("deprecation")
							@Override
					        public void onGlobalLayout() {
					            thermostat.getViewTreeObserver().removeGlobalOnLayoutListener(this); 				
								if (thermostat != null && SessionManager.getACManager() != null) {
									final double temp;
									if (settingsMngr.getTempMode() == celsius) {
										thermostat.setScale(Thermostat.Scale.CENTIGRADE);
										temp = SessionManager.getACManager().getTemperatureLevel();
									} else {
										thermostat.setScale(Thermostat.Scale.FAHRENHEIT);
										temp = TemperatureConverter.convertCelsiusToFahrenheit(SessionManager.getACManager().getTemperatureLevel());
									}
									thermostat.setLevel(temp);
								}
					        }
					    });
					}
					
					final LogicalChannel acChannel = channel;
					thermostat.setThermostatChangeListener(new Thermostat.ThermostatChangeListener() {
						@Override
						public void onProgressChanged(Thermostat thermo, double temperature) {
							double currentTemp = temperature;
							if (thermo.getCurrentMode() == Thermostat.Scale.FAHRENHEIT)
								currentTemp = TemperatureConverter.convertFahrenheitToCelsius(temperature);
							
							if(acChannel != null) {
								acChannel.setTemperature(currentTemp);
								dataController.setSettingsTemperature((LogicalArea)acNode.getEntity(), acChannel);
							}
							SessionManager.getACManager().setTemperatureLevel(currentTemp);
						}
					});

					final ToggleButton toggle = (ToggleButton) view.findViewById(R.id.toggleTemp);

					if (toggle != null) {
						// A checked toggle means Fahrenheit, a mode that is not celsius (0).
						toggle.setChecked(settingsMngr.getTempMode() == celsius ? false : true);
						toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// toggleScale flips the thermostat's scale, and the level is
								// redrawn from the stored Celsius value in the new unit; the
								// chosen mode is then saved as a boolean.
								if (thermostat != null) {
									thermostat.toggleScale();
									double temp;
									if (SessionManager.getACManager() != null){
										if(!isChecked)
											temp = SessionManager.getACManager().getTemperatureLevel();
										else {
											temp = TemperatureConverter.convertCelsiusToFahrenheit(SessionManager.getACManager().getTemperatureLevel());
										}
										thermostat.setLevel(temp);
									}
								}
								if (settingsMngr != null)
									settingsMngr.setTempMode(isChecked);
							}
						});
					}
				}
				else {
					//AC Not present - Hide all ac elements
					View layout = view.findViewById(R.id.layoutTempToggle);
					if(layout != null)
						layout.setVisibility(View.GONE);
					layout = view.findViewById(R.id.acView);
					if(layout != null)
						layout.setVisibility(View.GONE);
					TextView txtv = (TextView) view.findViewById(R.id.txtThermo);
					if(txtv != null)
						txtv.setVisibility(View.GONE);
				}
				

				final Dialog dialog = getDialog();
				if (dialog != null) {
					dialog.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
							// The back key closes the dialog the same way the dismiss button does
							// and consumes the event; other keys fall through.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if(settingsMessage != null){
									Message msg = Message.obtain(settingsMessage);
									msg.sendToTarget();
								}
								SessionManager.setShowSettingsDialog(false);
								if(SessionManager.getACManager() != null && SessionManager.getACManager().isACPresent())
									DataController.getInstance().tearDownAC();
								dismiss();
								return true;
							}
							return false;
						}
					});
				}

				// Replaces the fragment's listener so temperature reports reach this thermostat;
				// settingsDismissHandler puts the fragment's listener back after closing.
				dataController.setLogicalEntityChangeListener(settingsEntityChangeListener);
				
				Spinner spin = (Spinner) view.findViewById(R.id.allAreasSpinner);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
						android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.allAreasOptions));
				adapter.setDropDownViewResource(R.layout.simpledropdown);
				spin.setAdapter(adapter);
				// The spinner position is stored directly as the all-areas setting, and that
				// setting is read back as the initial position.
				spin.setSelection(SettingsManager.getInstance().getAllAreasSetting());
				spin.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
						SettingsManager.getInstance().setAllAreasSetting(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				return view;
			}
			catch(OutOfMemoryError e) {
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception, so the dialog is left with no content view.
			return null;
		}

		/**
		 * Touching outside the dialog cancels it, and it is then closed as the dismiss button
		 * closes it.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if(settingsMessage != null){
				Message msg = Message.obtain(settingsMessage);
				if(msg.getTarget() != null)
					msg.sendToTarget();
			}
			SessionManager.setShowSettingsDialog(false);
			if(SessionManager.getACManager() != null && SessionManager.getACManager().isACPresent())
				DataController.getInstance().tearDownAC();
		}

		@Override
		public void onDestroyView() {
			final Dialog dialog = getDialog();
			// Keep a retained dialog from being dismissed when its view is destroyed
			if (dialog != null && getRetainInstance()) {
			    dialog.setOnDismissListener(null);
			}
			super.onDestroyView();
			if (bitmapBg != null) {
				if(!bitmapBg.isRecycled()) {
					bitmapBg.recycle();
					bitmapBg = null;
				}
			}
			viewGrp = null;
		}
		
		/**
		 * Only temperature reports are handled: the level is stored in the AC manager and shown on
		 * the dialog's thermostat in the current mode, converting to Fahrenheit when the mode is
		 * not Celsius.
		 */
		private final LogicalEntityChangeListener settingsEntityChangeListener = new LogicalEntityChangeListener() {

			@Override
			public void onChannelChanged(LogicalChannel channel) {

			}

			@Override
			public void onPresetChanged(LogicalPreset preset) {

			}
			
			@Override
			public void onTemperatureChanged(double temperature) {
				if(SettingsDialogFragment.this.getDialog() != null) {
					Thermostat thermostat = (Thermostat) SettingsDialogFragment.this.getDialog().findViewById(
							R.id.acThermostat);
					if (thermostat != null && SessionManager.getACManager() != null && SessionManager.getACManager().isACPresent()) {
						SessionManager.getACManager().setTemperatureLevel(temperature);
						if (settingsMngr != null) {
							if (settingsMngr.getTempMode() == celsius) {
								thermostat.setScale(Thermostat.Scale.CENTIGRADE);
								thermostat.setLevel(temperature);
							} else {
								thermostat.setScale(Thermostat.Scale.FAHRENHEIT);
								thermostat.setLevel(TemperatureConverter.convertCelsiusToFahrenheit(temperature));
							}
						}
					}
				}
			}
		};
		
		/**
		 * The value is written only when the touch ends, so dragging stores nothing until release.
		 */
		private final SeekBar.OnSeekBarChangeListener mOnPresetChangedListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (settingsMngr != null)
					settingsMngr.setPresetFadeLevel(seekBar.getProgress() * 1000);
			}
		};

		private final SeekBar.OnSeekBarChangeListener mOnDeviceChangedListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (settingsMngr != null)
					settingsMngr.setDeviceFadeLevel(seekBar.getProgress() * 1000);
			}
		};

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * Confirmation dialog for saving. Save sends a copy of the template message to the fragment's
	 * saveMessageHandler, which writes channel values for the selected preset. Cancel, back and
	 * outside touches only close it and clear the SessionManager save flag.
	 */
	public static class SaveDialogFragment extends DialogFragment {

		private Message saveMessage = null; 
		private ViewGroup viewGrp = null;
		private Bitmap bitmapBg = null;
		
		/**
		 * Used when the system restores the dialog; with no message, Save only closes it.
		 */
		public SaveDialogFragment () {
			viewGrp = null;
			bitmapBg = null;
		}

		public SaveDialogFragment (Handler handler) {
			super();
			// Template aimed at the fragment's save handler; Save sends a Message.obtain copy of
			// it, and only when it has a target.
			saveMessage = handler.obtainMessage(SAVE_MSG);
			viewGrp = null;
			bitmapBg = null;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			View view = null;
			try {
				if(DataController.getInstance() == null) {
					return view;
				}
				
				// The flag is set before inflating, so a recreated activity can see that the
				// dialog was showing.
				SessionManager.setShowSaveDialog(true);
				view = inflater.inflate(R.layout.savedialog, container);
				viewGrp = (ViewGroup) view;
				
				
				DisplayMetrics displayMetrics = new DisplayMetrics();
				// Screen metrics are handed to the bitmap decoder; the decoded background is kept
				// in bitmapBg and recycled in onDestroyView.
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.savedialogrootview);
				
				if(linearLayout != null) {
					if(Background.showImages()) {
						bitmapBg = DecodeBitmap.decodeSampledBitmapFromResource(getResources(),
							R.drawable.save_screen_bg, displayMetrics);
						if(bitmapBg != null){
							linearLayout.setBackgroundDrawable(new BitmapDrawable(bitmapBg));
						}
					} else {
						linearLayout.setBackgroundColor(getResources().getColor(R.color.bgcolor));
					}
				}
				
				setRetainInstance(true);

				getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				Button dismiss = (Button) view.findViewById(R.id.btnCancelSave);
				if (dismiss != null) {
					dismiss.setTypeface(FontManager.getTypefaceForEntity(getActivity()));
					dismiss.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel clears the flag and closes the dialog without sending the
							// save message.
							SessionManager.setShowSaveDialog(false);
							dismiss();
						}
					});
				}
				
				Button save = (Button) view.findViewById(R.id.btnSavePreset);
				if (save != null) {
					save.setTypeface(FontManager.getTypefaceForEntity(getActivity()));
					save.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(saveMessage != null) {
								Message msg = Message.obtain(saveMessage);
								if(msg.getTarget() != null)
									msg.sendToTarget();
							}
							SessionManager.setShowSaveDialog(false);
							dismiss();
						}
					});
				}
				
				final Dialog dialog = getDialog();
				if (dialog != null) {
					dialog.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								// Back closes the dialog without saving and consumes the key.
								dismiss();
								SessionManager.setShowSaveDialog(false);
								return true;
							}
							return false;
						}
					});
				}
			}
			catch(OutOfMemoryError e) {
				e.printStackTrace();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			return view;
		}
		
		/**
		 * Touching outside the dialog cancels it, which sends nothing, as Cancel does.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			SessionManager.setShowSaveDialog(false);
		}

		@Override
		public void onDestroyView() {
			final Dialog dialog = getDialog();
			// Keep a retained dialog from being dismissed when its view is destroyed
			if (dialog != null && getRetainInstance()) {
			    dialog.setOnDismissListener(null);
			}
			super.onDestroyView();
			if (bitmapBg != null) {
				if(!bitmapBg.isRecycled()) {
					bitmapBg.recycle();
					bitmapBg = null;
				}
			}
			// Releases the dialog's root view through Cleanup once its bitmap has been recycled.
			if(viewGrp != null) {
				View linearLayout = SaveDialogFragment.this.viewGrp.findViewById(R.id.savedialogrootview);
				if(linearLayout != null) {
					Cleanup.clean(linearLayout);
				}
			}
			viewGrp = null;
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// The controller is paused whenever the fragment leaves the foreground, and the
		// connectivity receiver is removed on the application context it was registered on.
		DataController.getInstance().pause();
		// Only a receiver that onResume registered is unregistered.
		if(mConnReceiver != null && connReceiverRegistered){
			Context appContext = getActivity().getApplicationContext();
			appContext.unregisterReceiver(mConnReceiver);
			connReceiverRegistered = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only when onActivityCreated found the channel list: current values are requested, and
		// for an online project the connectivity receiver is registered. Each registration is
		// undone by the following onPause.
		if (channelsList != null) {
			controller.getCurrentLogicalValues();
			if(ProjectManager.getInstance().getCurrentProject().getStatus() == ProjectTypeMapper.ProjectType.Online) {
				Context appContext = getActivity().getApplicationContext();
				appContext.registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				connReceiverRegistered = true;
			}
			
		}
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		if (bitmapBg != null) {
			if(!bitmapBg.isRecycled()) {
				bitmapBg.recycle();
				bitmapBg = null;
			}
		}
		
		if(viewChannelList != null) {
			viewChannelList.clear();
			viewChannelList = null;
		}
		
		if(channelsList != null) {
			channelsList = null;
		}
		
		if(viewContainer != null) {
			View view = viewContainer.findViewById(R.id.logicalnodesrootview);
			if(view != null) {
				Cleanup.clean(view);
			}
		}
		viewContainer = null;
	}

	/**
	 * Each row is built and measured with unspecified size (measure(0, 0)) and the heights are
	 * added up, then dividers for count + 1 gaps, 45 px and 50 dp are added. Example: 3 rows of
	 * 100 px, 2 px dividers, density 2 gives 300 + 8 + 45 = 353, plus 100 = 453 px. The list must
	 * already have layout params.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {

	    ListAdapter listAdapter = listView.getAdapter();
	    // check for the adapter, if not return
	    if(listAdapter!=null)
	    {
        // pre-condition
        int totalHeight 	= 0;

	        for (int i = 0; i < listAdapter.getCount(); i++)
	        {
	            // Get list view item
	            View listItem 	= listAdapter.getView(i, null, listView);
	            // measure height
	            listItem.measure(0, 0);
	            totalHeight 	+= listItem.getMeasuredHeight();
	        }

	        // Get reference for list view params using it's Layout params
	        ViewGroup.LayoutParams params = listView.getLayoutParams();

	        // Set height the sum of items heights
	        params.height 		= totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() + 1))+45;
	        params.height 		= (int) (params.height + dipToPixels(getActivity(),50));

	        listView.setLayoutParams(params);
	    }
	}

	/**
	 * Multiplies by the display density, e.g. 50 dp at density 1.5 is 75.0 px; the result is a
	 * float, which the caller truncates to int.
	 */
	public static float dipToPixels(Context context, float dipValue) {
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
	            metrics);
	}
}
