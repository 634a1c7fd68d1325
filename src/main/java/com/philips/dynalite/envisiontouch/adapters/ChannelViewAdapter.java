/*
 * Binds a list of lighting and climate channels to list rows and pushes user edits back through
 * the data controller. The constructor seeds per-position lists of toggle, brightness, hue,
 * saturation and warm/cool values from each channel's logical channels. getView picks a layout by
 * channel type, refreshes those lists from the current logical channel levels, and moves the
 * values onto toggles, seek bars or a thermostat. Row widgets carry their position in tags, and
 * for warm/cool and RGB rows also their holder; the listeners read these back to find the channel,
 * rewrite its logical channel levels or temperature, and send the channels to DataController. Seek
 * bar changes are acted on only when the user stops dragging.
 */
package com.philips.dynalite.envisiontouch.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.philips.dynalite.envisiontouch.R;
import com.philips.dynalite.envisiontouch.data.controller.ControllerManager;
import com.philips.dynalite.envisiontouch.data.controller.DataController;
import com.philips.dynalite.envisiontouch.library.datamodel.ChannelType;
import com.philips.dynalite.envisiontouch.library.datamodel.LogicalChannel;
import com.philips.dynalite.envisiontouch.util.RGBHelper;
import com.philips.dynalite.envisiontouch.util.SessionManager;
import com.philips.dynalite.envisiontouch.util.SettingsManager;
import com.philips.dynalite.envisiontouch.util.TemperatureConverter;
import com.philips.dynalite.envisiontouch.util.ViewChannel;
import com.philips.dynalite.envisiontouch.util.ViewChannelType;
import com.philips.dynalite.envisiontouch.util.WarmCool;
import com.philips.dynalite.envisiontouch.util.WarmCoolManager;
import com.philips.dynalite.envisiontouch.view.Thermostat;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for Channel view objects.
 */
public class ChannelViewAdapter extends ArrayAdapter<ViewChannel> {

	/**
	 * Used only to reach resources when painting each row's background.
	 */
	private Context mContext;
	/**
	 * The same list handed to ArrayAdapter, so positions here match the adapter's item positions.
	 */
	private List<ViewChannel> channelsList;
	private LayoutInflater mInflater;
	/**
	 * These lists run parallel to channelsList, one entry per position, and getView overwrites
	 * them from the logical channels each time a row is bound.
	 */
	private List<Integer> mBrightnessValues;
	private List<Integer> mWCValues;
	private List<Integer> mHueValues;
	private List<Integer> mSaturationValues;
	private List<Boolean> mToggleState;
	
	/**
	 * Descriptions are compared case-insensitively, so a logical channel is recognised as warm or
	 * cool even when its ChannelType is neither WARM_WHITE nor COOL_WHITE.
	 */
	private final String WARM_WHITE = "warm";
	private final String COOL_WHITE = "cool";
	/**
	 * Indexes into the array built by getRGBValue.
	 */
	private final int red = 0;
	private final int green = 1;
	private final int blue = 2;
	/**
	 * Indexes into the two-element array returned by getWCValues.
	 */
	private final int warmcool = 0;
	private final int scale = 1;

