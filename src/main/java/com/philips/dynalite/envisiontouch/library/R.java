package com.philips.dynalite.envisiontouch.library;

/**
 * Wrapper for resource Ids.
 */

public final class R {
    /**
     * Empty private constructor.
     */
    private R() {
    };
    
    /**
     * Class for resource ID group String.
     */
    public static final class string {
        /**
         * Private constructor.
         */
        private string() {

        };

        /** Application name. */
        public static final int app_name = 0x7f090005;
        /** Terms of use. */
        public static final int terms_of_use = 0x7f090040;
        public static final int hello=0x7f090014;
        
    }
}
