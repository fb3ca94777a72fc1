package app.analytics;

/**
 * Marker interface without methods.
 */
public interface Marker {}
