package app.events;

import chat.state.ChatState2;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class BackgroundTimeoutEvent extends StateEvent {

    public BackgroundTimeoutEvent() {
        super("BackgroundTimeoutEvent");
    }

    /**
     * Throws ClassCastException unless the state implements ForwardingListener, like the other
     * events.
     */
    @Override
    public void accept(ChatState2 t) {
        ((ForwardingListener) t).onBackgroundTimeout(this);
    }
}
