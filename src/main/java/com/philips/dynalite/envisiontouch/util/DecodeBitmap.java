package com.philips.dynalite.envisiontouch.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes a background image no larger than the display needs.
 */
public class DecodeBitmap {

    /**
     * Reads the image's bounds first, then decodes it with the largest power-of-two sample size
     * that keeps it at least as large as the display in both directions.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, DisplayMetrics metrics) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        int sampleSize = 1;
        // Example: a 4000x3000 image on a 1000x700 display gives 2, then 4 (1000x750), and stops
        // there because 4000/8 = 500 < 1000.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }

        options.inSampleSize = sampleSize;
        // Reset, or the second call would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
