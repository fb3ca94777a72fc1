package com.jalvador.converged;

/**
 * The build's constants, as the Android build generates them for the app's namespace: this build is
 * the production flavour.
 */
public final class BuildConfig {
    public static final String FLAVOR = "prod";

    private BuildConfig() {
    }
}
