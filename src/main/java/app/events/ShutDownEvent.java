/*
 * Event routed to ForwardingListener.onShutDown that carries the Callback given at construction.
 * The Callback sits in a public, non-final field, so any code holding the event can replace it.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import callbacks.Callback;

import statemachine.StateEvent;

public class ShutDownEvent extends StateEvent {
    public Callback shutDownReason;

    public ShutDownEvent(Callback shutDownReason) {
        super("ShutDownEvent");
        this.shutDownReason = shutDownReason;
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onShutDown(this);
    }
}
