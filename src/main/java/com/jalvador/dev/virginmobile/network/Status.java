package com.jalvador.dev.virginmobile.network;

/**
 * Status of a loaded resource.
 */
public enum Status {
    /**
     * A resource holds exactly one of these states at a time.
     */
    SUCCESS,
    ERROR,
    LOADING
}
