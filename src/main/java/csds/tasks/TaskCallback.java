package csds.tasks;

import com.evdedex.messaging.SocketTaskType;

/**
 * Told how a request to the messaging service ended.
 */
public interface TaskCallback {
    void onTaskError(SocketTaskType taskType, Throwable error);

    void onTaskSuccess();
}
