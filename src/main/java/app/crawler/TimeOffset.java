package app.crawler;

/**
 * The messaging service's clock minus the device's, in milliseconds, once the service told it;
 * null before.
 */
public final class TimeOffset {
    public static Long offset;
}
