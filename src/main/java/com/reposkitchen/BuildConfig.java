package com.reposkitchen;

/**
 * Build values of the kitchen flavour (the tree's flavour, "kitchenPlay"), as the Gradle build
 * generated them for the code that reads them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.reposkitchen";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "kitchenPlay";
    public static final String FLAVOR_type = "kitchenPlay";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
