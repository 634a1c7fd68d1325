/*
 * Recursively releases a view tree: each view's background drawable loses its callback, and every
 * ViewGroup cleans its children before removing them all.
 */
package com.philips.dynalite.envisiontouch.util;

import android.view.View;
import android.view.ViewGroup;

public class Cleanup {

    /**
     * A ViewGroup that rejects removeAllViews, such as an AdapterView, throws
     * UnsupportedOperationException, which is only printed. System.gc is requested after every
     * call, recursive ones included.
     */
    public static void clean(View view) {

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    clean(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (UnsupportedOperationException e) {

            e.printStackTrace();
        } finally {
            System.gc();
        }
    }
}