	public ChannelViewAdapter(Context context, int textViewResourceId,
			List<ViewChannel> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.channelsList = objects;
		mInflater = LayoutInflater.from(context);

		mToggleState = new ArrayList<Boolean>();
		mBrightnessValues = new ArrayList<Integer>();
		mHueValues = new ArrayList<Integer>();
		mSaturationValues = new ArrayList<Integer>();
		mWCValues = new ArrayList<Integer>();

		for (ViewChannel channel : channelsList) {
			// All channels other than WARM COOL and RGB will have only one
			// logical channel.

			int channelValue = channel.getLogicalChannels().get(0).getLevel();
			// get(0) requires every channel to have at least one logical channel. A channel starts
			// switched on whenever that first logical channel has a nonzero level.
			mToggleState.add(channelValue != 0);

			mHueValues.add(0);
			mSaturationValues.add(0);
			mWCValues.add(0);

			// Default, AC and relay channels store the raw level of the first logical channel as
			// their brightness.
			if (channel.getChannelType() == ViewChannelType.DEFAULT
					|| channel.getChannelType() == ViewChannelType.AC
					|| channel.getChannelType() == ViewChannelType.RELAY) {
				mBrightnessValues.add(channelValue);
			} else if (channel.getChannelType() == ViewChannelType.RGB) {
				float[] hsvArray = getHSVFromRGB(channel);
				mHueValues.add((int) hsvArray[0]);
				// RGBToHSV yields saturation and value between 0 and 1. Multiplying by 10 and
				// truncating maps them to whole seek bar steps, so 0.57 becomes 5. Hue stays in
				// degrees and is only truncated, so 210.7 becomes 210.
				mSaturationValues.add((int) (hsvArray[1] * 10f));
				mBrightnessValues.add((int) (hsvArray[2] * 10f));
			} else if (channel.getChannelType() == ViewChannelType.WARM_COOL) {
				int[] wcValues = getWCValues(channel);
				mWCValues.add(wcValues[warmcool]);
				mBrightnessValues.add(wcValues[scale]);
			}
		}
	}

	/**
	 * Scans every logical channel for the warm and cool levels, matching each by type or by
	 * description. A missing level stays 0, and a later match overwrites an earlier one. The pair
	 * goes to WarmCoolManager, which returns the warm/cool slider position (index warmcool) and
	 * the intensity slider position (index scale).
	 */
	private int[] getWCValues(ViewChannel channel) {

		int[] wcValues = new int[2];

		int warm = 0;
		int cool = 0;

		for (LogicalChannel lc : channel.getLogicalChannels()) {
			if (lc.getType() == ChannelType.COOL_WHITE
					|| lc.getDescription().equalsIgnoreCase(COOL_WHITE)) {
				cool = lc.getLevel();

			} else if (lc.getType() == ChannelType.WARM_WHITE
					|| lc.getDescription().equalsIgnoreCase(WARM_WHITE)) {
				warm = lc.getLevel();

			}
		}

		wcValues[warmcool] = WarmCoolManager.getWarmCoolSliderValue(warm, cool);
		wcValues[scale] = WarmCoolManager.getIntensitySliderValue(warm, cool);
		return wcValues;
	}

	/**
	 * Collects red, green and blue from the logical channels, converting each level with
	 * RGBHelper. Other channel types are ignored, and any absent colour stays 0. Color.RGBToHSV
	 * then fills in hue in degrees and saturation and value as fractions, the form that the
	 * constructor and getView scale onto seek bars.
	 */
	private float[] getHSVFromRGB(ViewChannel channel) {
		int R = 0, G = 0, B = 0;
		for (LogicalChannel lc : channel.getLogicalChannels()) {
			switch (lc.getType()) {
			case RED:
				R = RGBHelper.channelLevelPercentageToRGB(lc.getLevel());
				break;
			case BLUE:
				B = RGBHelper.channelLevelPercentageToRGB(lc.getLevel());
				break;
			case GREEN:
				G = RGBHelper.channelLevelPercentageToRGB(lc.getLevel());
				break;
			}
		}
		float[] hsv = { 0.0f, 0.0f, 0.0f };
		Color.RGBToHSV(R, G, B, hsv);
		return hsv;
	}

