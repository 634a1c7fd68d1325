/*
 * Stores the TOU_ACCEPTED flag in the private et_pref preferences file. apply updates the
 * in-memory copy at once and writes to disk in the background, so isTouAccepted sees the new value
 * straight away. It reads false until a value has been saved.
 */
package com.philips.dynalite.envisiontouch.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static final String PREF = "et_pref";
    private static final String TOU_ACCEPTED = "tou_accepted";

    public static void setTouAccepted(Context context, boolean accepted) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        preferences.putBoolean(TOU_ACCEPTED, accepted);
        preferences.apply();
    }

    public static boolean isTouAccepted (Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        return preferences.getBoolean(TOU_ACCEPTED, false);
    }
}
