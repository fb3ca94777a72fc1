package visitors;

/**
 * A state that an event can be dispatched to.
 */
public interface EventVisitor {
}
