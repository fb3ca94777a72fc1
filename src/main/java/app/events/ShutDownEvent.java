package app.events;

import chat.state.ChatState2;

import conversation.ForwardingListener;

import callbacks.Callback;

import statemachine.StateEvent;

public class ShutDownEvent extends StateEvent {
    public Callback shutDownReason;

    /**
     * The reason is stored as given with no null check. Handlers read it from the event.
     */
    public ShutDownEvent(Callback shutDownReason) {
        super("ShutDownEvent");
        this.shutDownReason = shutDownReason;
    }

    @Override
    public void accept(ChatState2 t) {
        ((ForwardingListener) t).onShutDown(this);
    }
}
