/*
 * TaskCallback that drives InitAmsSessionCommand step by step. A failure logs the task type and
 * passes the Throwable to the command's callback through onError. A success calls execute on the
 * command again to continue.
 */
package app.commands;

import com.evdedex.messaging.SocketTaskType;

import app.logging.EvdeDex;
import csds.tasks.TaskCallback;

public class InitAmsSessionCallback implements TaskCallback {
    public final InitAmsSessionCommand initCommand;

    public InitAmsSessionCallback(InitAmsSessionCommand initAmsSessionCommand) {
        this.initCommand = initAmsSessionCommand;
    }

    @Override
    public void onTaskFailed(SocketTaskType socketTaskType, Throwable th) {
        EvdeDex.logDebugFallback("InitAmsSessionCommand", socketTaskType.name() + " failed");
        this.initCommand.callback.onError(th);
    }

    @Override
    public void onTaskSucceeded() {
        this.initCommand.execute();
    }
}