	/**
	 * Returning the list size pairs with getItemViewType returning the position, so each row gets
	 * its own view type; an empty list still counts one type, the least a list view takes.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, channelsList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is reused only if convertView's holder was built for the same channel type.
		// Otherwise a fresh layout is inflated, and its widgets are looked up once into a new
		// holder.
		ChannelViewHolder holder = null;
		if (convertView != null) {
			holder = (ChannelViewHolder) convertView.getTag();
		}
		ViewChannelType channelType = channelsList.get(position).getChannelType();
		// The cast and type check rely on every view built here carrying its holder as its tag,
		// which is set just below.
		if (convertView == null || holder.viewChannelType != channelType) {
			holder = new ChannelViewHolder();
			switch (channelType) {
			case DEFAULT:
				convertView = mInflater.inflate(R.layout.defaultchannelview,
						null);
				holder.imgChannelIcon = (ImageView) convertView
						.findViewById(R.id.imgChannelIcon);
				holder.txtChannelName = (TextView) convertView
						.findViewById(R.id.txtChannelName);
				holder.toggleBtnOnOff = (ToggleButton) convertView
						.findViewById(R.id.toggleBtnOnOff);
				holder.seekbarBrightness = (SeekBar) convertView
						.findViewById(R.id.seekBarBrightnessLevel);
				// Default rows send the raw seek bar progress as the channel level.
				holder.seekbarBrightness
						.setOnSeekBarChangeListener(mOnBrightnessSeekBarChangedListener);
				holder.channelLevel = (TextView) convertView.findViewById(R.id.txtChannelDesc);
				break;
			case RELAY:
				convertView = mInflater
						.inflate(R.layout.relaychannelview, null);
				holder.imgChannelIcon = (ImageView) convertView
						.findViewById(R.id.imgChannelIcon);
				holder.txtChannelName = (TextView) convertView
						.findViewById(R.id.txtChannelName);
				holder.toggleBtnOnOff = (ToggleButton) convertView
						.findViewById(R.id.toggleBtnOnOff);
				break;
			case RGB:
				convertView = mInflater.inflate(R.layout.rgbchannelview, null);
				holder.imgChannelIcon = (ImageView) convertView
						.findViewById(R.id.imgChannelIcon);
				holder.txtChannelName = (TextView) convertView
						.findViewById(R.id.txtChannelName);
				holder.toggleBtnOnOff = (ToggleButton) convertView
						.findViewById(R.id.toggleBtnOnOff);
				holder.seekbarChannelLevel = (SeekBar) convertView
						.findViewById(R.id.seekBarRGBHue);
				holder.seekbarBrightness = (SeekBar) convertView
						.findViewById(R.id.seekBarBrightnessLevel);
				holder.seekbarRGBSaturation = (SeekBar) convertView
						.findViewById(R.id.seekBarRGBSaturationLevel);
				// RGB rows use three bars: hue in seekbarChannelLevel, plus saturation and value.
				// Each bar's listener reads the other two through the holder tag.
				holder.seekbarBrightness
						.setOnSeekBarChangeListener(mOnRGBValueChangedListener);
				holder.seekbarChannelLevel
						.setOnSeekBarChangeListener(mOnRGBHueChangedListener);
				holder.seekbarRGBSaturation
						.setOnSeekBarChangeListener(mOnRGBSaturationChangedListener);
				break;
			case WARM_COOL:
				convertView = mInflater.inflate(R.layout.warmcoolchannelview,
						null);

				holder.imgChannelIcon = (ImageView) convertView
						.findViewById(R.id.imgChannelIcon);
				holder.txtChannelName = (TextView) convertView
						.findViewById(R.id.txtChannelName);
				holder.toggleBtnOnOff = (ToggleButton) convertView
						.findViewById(R.id.toggleBtnOnOff);
				holder.seekbarChannelLevel = (SeekBar) convertView
						.findViewById(R.id.seekBarWarmCoolLight);
				holder.seekbarBrightness = (SeekBar) convertView
						.findViewById(R.id.seekBarBrightnessLevel);
				// On warm/cool rows, seekbarChannelLevel holds the warm/cool balance and
				// seekbarBrightness holds the intensity.
				holder.seekbarChannelLevel
						.setOnSeekBarChangeListener(mOnWCSeekBarChangedListener);
				holder.seekbarBrightness
						.setOnSeekBarChangeListener(mOnWCBrightnessSeekBarChangedListener);
				break;
			// AC rows have no toggle or seek bars, only the thermostat, so their holder leaves
			// those fields null.
			case AC:
				convertView = mInflater.inflate(R.layout.acchannelview, null);
				holder.imgChannelIcon = (ImageView) convertView.findViewById(R.id.imgACChannelIcon);
				holder.txtChannelName = (TextView) convertView.findViewById(R.id.txtACChannelName);
				holder.thermostat = (Thermostat) convertView.findViewById(R.id.acThermostat); 
				break;
			}
			
			// Recording the type lets the check above tell whether a reused view fits this
			// position.
			holder.viewChannelType = channelType;
			convertView.setTag(holder);
		}

		if (holder.toggleBtnOnOff != null) {
			// Re-tagging on every bind keeps the shared click handler pointed at this row's
			// current position.
			holder.toggleBtnOnOff.setOnClickListener(mOnToggleBtnClick);
			holder.toggleBtnOnOff.setTag(position);
		}

		// The icon and name views are looked up for every type, so this runs for all rows, AC
		// included.
		holder.imgChannelIcon.setBackgroundResource(channelsList.get(position)
				.getIconImageDrawable());
		holder.txtChannelName.setText(channelsList.get(position)
				.getChannelName());
		ViewChannel channel = channelsList.get(position);
		ArrayList<LogicalChannel> lChannels = channel.getLogicalChannels();

		// Get the logical channels and then update the seekbar values.
		if (channelType != ViewChannelType.AC )
		{
			if ( channelType == ViewChannelType.DEFAULT){
				
				// This plain tag is what mOnBrightnessSeekBarChangedListener casts back to a
				// position.
				holder.seekbarBrightness.setTag(position);
				LogicalChannel lc = lChannels.get(0);
				mBrightnessValues.set(position, lc.getLevel());
				mToggleState.set(position, lc.getLevel() == 0 ? false : true);
				holder.seekbarBrightness.setProgress(mBrightnessValues.get(position));
				// if it is thermostat change the text of channel level to fan speed for AC
				if(lc.getType() == ChannelType.FAN || lc.getDescription().equalsIgnoreCase(ViewChannelType.AC.toString())){
					holder.channelLevel.setText(R.string.fanspeed);
				}
				
			} else if ( channelType == ViewChannelType.RELAY){
				// Relay rows have no seek bar, so only the toggle state is refreshed from the
				// first logical channel.
				if (lChannels != null && !lChannels.isEmpty()) {
					LogicalChannel lc = lChannels.get(0);
					if (lc != null) {					
						Log.d("Values","channel value "+(lc.getLevel() != 0));
						mToggleState.set(position, lc.getLevel() == 0 ? false : true );					
					}
				}
				
			} else if (channelType == ViewChannelType.WARM_COOL) {
				// Keyed tags hold both the holder and the position, because a warm/cool listener
				// needs the partner bar as well as the channel.
				holder.seekbarBrightness.setTag(R.string.holdertag, holder);
				holder.seekbarBrightness.setTag(R.string.channeltag, position);
				holder.seekbarChannelLevel.setTag(R.string.channeltag, position);
				holder.seekbarChannelLevel.setTag(R.string.holdertag, holder);

				int[] wcValues = getWCValues(channel);
				mWCValues.set(position, wcValues[warmcool]);
				mBrightnessValues.set(position, wcValues[scale]);
				// The switch shows on whenever intensity is above zero, whatever the warm/cool
				// balance.
				mToggleState.set(position, wcValues[scale] != 0);
				holder.seekbarChannelLevel.setProgress(mWCValues
						.get(position));

				holder.seekbarBrightness.setProgress(mBrightnessValues
						.get(position));
			} else if (channelType == ViewChannelType.RGB) {
				holder.seekbarBrightness.setTag(R.string.holdertag, holder);
				holder.seekbarBrightness.setTag(R.string.channeltag, position);
				holder.seekbarChannelLevel.setTag(R.string.channeltag, position);
				holder.seekbarChannelLevel.setTag(R.string.holdertag, holder);
				holder.seekbarRGBSaturation.setTag(R.string.channeltag, position);
				holder.seekbarRGBSaturation.setTag(R.string.holdertag, holder);
				// Uses the same HSV scaling as the constructor: hue stays in degrees, and
				// saturation and value become tenths.
				float[] rgbValues = getHSVFromRGB(channel);
				mHueValues.set(position, (int) rgbValues[0]);
				mSaturationValues.set(position, (int) (rgbValues[1] * 10));
				mBrightnessValues.set(position, (int) (rgbValues[2] * 10));
				int hue = mHueValues.get(position);
				int saturation = mSaturationValues.get(position);
				int brightness = mBrightnessValues.get(position);
				// The switch shows off only when hue, saturation and value all truncate to 0.
				mToggleState.set(position,
						(hue == 0 && saturation == 0 && brightness == 0) ? false
								: true);
				holder.seekbarChannelLevel.setProgress(hue);
				holder.seekbarRGBSaturation.setProgress(saturation);

				holder.seekbarBrightness.setProgress(brightness);
			}
			// Every non-AC layout has a toggle, so toggleBtnOnOff is set when this line is
			// reached.
			holder.toggleBtnOnOff.setChecked(mToggleState.get(position));
		} else {
			final Thermostat tstat = holder.thermostat;
			tstat.setTag(Integer.valueOf(position));
			
			// The thermostat's scale and level are applied once, after the next layout pass. The
			// listener removes itself first so that later layouts do not repeat it.
			ViewTreeObserver observer = tstat.getViewTreeObserver();
	        if(observer.isAlive())
	        {
	        	observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
					@Override
					public void onGlobalLayout() {
						tstat.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// Temp mode 0 shows Celsius. Any other value shows Fahrenheit, converted
						// from the Celsius level held by the AC manager.
						int tempMode = SettingsManager.getInstance().getTempMode(); 
						
						double level = 0;
						if( tempMode == 0){
							tstat.setScale(Thermostat.Scale.CENTIGRADE);
							level = SessionManager.getACManager().getTemperatureLevel();
						}
						else{
							tstat.setScale(Thermostat.Scale.FAHRENHEIT);
							level = TemperatureConverter.convertCelsiusToFahrenheit(SessionManager.getACManager().getTemperatureLevel() );
						}
						tstat.setLevel(level);
					}
	        	});
	        }	        	
			
			tstat.setThermostatChangeListener(mOnThermostatChangeListener);
		}

		// The background is reset on each bind, so reused rows all get the same colour.
		convertView.setBackgroundColor(mContext.getResources().getColor(
				R.color.color_preset_bg_unselected));
		return convertView;
	}

	/**
	 * A Fahrenheit reading is converted back to Celsius, so the value stored in the AC manager and
	 * in the logical channels is in Celsius. That temperature is then set on every logical channel
	 * of the row's channel and sent for the selected entity.
	 */
	private Thermostat.ThermostatChangeListener mOnThermostatChangeListener = new Thermostat.ThermostatChangeListener() {
		
		@Override
		public void onProgressChanged(Thermostat thermostat, double temperature) {
			ControllerManager controller = DataController.getInstance();

			Integer position = (Integer) thermostat.getTag();
			ViewChannel channel = channelsList.get(position);
			double temperatureValue = temperature;
			
			if (thermostat.getCurrentMode() == Thermostat.Scale.FAHRENHEIT){
				temperatureValue = TemperatureConverter.convertFahrenheitToCelsius(temperatureValue);
			}
					
			SessionManager.getACManager().setTemperatureLevel( temperatureValue );
			
			ArrayList<LogicalChannel> lChannels = channel.getLogicalChannels();
			for (LogicalChannel lc : lChannels) {
				lc.setTemperature(temperatureValue);
				
				controller.setAreaTemperature(controller.getSelectedEntity(), lc);
			}
		}
	};
	
