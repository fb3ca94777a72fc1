package com.evdedex.api.exception;

/**
 * Thrown when a conversation in a service answer can't be read.
 */
public class BadConversationException extends Exception {
    public BadConversationException(String message) {
        super(message);
    }
}
