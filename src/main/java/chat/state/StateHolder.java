/*
 * Marker interface with no members, typed by a ChatState subtype.
 */
package chat.state;

public interface StateHolder<STATE extends ChatState>
{
}
