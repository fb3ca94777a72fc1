/*
 * Opens the brand's socket through EventBus, using the URL from resolveAccountKey and the brand's
 * stored token. A close or failure before onOpen fails the OPEN_SOCKET step through errorNotifier.
 * After onOpen has reported success, such an end goes to the brand's dispatcher as a
 * SocketProblemEvent.
 */
package csds.tasks;

import app.crawler.LocalBroadcastUtils;
import app.events.EventBus;
import app.events.SocketProblemEvent;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;
import conversation.ConversationDispatcher;
import messaging2.MessagingController;
import socket.SocketConnection;

/**
 * Opens the brand's messaging socket with the consumer's token. Once it is open, a later close or
 * failure is a socket problem for the brand's state machine.
 */
public class SocketTask extends ServiceTask {
    private final MessagingController controller;
    private final String brand;

    public SocketTask(MessagingController controller, String brandId) {
        this.controller = controller;
        this.brand = brandId;
    }

    @Override
    public String getTag() {
        return "SocketTask";
    }

    @Override
    public void execute() {
        String url = controller.accountsController.resolveAccountKey(brand);
        // Without a URL the socket is not opened, and a socket error is reported at once.
        if (url == null) {
            errorNotifier.notifyError(TaskType.OPEN_SOCKET, LpError.SOCKET, new IllegalStateException("No socket URL for " + brand));
            return;
        }
        // This cast needs errorNotifier's listener to be a ConversationDispatcher. It is read now
        // so the later callbacks can reach it.
        final ConversationDispatcher dispatcher = (ConversationDispatcher) errorNotifier.listener;
        EventBus.getInstance().open(url, controller.accountsController.getToken(brand), new SocketConnection.Listener() {
            // Set only in onOpen; ended() uses it to choose where an end is reported.
            private boolean opened;

            @Override
            public void onOpen() {
                opened = true;
                LocalBroadcastUtils.sendBroadcast("BROADCAST_SOCKET_OPEN_ACTION");
                errorNotifier.sendEvent();
            }

            @Override
            public void onMessage(String text) {
            }

            @Override
            public void onClosed(int code, String reason) {
                ended(new IllegalStateException("Socket closed: " + code + " " + reason));
            }

            @Override
            public void onFailure(Throwable t) {
                // A Throwable that is not an Exception, such as an Error, is wrapped so that
                // notifyError gets an Exception.
                ended(t instanceof Exception ? (Exception) t : new Exception(t));
            }

            private void ended(Exception e) {
                if (opened) {
                    dispatcher.dispatch(new SocketProblemEvent());
                } else {
                    errorNotifier.notifyError(TaskType.OPEN_SOCKET, LpError.SOCKET, e);
                }
            }
        });
    }
}
