package com.evdedex.infra.utils;

public enum EncryptionVersion {
    NONE,
    VERSION_1;

    /**
     * Computed once so that lookups do not copy the array that values() returns on every call.
     */
    public static final EncryptionVersion[] cachedValues = values();

    /**
     * Get efficiently the relevant EncryptionVersion on it's ordinal or VERSION_1 otherwise
     *
     * @param ordinal EncryptionVersions.ordinal
     * @return {@link EncryptionVersion}
     */
    public static EncryptionVersion fromOrdinal(int ordinal) {
        // Any ordinal outside 0..1 maps to VERSION_1, not NONE. For example, fromOrdinal(5)
        // returns VERSION_1.
        if (ordinal >= 0 && ordinal < cachedValues.length) {
            return cachedValues[ordinal];
        } else {
            return VERSION_1;
        }
    }
}
