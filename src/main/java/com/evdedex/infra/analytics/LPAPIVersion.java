package com.evdedex.infra.analytics;

/**
 * The generation of the SDK entry point a call came through, reported with its analytics.
 */
public enum LPAPIVersion {
    VERSION_1(1),
    VERSION_2(2),
    VERSION_3(3);

    public final int value;

    LPAPIVersion(int value) {
        this.value = value;
    }
}
