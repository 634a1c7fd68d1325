package com.philips.dynalite.envisiontouch.util;

import android.content.res.Configuration;
import android.content.res.Resources;

public class OrientationHandler {

    // Returns true for small and normal screen sizes, where the orientation should be restricted

    public static boolean restrictOrientation(Resources resources) {

        Configuration config = resources.getConfiguration();

        // Masks out the size bits; large and xlarge screens return false.
        return ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) ||
                ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

    }
}
