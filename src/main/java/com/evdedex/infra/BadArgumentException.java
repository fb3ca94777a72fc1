package com.evdedex.infra;

/**
 * Thrown when a value given to the SDK can't be used.
 */
public class BadArgumentException extends Exception {
    public BadArgumentException(String message) {
        super(message);
    }
}
