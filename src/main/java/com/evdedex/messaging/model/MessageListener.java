/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.evdedex.messaging.model;

public interface MessageListener {
}
