/*
 * Ends a timed-out dialog's history re-fetch: success and failure both tell the session's messages
 * layer that fetching finished, passing true either way.
 */
package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.SocketTaskType;

import csds.tasks.TaskCallback;

/**
 * Callback that handles errors or successes when fetching the history of a dialog.
 */
public class HistoryFetchCallback implements TaskCallback
{
    public final FetchConversationManager manager;


    public HistoryFetchCallback(final FetchConversationManager manager)
    {
        this.manager = manager;
    }

    /**
     * The task type and error are not used.
     */
    @Override
    public void onTaskError(final SocketTaskType taskType, final Throwable error)
    {
        manager.session.messages.onFetchHistoryFinished(true);
    }

    @Override
    public void onTaskSuccess()
    {
        manager.session.messages.onFetchHistoryFinished(true);
    }


}
