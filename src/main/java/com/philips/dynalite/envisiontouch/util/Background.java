package com.philips.dynalite.envisiontouch.util;

import android.os.Build;

/**
 * This class is use to decide do we show background or not for touchpanels
 */
public class Background {

    /**
     * Returns false only when product, device and brand all match this one device, which hides
     * images there. Every other device shows them.
     */
    public static boolean showImages() {
        boolean result = true;
        if (Build.PRODUCT.equalsIgnoreCase("gogear_connect_3") &&
                Build.DEVICE.equalsIgnoreCase("philips_ggc3") &&
                Build.BRAND.equalsIgnoreCase("philips")) {
            result = false;
        }

        return result;
    }

}
