/*
 * Event routed to ForwardingListener.onRunTask that carries a numeric task id.
 */
package app.events;

import chat.state.BaseState;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class RunTaskEvent extends StateEvent {

    public int taskId;

    public RunTaskEvent() {
        super("RunTaskEvent");
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onRunTask(this);
    }


    public RunTaskEvent(int taskId, int i) {
        super("RunTaskEvent");
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        // Appends the id to the inherited name: id 7 gives "RunTaskEvent #7", and the no-argument
        // constructor leaves the id at 0.
        return name + " #" + this.taskId;
    }
}
