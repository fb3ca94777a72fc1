/*
 * Supplies a message as an untyped Object, which callers must cast.
 */
package message;

public interface MessageProvider {
    Object getMessage();
}
