/*
 * Event routed to ForwardingListener.onTaskFailed that describes a failure by task id, TaskType,
 * LpError and exception. The id, type and exception are fixed at construction, while response and
 * error remain reassignable.
 */
package app.events;

import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

import chat.state.BaseState;

import conversation.ForwardingListener;

import responses.TaskResponse;

import statemachine.StateEvent;

public class TaskFailedEvent extends StateEvent {
    public final String taskId;
    public final TaskType taskType;
    public final Exception exception;
    public TaskResponse response;
    public LpError error;

    /**
     * This form leaves response null, so handlers must check it before use.
     */
    public TaskFailedEvent(String taskId, TaskType taskType, LpError error, Exception exception) {
        super("TaskFailedEvent");
        this.taskId = taskId;
        this.taskType = taskType;
        this.exception = exception;
        this.error = error;
    }

    @Override
    public void accept(BaseState t) {
        ((ForwardingListener) t).onTaskFailed(this);
    }

    /**
     * Works like the four-argument form but also stores the TaskResponse; in the argument list,
     * response comes before exception.
     */
    public TaskFailedEvent(String taskId, TaskType taskType, LpError error, TaskResponse response, Exception exception) {
        super("TaskFailedEvent");
        this.taskId = taskId;
        this.taskType = taskType;
        this.exception = exception;
        this.response = response;
        this.error = error;
    }
}
