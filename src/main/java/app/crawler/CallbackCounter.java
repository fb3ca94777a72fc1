/*
 * Gathers a known number of asynchronous results and, when the last one arrives, reports success
 * or error to the query-messages command's listener. pendingCount starts at 0 and is only
 * decremented here, so it must be set to the number of slots before any slot completes. Each
 * ResultSlot counts only once because of its done flag. The completion callback must be a
 * QueryMessagesIncaCommand, and the results are read as Booleans.
 */
package app.crawler;

import app.request.QueryMessagesIncaCommand;
import csds.tasks.TaskCallback;
import com.evdedex.infra.Infra;
import com.evdedex.messaging.SocketTaskType;

import java.util.ArrayList;

public class CallbackCounter<T> {

    public int pendingCount = 0;
    public ArrayList<T> results;
    public final CompletionCallback<T> completionCallback;

    public interface CompletionCallback<T> {
    }

    public class ResultSlot {

        public boolean done = false;

        public ResultSlot() {
        }

        public final void complete(T result, boolean succeeded) {
            if (!done) {
                // An unsuccessful result completes at once unless it is the last one pending. The
                // last one is posted again after 100 ms with succeeded=true, so the second attempt
                // always completes.
                if (pendingCount != 1 || succeeded) {
                    done = true;
                    results.add(result);
                    pendingCount--;
                    if (pendingCount == 0) {
                        QueryMessagesIncaCommand command = (QueryMessagesIncaCommand) CallbackCounter.this.completionCallback;
                        boolean allSucceeded = true;
                        // Null results are skipped, and the rest are combined with AND. For
                        // example, true, null and false give false, so the listener gets
                        // onTaskError.
                        for (Boolean value : (ArrayList<Boolean>) (ArrayList) CallbackCounter.this.results) {
                            if (value != null) {
                                allSucceeded &= value;
                            }
                        }
                        // Both branches release the conversation request before notifying the
                        // listener, which may be null.
                        if (allSucceeded) {
                            command.releaseConversationRequest();
                            TaskCallback listener = command.listener;
                            if (listener != null) {
                                listener.onTaskSuccess();
                            }
                        } else {
                            command.releaseConversationRequest();
                            TaskCallback listener = command.listener;
                            if (listener != null) {
                                listener.onTaskError(SocketTaskType.QUERY_MESSAGES, new Exception("unexpected QueryMessages"));
                            }
                        }
                    }
                    return;
                }
                // The last pending result did not succeed yet: try again shortly
                Infra.instance.getHandler().postDelayed(() -> complete(result, true), 100L);
            }
        }
    }

    public CallbackCounter(CompletionCallback<T> completionCallback2) {
        this.completionCallback = completionCallback2;
        this.results = new ArrayList<>();
    }
}
