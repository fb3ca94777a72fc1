package chat.state;

import events.InitEvent;
import events.LogoutEvent;
import events.PreLogoutCompletedEvent;
import events.ShutDownCompletedEvent;
import events.ShutDownEvent;
import visitors.EventVisitor;

/**
 * A state of the SDK's state machines. States take the events they know; the others are ignored.
 */
public interface BaseState extends ChatState, EventVisitor {

    default void onStart() {
    }

    default void onStop() {
    }

    default void handleInit(InitEvent event) {
    }

    default void handleLogout(LogoutEvent event) {
    }

    default void handleShutDown(ShutDownEvent event) {
    }

    default void handlePreLogoutCompleted(PreLogoutCompletedEvent event) {
    }

    default void handleShutDownCompleted(ShutDownCompletedEvent event) {
    }
}
