/*
 * Caches three typefaces loaded from assets in static fields, so each is created on first request
 * and then shared across the process. The entity and header getters load the same asset but keep
 * separate instances. The class also exposes fixed shadow offsets and a shadow radius.
 */
package com.philips.dynalite.envisiontouch.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

	private static Typeface entityTf;

    private static Typeface selectedEntityTf;

	private static Typeface headerTf;

	private static final int shadowDistanceX = 0;
	private static final int shadowDistanceY = 2;
	private static final double shadowRadius = 0.03;

	/**
	 * The context is used only on the first call, to reach the assets.
	 */
	public static Typeface getTypefaceForEntity(Context context) {
		if(entityTf == null) {
			entityTf = Typeface.createFromAsset(context.getAssets(), "GIL_____.TTF");
		}
		return entityTf;
	}

    public static Typeface getTypefaceForSelectedEntity(Context context) {
        if(selectedEntityTf == null) {
            selectedEntityTf = Typeface.createFromAsset(context.getAssets(), "GILI____.TTF");
        }
        return selectedEntityTf;
    }

    public static Typeface getTypefaceForHeader(Context context) {
		if(headerTf == null) {
			headerTf = Typeface.createFromAsset(context.getAssets(), "GIL_____.TTF");
		}
		return headerTf;
	}

    public static double getSelectedShadowRadius() {
        return shadowRadius;
    }

    public static int getShadowDistanceX() {
        return shadowDistanceX;
    }

    public static int getShadowDistanceY() {
        return shadowDistanceY;
    }

}
