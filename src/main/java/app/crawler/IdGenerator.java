package app.crawler;

import java.util.UUID;

/**
 * Makes the ids the SDK gives the events it creates (a message before the service numbers it).
 */
public final class IdGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
