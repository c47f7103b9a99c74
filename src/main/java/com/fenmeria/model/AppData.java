package com.fenmeria.model;

import android.content.res.Resources;

import java.io.File;

/**
 * The app's global state: settings loaded at start, the current user and screen, carts and
 * printer data shared between screens.
 */
public class AppData {

    public static Resources appResources;

    public static String dbName = "";

    public static File databasePath;

    /** Screen diagonal in inches; null until a screen has measured it. */
    public static Double screenSize = null;

    /** Diagonal (inches) from which a screen counts as a tablet. */
    public static double screenSizeLimit = 7.0;

    /** Puts the per-session state back to its start values (called at application start). */
    public static void resetVariables() {
    }
}
