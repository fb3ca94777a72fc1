package callbacks;

/**
 * Told of the conversation list adapter's events (ChatAdapterCallback holds the adapter for it).
 */
public interface ChatAdapterListener {
}
