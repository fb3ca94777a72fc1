package app.events;

import chat.state.ChatState2;

import conversation.ForwardingListener;

import statemachine.StateEvent;

public class RunTaskEvent extends StateEvent {

    public int taskId;

    public RunTaskEvent() {
        super("RunTaskEvent");
    }

    @Override
    public void accept(ChatState2 t) {
        ((ForwardingListener) t).onRunTask(this);
    }


    public RunTaskEvent(int taskId, int i) {
        super("RunTaskEvent");
        this.taskId = taskId;
    }

    /**
     * Prints the name and the task id. With the no-argument constructor taskId is 0, giving
     * "RunTaskEvent #0".
     */
    @Override
    public String toString() {
        return name + " #" + this.taskId;
    }
}
