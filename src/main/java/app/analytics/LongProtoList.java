package app.analytics;

/**
 * A ProtoList of {@link Long}s.
 */
public interface LongProtoList extends ProtoList<Long> {}
