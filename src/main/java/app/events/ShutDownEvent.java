package app.events;

import chat.state.ChatState2;

import conversation.ForwardingListener;

import lifecycle.ShutDownReason;

import statemachine.StateEvent;

public class ShutDownEvent extends StateEvent {
    public ShutDownReason shutDownReason;

    /**
     * The reason is stored as given with no null check. Handlers read it from the event.
     */
    public ShutDownEvent(ShutDownReason shutDownReason) {
        super("ShutDownEvent");
        this.shutDownReason = shutDownReason;
    }

    @Override
    public void accept(ChatState2 t) {
        ((ForwardingListener) t).onShutDown(this);
    }
}
