/*
 * Single shared holder for settings. Fade levels and the show-all-areas choice live in
 * SharedPreferences supplied from outside, while the temperature mode is kept only in memory.
 * setSharedPref and setSharedPrefEditor must be called first; until then the setters do nothing
 * and the getters return their fallbacks. Writes use commit, which saves synchronously.
 */
package com.philips.dynalite.envisiontouch.util;

import android.content.SharedPreferences;

public class SettingsManager {

	/**
	 * The three allowed values of the show-all-areas setting.
	 */
	public static final int SHOW_ALWAYS = 0;
	public static final int NEVER_SHOW = 1;
	public static final int SHOW_IN_CASE_COMMON_EXISTS = 2;
	private static SettingsManager settingsManager;
	private final String PRESET_FADE_LEVEL = "preset_fade_level";
	private final String DEVICE_FADE_LEVEL = "device_fade_level";
	private final String SHOW_ALL_AREAS = "show_all_areas";
	private SharedPreferences.Editor sharedPrefEditor = null;
	private SharedPreferences sharedPreferences = null;
	private final int celsius = 0;
	private final int fahrenheit = 1;
	private int tempMode = celsius;

	
	private SettingsManager () {
		
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SettingsManager getInstance () {
		if (settingsManager == null)
			settingsManager = new SettingsManager ();
		
		return settingsManager;
	}
	
	public void setPresetFadeLevel (int level) {
		if (sharedPrefEditor != null) {
			sharedPrefEditor.putInt(PRESET_FADE_LEVEL, level);
			sharedPrefEditor.commit();
		}
	}
	
	/**
	 * Returns 0 both when no preferences are set and when the key was never stored.
	 */
	public int getPresetFadeLevel() {
		if (sharedPreferences != null) {
			return sharedPreferences.getInt(PRESET_FADE_LEVEL, 0);
		}
		return 0;
	}
	
	public void setDeviceFadeLevel (int level) {
		if (sharedPrefEditor != null) {
			sharedPrefEditor.putInt(DEVICE_FADE_LEVEL, level);
			sharedPrefEditor.commit();
		}
	}
	
	public int getDeviceFadeLevel() {
		if (sharedPreferences != null) {
			return sharedPreferences.getInt(DEVICE_FADE_LEVEL, 0);
		}
		return 0;
	}

    public void setAllAreasSetting(int level) {
        if(sharedPrefEditor  != null) {
            sharedPrefEditor.putInt(SHOW_ALL_AREAS, level);
            sharedPrefEditor.commit();
        }
    }

    /**
     * The fallbacks differ: with preferences set but no stored value the result is
     * SHOW_IN_CASE_COMMON_EXISTS, and with no preferences at all it is SHOW_ALWAYS.
     */
    public int getAllAreasSetting() {
        if(sharedPreferences != null) {
            return sharedPreferences.getInt(SHOW_ALL_AREAS, SHOW_IN_CASE_COMMON_EXISTS);
        }
        return SHOW_ALWAYS;
    }
	
	public void setSharedPrefEditor (SharedPreferences.Editor sharedPrefEditor) {
		this.sharedPrefEditor = sharedPrefEditor;
	}
	
	public void setSharedPref(SharedPreferences sharedPrefs) {
		this.sharedPreferences = sharedPrefs;
	}
	
	public SharedPreferences getSharedPref() {
		return this.sharedPreferences;
	}
	
	public SharedPreferences.Editor getSharedEditor () {
		return this.sharedPrefEditor;
	}
	
	/**
	 * The editor must be set first, or this throws NullPointerException. It removes every key in
	 * the editor's preferences, not only the keys above.
	 */
	public void clearSettings() {
		sharedPrefEditor.clear();
		sharedPrefEditor.commit();
	}

	/**
	 * True selects fahrenheit (1) and false selects celsius (0); a null argument throws
	 * NullPointerException when unboxed. The mode is never saved, so a new instance starts at
	 * celsius.
	 */
	public void setTempMode( Boolean fMode )
	{
		if( fMode == true )
			tempMode = fahrenheit;
		else
			tempMode = celsius;
	}

	public int getTempMode()
	{
		return( tempMode );
	}

}
