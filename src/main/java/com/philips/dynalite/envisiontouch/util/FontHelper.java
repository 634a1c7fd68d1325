/*
 * Loads typefaces for custom views from a font attribute: getTypeface reads the attribute's
 * integer value, and getTypefacePath maps that value to an .otf asset path under fonts/.
 */
package com.philips.dynalite.envisiontouch.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

public class FontHelper {
    /**
     * Reads an enum attribute at index attributeIndex. A missing value (-1) or an unknown value
     * falls back to Regular.
     */
    public static Typeface getTypeface(Context context, AttributeSet attrs, int[] attrsArray, int attributeIndex) {
        // recycle runs in finally, so the TypedArray is released even when createFromAsset throws
        // for a missing asset.
        TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);

        try {
            int font = array.getInt(attributeIndex, -1);

            String typefacePath = getTypefacePath(font);
            return Typeface.createFromAsset(context.getAssets(), typefacePath);
        } finally {
            array.recycle();
        }
    }

    /**
     * Values 0 to 3 select the four weights named in the case comments; for example, 2 gives the
     * Medium file. The -1 returned for an absent attribute takes the default branch, which logs a
     * warning and returns the Regular path.
     */
    private static String getTypefacePath(int font) {
        final String path = "fonts/";
        final String suffix = ".otf";
        switch (font) {
            case 0: // Bold
                return path + "CentraleSans-Bold" + suffix;
            case 1: // Book
                return path + "CentraleSans-Book" + suffix;
            case 2: // Medium
                return path + "CentraleSans-Medium" + suffix;
            case 3: // Regular
                return path + "CentraleSans-Regular" + suffix;
            default:
                Log.w("PhilipsFonts", "No font found, using Regular");
                return path + "CentraleSans-Regular" + suffix;

        }
    }
}
