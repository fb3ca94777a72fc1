package app.tasks;

import java.util.List;

import app.network.UnregisterPushRequest;
import app.pusher.UnregisterPusherCommand;

/**
 * The unregistration of a command that isn't immediate, sent once the device is online.
 */
public final class UnregisterRunnable implements Runnable {
    public final UnregisterPusherCommand command;
    public final String pusherToken;
    public final List<String> skillIds;

    public UnregisterRunnable(UnregisterPusherCommand command, String pusherToken, List<String> skillIds) {
        this.command = command;
        this.pusherToken = pusherToken;
        this.skillIds = skillIds;
    }

    @Override
    public void run() {
        UnregisterPushRequest request = new UnregisterPushRequest(command.unregisterUrl, command.consumerId, command.appId, pusherToken,
                command.pusherInfo.getAuthType(), skillIds);
        request.unregisterType = command.unregisterType;
        request.callback = command.unregisterCallback;
        request.execute();
    }
}
