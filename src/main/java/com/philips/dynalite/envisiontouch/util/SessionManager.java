/*
 * Holds process-wide session state in static fields: two dialog flags, both false at start, and an
 * ACManager, null until set. Every method is static, so all callers share the same values. The
 * flags are Boolean objects, so a null stored by a setter is returned as null.
 */
package com.philips.dynalite.envisiontouch.util;

public class SessionManager {
    private static Boolean bShowSettingsDialog = false;
    private static Boolean bShowSaveDialog = false;
    private static ACManager acMngr = null;

    public SessionManager() {

    }

    public static void setShowSettingsDialog(Boolean bVal) {
        bShowSettingsDialog = bVal;
    }

    public static Boolean showSettingsDialog() {

        return bShowSettingsDialog;
    }

    public static void setShowSaveDialog(Boolean bVal) {
        bShowSaveDialog = bVal;
    }

    public static Boolean showSaveDialog() {

        return bShowSaveDialog;
    }

    public static void setACManager(ACManager val) {
        acMngr = val;
    }

    public static ACManager getACManager() {

        return acMngr;
    }
}