	/**
	 * Unchecking sets every logical channel to 0. Checking sets 100 only on channels currently at
	 * 0 and leaves the others at their level, so a warm channel at 40 and a cool one at 0 become
	 * 40 and 100. Only channels whose level actually changed are sent to the controller.
	 */
	private View.OnClickListener mOnToggleBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ControllerManager controller = DataController.getInstance();

			Integer position = (Integer) view.getTag();

			ViewChannel channel = channelsList.get(position);
			ArrayList<LogicalChannel> lChannels = channel.getLogicalChannels();

			for (LogicalChannel lc : lChannels) {
				int prev = lc.getLevel();
				if (!((ToggleButton) view).isChecked())
					lc.setLevel(0);
				else if (lc.getLevel() == 0) {
					lc.setLevel(100);
				}
				if (prev != lc.getLevel()) {
					controller.setEntity(lc);
				}
			}
		}
	};

	/** Listener for Seek Bar Brightness value changes. */
	private SeekBar.OnSeekBarChangeListener mOnBrightnessSeekBarChangedListener = new SeekBar.OnSeekBarChangeListener() {

		// Acts on release only: the progress is written straight into the first logical channel's
		// level and sent, so intermediate drag positions are never sent.
		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			ControllerManager controller = DataController.getInstance();

			Integer position = (Integer) seekbar.getTag();
			ViewChannel channel = channelsList.get(position);
			ArrayList<LogicalChannel> lChannels = channel.getLogicalChannels();
			LogicalChannel lc = lChannels.get(0);
			if (lc != null) {
				lc.setLevel(seekbar.getProgress());
				controller.setEntity(lc);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
		}

	};
	/** Listener for Seek Bar WC wheel changes. */
	private SeekBar.OnSeekBarChangeListener mOnWCSeekBarChangedListener = new SeekBar.OnSeekBarChangeListener() {

		// Reads the intensity bar through the holder tag, so both sliders reach setWCControl
		// together.
		@Override
		public void onStopTrackingTouch(SeekBar seekBarWarmCool) {
			SeekBar seekBarWCBrightness = ((ChannelViewHolder) seekBarWarmCool
					.getTag(R.string.holdertag)).seekbarBrightness;
			Integer position = (Integer) seekBarWarmCool
					.getTag(R.string.channeltag);
			setWCControl(seekBarWarmCool, seekBarWCBrightness, position);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

	};

	/**
	 * Both slider positions go to WarmCoolManager to get separate cool and warm percentages.
	 * Afterwards every logical channel of the row is sent to the controller, including any that
	 * matched neither warm nor cool and kept its level.
	 */
	private void setWCControl(SeekBar seekBarWarmCool,
			SeekBar seekBarWCBrightness, int position) {
		ControllerManager controller = DataController.getInstance();
		ViewChannel channel = channelsList.get(position);
		ArrayList<LogicalChannel> lChannels = channel.getLogicalChannels();

		for (LogicalChannel lc : lChannels) {
			if (lc.getType() == ChannelType.COOL_WHITE
					|| lc.getDescription().equalsIgnoreCase(COOL_WHITE)) {
				lc.setLevel(WarmCoolManager.getWCPercentageFromSliderValue(
						seekBarWarmCool.getProgress(),
						seekBarWCBrightness.getProgress(), WarmCool.COOL));

			} else if (lc.getType() == ChannelType.WARM_WHITE
					|| lc.getDescription().equalsIgnoreCase(WARM_WHITE)) {
				lc.setLevel(WarmCoolManager.getWCPercentageFromSliderValue(
						seekBarWarmCool.getProgress(),
						seekBarWCBrightness.getProgress(), WarmCool.WARM));

			}
			controller.setEntity(lc);
		}
	}

	/** Listener for Seek Bar Warm Cool Brightness wheel changes. */
	private SeekBar.OnSeekBarChangeListener mOnWCBrightnessSeekBarChangedListener = new SeekBar.OnSeekBarChangeListener() {

		// Mirrors the warm/cool listener: it fetches the balance bar through the holder, so the
		// same pair of bars reaches setWCControl.
		@Override
		public void onStopTrackingTouch(SeekBar seekBarWarmCoolBrightness) {
			SeekBar seekBarWarmCool = ((ChannelViewHolder) seekBarWarmCoolBrightness
					.getTag(R.string.holdertag)).seekbarChannelLevel;
			Integer position = (Integer) seekBarWarmCoolBrightness
					.getTag(R.string.channeltag);
			setWCControl(seekBarWarmCool, seekBarWarmCoolBrightness, position);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

	};

	/** Listener for Seek Bar Hue wheel changes. */
	private SeekBar.OnSeekBarChangeListener mOnRGBHueChangedListener = new SeekBar.OnSeekBarChangeListener() {

		// Each of the three RGB listeners gathers all three bars from the holder, so releasing any
		// one of them recomputes the full colour.
		@Override
		public void onStopTrackingTouch(SeekBar seekbarHue) {
			Integer position = (Integer) seekbarHue
					.getTag(R.string.channeltag);
			ChannelViewHolder holder = (ChannelViewHolder) seekbarHue
					.getTag(R.string.holdertag);
			SeekBar seekBarSaturation = holder.seekbarRGBSaturation;
			SeekBar seekbarValue = holder.seekbarBrightness;
			setRGBControl(seekbarHue, seekBarSaturation, seekbarValue, position);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

	};

	/** Listener for Seek Bar Saturation level wheel changes. */
	private SeekBar.OnSeekBarChangeListener mOnRGBSaturationChangedListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBarSaturation) {

			Integer position = (Integer) seekBarSaturation
					.getTag(R.string.channeltag);
			ChannelViewHolder holder = (ChannelViewHolder) seekBarSaturation
					.getTag(R.string.holdertag);
			SeekBar seekbarHue = holder.seekbarChannelLevel;
			SeekBar seekbarValue = holder.seekbarBrightness;
			setRGBControl(seekbarHue, seekBarSaturation, seekbarValue, position);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

	};

	/** Listener for Seek Bar Value level wheel changes. */
	private SeekBar.OnSeekBarChangeListener mOnRGBValueChangedListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBarValue) {

			Integer position = (Integer) seekBarValue
					.getTag(R.string.channeltag);
			ChannelViewHolder holder = (ChannelViewHolder) seekBarValue
					.getTag(R.string.holdertag);
			SeekBar seekBarSaturation = holder.seekbarRGBSaturation;
			SeekBar seekbarHue = holder.seekbarChannelLevel;
			setRGBControl(seekbarHue, seekBarSaturation, seekBarValue, position);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

	};

	/**
	 * HSVToColor packs the colour into one int. Its 0 to 255 components are converted by RGBHelper
	 * into channel levels, stored at indexes red, green and blue.
	 */
	private float[] getRGBValue(float[] hsvArray) {
		float rgbArray[] = new float[3];
		int color = Color.HSVToColor(hsvArray);
		rgbArray[red] = RGBHelper.channelLevelRGBToPercentage(Color.red(color));
		rgbArray[green] = RGBHelper.channelLevelRGBToPercentage(Color.green(color));
		rgbArray[blue] = RGBHelper.channelLevelRGBToPercentage(Color.blue(color));

		return rgbArray;
	}

	/**
	 * Undoes the seek bar scaling before conversion: saturation progress 5 and value progress 10
	 * become 0.5 and 1.0, while hue progress is used directly as degrees. Levels are rounded to
	 * whole numbers, and every logical channel of the row is sent, changed or not.
	 */
	private void setRGBControl(SeekBar seekbarHue, SeekBar seekBarSaturation,
			SeekBar seekbarValue, Integer position) {
		ControllerManager controller = DataController.getInstance();
		float hueValue = seekbarHue.getProgress();
		float saturationValue = (float) seekBarSaturation.getProgress() / 10;
		float brightnessValue = (float) seekbarValue.getProgress() / 10;
		ViewChannel channel = channelsList.get(position);
		ArrayList<LogicalChannel> lChannels = channel.getLogicalChannels();
		float[] rgbValues = getRGBValue(new float[] { hueValue,
				saturationValue, brightnessValue });
		for (LogicalChannel lc : lChannels) {
			switch (lc.getType()) {
			case RED:
				lc.setLevel(Math.round(rgbValues[red]));

				break;
			case BLUE:
				lc.setLevel(Math.round(rgbValues[blue]));

				break;
			case GREEN:
				lc.setLevel(Math.round(rgbValues[green]));

				break;
			}
			controller.setEntity(lc);
		}

	}

	/**
	 * Together with getViewTypeCount, one type per position means the list view only offers a row
	 * its own recycled view.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	/**
	 * Caches looked-up widgets per row, and fields a layout lacks stay null. Relay rows fill only
	 * icon, name and toggle, and AC rows only icon, name and thermostat. channelLevel is the level
	 * caption on default rows.
	 */
	private static class ChannelViewHolder {
		public TextView channelLevel;
		public SeekBar seekbarBrightness;
		public ToggleButton toggleBtnOnOff;
		public ImageView imgChannelIcon;
		public TextView txtChannelName;
		public ViewChannelType viewChannelType;
		public SeekBar seekbarRGBSaturation;
		public SeekBar seekbarChannelLevel;
		public Thermostat thermostat;
	}
}
