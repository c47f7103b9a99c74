package com.fenmeria;

/**
 * Build values read through the package name com.fenmeria; they are those of
 * com.reposkitchen.BuildConfig, the flavour this tree builds.
 */
public final class BuildConfig {
    public static final String FLAVOR = com.reposkitchen.BuildConfig.FLAVOR;
}
