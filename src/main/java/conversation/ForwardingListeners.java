/*
 * Holds the three states that ConversationDispatcher switches between. IdleListener waits for a
 * connect or foreground event and, when the network is present, moves to ActiveListener.
 * ActiveListener's onStart runs the DispatchStateMachine held in dispatcher.state, and it moves to
 * ConnectedListener once a finished step makes next return true. ConnectedListener's onStart and
 * onStop set and clear the connected flags and broadcast each change. Failures, backgrounding and
 * disconnects close the socket through the EventBus and return to IdleListener. Every change goes
 * through dispatcher.moveTo, so the old state's onStop always runs before the new state's onStart.
 */
package conversation;

import android.os.Bundle;

import app.crawler.LocalBroadcastUtils;
import app.events.BackgroundEvent;
import app.events.ConnectEvent;
import app.events.DisconnectEvent;
import app.events.EventBus;
import app.events.ForegroundEvent;
import app.events.NetworkLostEvent;
import app.events.ShutDownEvent;
import app.events.SocketProblemEvent;
import app.events.TaskFailedEvent;
import app.events.TaskSuccessEvent;
import app.logging.EvdeDex;
import app.network2.InternetConnectionMonitor;
import statemachine.DispatchStateMachine;

/**
 * The states of a brand's connection: idle, connecting (ActiveListener) and connected.
 */
public class ForwardingListeners {

    /**
     * Sends the same brand ID and flag under two actions, socket-ready and connection-update, so
     * receivers of either action hear each change.
     */
    static void broadcastConnection(ConversationDispatcher dispatcher, boolean connected) {
        Bundle socketReady = new Bundle();
        socketReady.putString("BROADCAST_KEY_BRAND_ID", dispatcher.host.brandId);
        socketReady.putBoolean("BROADCAST_KEY_SOCKET_READY_EXTRA", connected);
        LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_KEY_SOCKET_READY_ACTION", socketReady);
        Bundle update = new Bundle();
        update.putString("BROADCAST_KEY_BRAND_ID", dispatcher.host.brandId);
        update.putBoolean("BROADCAST_AMS_CONNECTION_UPDATE_EXTRA", connected);
        LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_AMS_CONNECTION_UPDATE_ACTION", update);
    }

    /**
     * The socket is closed by the brand's account key, which the accounts controller resolves from
     * the brand ID.
     */
    static void closeSocket(ConversationDispatcher dispatcher) {
        EventBus.getInstance().close(dispatcher.context.accountsController.resolveAccountKey(dispatcher.host.brandId));
    }

    /**
     * Not connected. A connect or foreground event starts connecting.
     */
    public static class IdleListener extends ForwardingListener {
        final ConversationDispatcher dispatcher;

        public IdleListener(ConversationDispatcher dispatcher) {
            super("IdleState", dispatcher.host.brandId);
            this.dispatcher = dispatcher;
        }

        @Override
        public void onConnect(ConnectEvent event) {
            // Without network the event is dropped and the state stays idle, so a later connect or
            // foreground event has to retry.
            if (!InternetConnectionMonitor.isNetworkAvailable()) {
                EvdeDex.info("AmsConnection", "No network, not connecting " + key, null);
                return;
            }
            dispatcher.moveTo(new ActiveListener(dispatcher));
        }

        @Override
        public void onForeground(ForegroundEvent event) {
            // Coming to the foreground is handled exactly like an explicit connect, including the
            // network check.
            onConnect(new ConnectEvent());
        }

        @Override
        public void onShutDown(ShutDownEvent event) {
            // Nothing is open while idle, so shutdown completes at once.
            event.shutDownReason.onComplete();
        }
    }

    /**
     * Connecting: the connect steps run, each started when the one before it succeeded.
     */
    public static class ActiveListener extends ForwardingListener {
        final ConversationDispatcher dispatcher;

        public ActiveListener(ConversationDispatcher dispatcher) {
            super("ConnectingState", dispatcher.host.brandId);
            this.dispatcher = dispatcher;
        }

        /**
         * The cast relies on dispatcher.state still holding the DispatchStateMachine set in the
         * dispatcher's constructor.
         */
        DispatchStateMachine machine() {
            return (DispatchStateMachine) dispatcher.state;
        }

