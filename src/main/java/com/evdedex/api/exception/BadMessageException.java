package com.evdedex.api.exception;

/**
 * Thrown when a message event in a service answer can't be read.
 */
public class BadMessageException extends Exception {
    public BadMessageException(String message) {
        super(message);
    }
}
