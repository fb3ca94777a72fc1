package syvania.stats;

/**
 * One network's details, written into the collected networks info.
 */
public interface NetworkState {

    void toString(StringBuilder builder);
}