        @Override
        public void onStart() {
            // Announces the attempt before the first connect step starts.
            LocalBroadcastUtils.sendBroadcast("BROADCAST_START_CONNECTING");
            machine().start();
        }

        @Override
        public void onTaskSuccess(TaskSuccessEvent event) {
            // The state moves to connected only when next returns true for the finished task;
            // otherwise it stays connecting and waits for the next task event.
            if (machine().next(event.taskId)) {
                dispatcher.moveTo(new ConnectedListener(dispatcher));
            }
        }

        @Override
        public void onTaskFailed(TaskFailedEvent event) {
            EvdeDex.warning("AmsConnection", "Connecting failed at " + event.taskId + ": " + event.error, event.exception);
            // Stops the steps and closes the socket before going idle. A later connect builds a
            // new ActiveListener whose onStart starts the machine again.
            machine().stop();
            closeSocket(dispatcher);
            LocalBroadcastUtils.sendBroadcast("BROADCAST_CONNECTING_TO_SERVER_ERROR");
            dispatcher.moveTo(new IdleListener(dispatcher));
        }

        @Override
        public void onSocketProblem(SocketProblemEvent event) {
            // A socket problem while connecting is turned into a failed OPEN_SOCKET task, so it
            // takes the failure path above.
            onTaskFailed(new TaskFailedEvent("SocketTask", com.evdedex.messaging.TaskType.OPEN_SOCKET, com.evdedex.messaging.LpError.SOCKET, null));
        }

        @Override
        public void onBackground(BackgroundEvent event) {
            // Same teardown as a failure, but without the error broadcast.
            machine().stop();
            closeSocket(dispatcher);
            dispatcher.moveTo(new IdleListener(dispatcher));
        }

        @Override
        public void onShutDown(ShutDownEvent event) {
            // Tears down as for backgrounding, then reports shutdown complete.
            onBackground(new BackgroundEvent());
            event.shutDownReason.onComplete();
        }
    }

    /**
     * Connected: the socket is open and the consumer's conversations are subscribed.
     */
    public static class ConnectedListener extends ForwardingListener {
        final ConversationDispatcher dispatcher;

        public ConnectedListener(ConversationDispatcher dispatcher) {
            super("ConnectedState", dispatcher.host.brandId);
            this.dispatcher = dispatcher;
        }

        @Override
        public void onStart() {
            // Sets both flags before broadcasting, so receivers that read them already see true.
            dispatcher.activeState.setConnected(true);
            dispatcher.host.connected = true;
            dispatcher.host.active = true;
            broadcastConnection(dispatcher, true);
        }

        /**
         * Runs whenever moveTo leaves this state, whatever the event was, so every exit resets the
         * flags and broadcasts false.
         */
        @Override
        public void onStop() {
            // The socket's subscriptions go with it: the dialogs are subscribed again on the next.
            dispatcher.context.taskRunner.getActiveDialogs().clear();
            dispatcher.activeState.setConnected(false);
            dispatcher.host.connected = false;
            dispatcher.host.active = false;
            broadcastConnection(dispatcher, false);
        }

        @Override
        public void onBackground(BackgroundEvent event) {
            // The moveTo runs onStop above, which resets the flags and broadcasts the disconnect.
            closeSocket(dispatcher);
            dispatcher.moveTo(new IdleListener(dispatcher));
        }

        @Override
        public void onDisconnect(DisconnectEvent event) {
            // A disconnect and a lost network are both handled like backgrounding.
            onBackground(new BackgroundEvent());
        }

        @Override
        public void onNetworkLost(NetworkLostEvent event) {
            onBackground(new BackgroundEvent());
        }

        @Override
        public void onSocketProblem(SocketProblemEvent event) {
            closeSocket(dispatcher);
            dispatcher.moveTo(new IdleListener(dispatcher));
            // Unlike backgrounding, a new connect is queued. Because dispatch posts to the
            // handler, it reaches the new IdleListener only after this event has finished.
            dispatcher.dispatch(new ConnectEvent());
        }

        @Override
        public void onShutDown(ShutDownEvent event) {
            onBackground(new BackgroundEvent());
            event.shutDownReason.onComplete();
        }
    }
}
