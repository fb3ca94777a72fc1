package app.network2;

/**
 * Options for a receiver registry; the registries of the SDK take none.
 */
public interface ReceiverConfig {
}
