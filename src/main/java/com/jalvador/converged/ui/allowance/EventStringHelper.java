/*
 * Appends an event and a separator char to the given builder, which it mutates, and returns the
 * whole accumulated text.
 */
package com.jalvador.converged.ui.allowance;

import com.jalvador.converged.core.DataEvent;

public final class EventStringHelper {
    public static String appendEventToString(StringBuilder loggingText, DataEvent dataEvent, char c) {
        loggingText.append(dataEvent);
        loggingText.append(c);
        return loggingText.toString();
    }
}
