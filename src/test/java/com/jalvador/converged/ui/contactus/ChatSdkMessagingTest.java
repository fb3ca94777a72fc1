/*
 * Starts the chat SDK through the app's own init path against a local stub chat service, then
 * checks messaging end to end: delivery with agent replies, failure after a lost socket and the
 * reconnect, sign-out, push-token registration, history after a restart, and clearing history once
 * a conversation is resolved. Setup matches the connection tests: one stub per class on 8089, with
 * the JVM trusting a bundled PKCS12 file. Most tests judge results by reading the local messages
 * table through messages(), which turns stored ordinals back into enum names, and by polling it
 * with await. startAndConnect is also used by the file-sharing tests. A few tests call parsing or
 * conversion code directly, with no network.
 */
package com.jalvador.converged.ui.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import app.account.Conversation;
import app.crawler.MessageActionListener;
import app.crawler.MessageDto;
import app.crawler.TextCrawler;
import app.account.Dialog;
import app.account.DialogStore;
import app.events.EventBus;
import app.events.SocketProblemEvent;
import app.messaging.events.ExConversationChangesHandler;
import app.network2.HistoryOptions;
import app.network2.ResultCallback;
import app.requests.ResolveConversationRequest;
import auth.callbacks.HttpRequestParams;
import authentication.AuthenticationParams;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.util.PreferenceUtils;
import com.jalvador.converged.util.evdedex.VMFirebaseEvdedex;
import core.EvdeDexFacade;
import lpcallback.EvdeDexCallbackListener;
import database.Database;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import messaging2.AppHolder;
import messaging2.MessagingController;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.google.firebase.provider.FirebaseInitProvider;
import stubserver.StubServer;

/** The chat SDK started the app's way, connected to the local chat service, sending and receiving. */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkMessagingTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        File trust = File.createTempFile("chat-trust", ".p12");
        // Copied to a file because the trustStore property takes a path. REPLACE_EXISTING is
        // needed because createTempFile has already made the target file.
        try (InputStream in = ChatSdkMessagingTest.class.getResourceAsStream("/chat-trust.p12")) {
            Files.copy(in, trust.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // These must be set before this JVM's first TLS connection, when the default SSLContext
        // reads them.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubchat");
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls the condition up to 500 times with AppDriver.idle(20) between polls, then evaluates it
     * once more inside the assertion. A condition that first holds on the last poll still passes.
     * On failure, the message lists every stored row as [text, type, status], showing what the
     * store held.
     */
    private static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            AppDriver.idle(20);
        }
        assertTrue(what + " " + messages().stream().map(java.util.Arrays::toString).collect(java.util.stream.Collectors.joining()), done.getAsBoolean());
    }

    /** text, originator and state of every stored message, oldest first. */
    private static List<String[]> messages() {
        List<String[]> rows = new ArrayList<>();
        // Rows are ordered by timeStamp ascending; the index-based checks elsewhere in this class
        // rely on that order.
        Cursor cursor = Database.getInstance().query("messages", null, null, null, null, null, "timeStamp asc");
        while (cursor.moveToNext()) {
            // type and status are stored as ordinals and mapped back with values()[n]. For
            // example, a status of 0 becomes the first constant of MessageState.
            rows.add(new String[]{cursor.getString(cursor.getColumnIndex("text")),
                    MessagingChatMessage.MessageType.values()[cursor.getInt(cursor.getColumnIndex("type"))].name(),
                    MessagingChatMessage.MessageState.values()[cursor.getInt(cursor.getColumnIndex("status"))].name()});
        }
        cursor.close();
        return rows;
    }

    /** The consumer's message was delivered and an agent's message came after it. */
    private static BooleanSupplier answered(String text) {
        // Finds the first row carrying this text with status RECEIVED, then reports whether any
        // AGENT row follows it. The loop stops one short of the end, because a match in the last
        // row has no later row. For example, [Hi/CONSUMER/RECEIVED, Hello/AGENT] gives true. If Hi
        // were still PENDING, the loop would pass it by and return false.
        return () -> {
            List<String[]> rows = messages();
            for (int i = 0; i < rows.size() - 1; i++) {
                if (rows.get(i)[0].equals(text) && rows.get(i)[2].equals("RECEIVED")) {
                    return rows.subList(i + 1, rows.size()).stream().anyMatch(r -> r[1].equals("AGENT"));
                }
            }
            return false;
        };
    }

    /** Starts the SDK the app's way and connects the brand as an unauthenticated consumer. */
    static MessagingController startAndConnect(String brand) {
        Context context = ApplicationProvider.getApplicationContext();
        AtomicReference<String> init = new AtomicReference<>();
        // Init goes through the app's own wrapper. Success stores "ok" and failure stores the
        // exception's text, so await ends either way and assertEquals shows the cause.
        VMFirebaseEvdedex.INSTANCE.init(context, new HttpRequestParams() {
            @Override
            public void onInitSucceed() {
                init.set("ok");
            }

            @Override
            public void onInitFailed(Exception exception) {
                init.set(String.valueOf(exception));
            }
        });
        await("SDK started", () -> init.get() != null);
        assertEquals("ok", init.get());

        // The controller is read from AppHolder only after init has succeeded. The brand is then
        // connected as an unauthenticated consumer, and the method waits until isConnected reports
        // it.
        MessagingController controller = AppHolder.getInstance().controller;
        controller.connectToBrand(brand, new AuthenticationParams(LPAuthenticationType.UN_AUTH), new HistoryOptions(), false);
        await("connected", () -> controller.isConnected(brand));
        return controller;
    }

    private static String brand() {
        return ApplicationProvider.getApplicationContext().getString(R.string.evdedex_brand_id);
    }

    @Test
    public void sentMessageIsDeliveredAndTheAgentsReplyIsStored() {
        String brand = brand();
        MessagingController controller = startAndConnect(brand);
        controller.sendMessage(brand, brand, "Is my broadband fixed?", null);
        // sent ends at the last row holding the text. That row must be the consumer's, must be
        // RECEIVED, and must be followed directly by an AGENT row.
        await("delivered and answered", () -> {
            List<String[]> rows = messages();
            int sent = -1;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i)[0].equals("Is my broadband fixed?")) sent = i;
            }
            return sent >= 0 && rows.get(sent)[1].equals("CONSUMER") && rows.get(sent)[2].equals("RECEIVED")
                    && sent + 1 < rows.size() && rows.get(sent + 1)[1].equals("AGENT");
        });
    }

    @Test
    public void aLinkPreviewOfAPageThatNeverAnswersEndsAsFailed() throws Exception {
        // Port 0 picks a free loopback port, and the backlog is 1. Nothing ever calls accept or
        // writes a reply, so the crawler's request for this page gets no answer.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AtomicReference<Boolean> failed = new AtomicReference<>();
            new TextCrawler().crawl(new MessageActionListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onDisconnected() {
                }

                @Override
                public void onMessageReceived(MessageDto preview, boolean noPreview) {
                    // The crawler hands back noPreview; the test expects true, meaning the preview
                    // ended without content.
                    failed.set(noPreview);
                }
            }, "http://127.0.0.1:" + stalled.getLocalPort() + "/offers");
            await("preview ended", () -> failed.get() != null);
            assertEquals(true, failed.get());
        }
    }

    @Test
    public void messageSentAfterTheSocketIsLostIsMarkedFailed() {
        String brand = brand();
        MessagingController controller = startAndConnect(brand);
        controller.sendMessage(brand, brand, "First", null);
        // Waits until First has left PENDING, so the first message has settled before the socket
        // is dropped.
        await("first one sent", () -> messages().stream().anyMatch(r -> r[0].equals("First") && !r[2].equals("PENDING")));

        // The socket goes; its loss reaches the brand's connection, which reconnects afterwards.
        EventBus.getInstance().close(controller.accountsController.resolveAccountKey(brand));
        controller.connectionsController.getBrand(brand).dispatcher.dispatch(new SocketProblemEvent());
        controller.sendMessage(brand, brand, "Are you there?", null);
        // A message sent while the socket is gone must end in ERROR, not be held as PENDING.
        await("failed", () -> messages().stream().anyMatch(r -> r[0].equals("Are you there?") && r[2].equals("ERROR")));
        String url = controller.accountsController.resolveAccountKey(brand);
        // Success requires both the brand's connection and the socket for the account key to be up
        // again.
        await("reconnected", () -> controller.isConnected(brand) && EventBus.getInstance().isOpen(url));
    }

    @Test
    public void aConversationWhoseDetailsHaveNoResponseTimeIsStillTaken() throws Exception {
        String brand = brand();
        MessagingController controller = startAndConnect(brand);
        // The service leaves "ttr" out of a conversation's details when the brand sets no response time.
        JSONObject notification = new JSONObject("{\"body\": {\"changes\": [{\"type\": \"UPSERT\", \"result\": {\"convId\": \"conv-1\","
                + " \"conversationDetails\": {\"startTs\": 1700000000000, \"state\": \"OPEN\", \"stage\": \"OPEN\", \"brandId\": \"\","
                + " \"participants\": [{\"id\": \"consumer-1\", \"role\": \"CONSUMER\"}]}}}]}}");
        // Parsed directly, with no network. The notification has no ttr field, and the one
        // conversation is expected to come back with ttrType NORMAL.
        List<Conversation> conversations = new ExConversationChangesHandler(controller, brand).parse(notification);
        assertEquals(1, conversations.size());
        assertEquals("conv-1", conversations.get(0).conversationId);
        assertEquals(TTRType.NORMAL, conversations.get(0).ttrType);
    }

    @Test
    public void aDialogTakenFromALegacyConversationStartsAndEndsWithIt() {
        // A legacy service's conversation carries no dialogs; its one dialog is made from the conversation's times.
        Conversation conversation = new Conversation();
        conversation.conversationId = "conv-legacy";
        conversation.state = ConversationState.CLOSE;
        conversation.startTimestamp = 1700000000000L;
        conversation.lastUpdateTimestamp = 1700000600000L;
        // The conversation has no dialogs, so its single dialog takes the conversation's start
        // time and last update time. Here that is a span of 600000 ms, or ten minutes.
        Dialog dialog = DialogStore.toDialogList(conversation).get(0);
        assertEquals(1700000000000L, dialog.startTimestamp);
        assertEquals(1700000600000L, dialog.endTimestamp);
    }

    @Test
    public void anExpiredTokenIsReportedToTheAppAndLeavesTheBrandUnconnected() {
        startAndConnect(brand());
        AtomicReference<Boolean> expired = new AtomicReference<>();
        // The no-op listener overrides only onTokenExpired, so other callbacks do nothing.
        EvdeDexFacade.setCallbackListener(new EvdeDexCallbackListener.NoOpListener() {
            @Override
            public void onTokenExpired() {
                expired.set(true);
            }
        });
        MessagingController controller = AppHolder.getInstance().controller;
        // An AUTH connect with a token the service rejects, to a different brand id. The app must
        // receive onTokenExpired, and that brand must stay unconnected.
        AuthenticationParams auth = new AuthenticationParams(LPAuthenticationType.AUTH);
        auth.token = "not-a-token";
        controller.connectToBrand("70075555", auth, new HistoryOptions(), false);
        await("token expiry told", () -> expired.get() != null);
        assertEquals(false, controller.isConnected("70075555"));
    }

    @Test
    public void theAppsSignOutLogsTheSdkOut() {
        String brand = brand();
        MessagingController controller = startAndConnect(brand);
        // The app starts Firebase (whose analytics the sign-out reports to) through its provider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        new PreferenceUtils(ApplicationProvider.getApplicationContext()).signOutAll();
        // Logged out means this brand is disconnected and both the brands and configs collections
        // are empty, so sign-out clears every brand.
        await("logged out", () -> !controller.isConnected(brand) && controller.connectionsController.brands.isEmpty()
                && controller.accountsController.configs.isEmpty());
    }

    @Test
    public void pushTokenIsRegisteredWithTheChatServiceAndUnregistered() {
        String brand = brand();
        startAndConnect(brand);
        AtomicReference<String> registered = new AtomicReference<>();
        // Each push callback stores "ok" or the error's text, so each await ends either way and
        // assertEquals shows the cause.
        VMFirebaseEvdedex.INSTANCE.initializeUnAuthorisedLPPusher(brand, "fcm-token-1", new ResultCallback<Void, Exception>() {
            @Override
            public void onSuccess(Void value) {
                registered.set("ok");
            }

            @Override
            public void onError(Exception e) {
                registered.set(String.valueOf(e));
            }
        });
        await("registered", () -> registered.get() != null);
        assertEquals("ok", registered.get());

        AtomicReference<String> unregistered = new AtomicReference<>();
        VMFirebaseEvdedex.INSTANCE.unregisterLPPusher(brand, ApplicationProvider.getApplicationContext().getPackageName(),
                new ResultCallback<Void, Exception>() {
                    @Override
                    public void onSuccess(Void value) {
                        unregistered.set("ok");
                    }

                    @Override
                    public void onError(Exception e) {
                        unregistered.set(String.valueOf(e));
                    }
                });
        await("unregistered", () -> unregistered.get() != null);
        assertEquals("ok", unregistered.get());
    }

    @Test
    public void historyIsKeptWithoutRepeatsWhenTheSdkIsStartedAgain() {
        String brand = brand();
        MessagingController controller = startAndConnect(brand);
        controller.sendMessage(brand, brand, "Remember this", null);
        await("answered", answered("Remember this"));
        VMFirebaseEvdedex.INSTANCE.shutDown();
        // Waits for the facade to report uninitialized before starting the SDK again.
        await("shut down", () -> !EvdeDexFacade.isInitialized());

        startAndConnect(brand);
        // A fixed idle, not a polled condition, lets the history the service sends again arrive
        // before the rows are read.
        AppDriver.idle(1500);
        // Each of the consumer's messages is there once: what the service sends again is matched to the stored rows.
        List<String> sent = new ArrayList<>();
        messages().stream().filter(r -> r[1].equals("CONSUMER")).forEach(r -> sent.add(r[0]));
        assertTrue(sent.toString(), sent.contains("Remember this"));
        // A repeated text shrinks the set below the list. For example, two copies of Remember this
        // give a set of 1 against a list of 2, and the test fails.
        assertEquals(sent.toString(), new java.util.HashSet<>(sent).size(), sent.size());
    }

    @Test
    public void historyIsClearedOnlyOnceTheConversationIsResolved() {
        String brand = brand();
        MessagingController controller = startAndConnect(brand);
        controller.sendMessage(brand, brand, "Clear me later", null);
        await("answered", answered("Clear me later"));
        // While the conversation is open, clearing reports false and leaves the message stored.
        assertEquals(false, EvdeDexFacade.clearConversationHistory());
        assertTrue(messages().stream().anyMatch(r -> r[0].equals("Clear me later")));

        String conversationId = controller.conversations.activeByTarget.get(brand).conversationId;
        // The resolve request is posted on the socket keyed by the brand's account key, for the
        // brand's active conversation.
        EventBus.getInstance().post(new ResolveConversationRequest(controller.accountsController.resolveAccountKey(brand), conversationId));
        await("resolved", () -> !controller.conversations.hasOpenConversation(conversationId));
        assertEquals(true, EvdeDexFacade.clearConversationHistory());
        // clearConversationHistory returning true is not enough: removing the stored rows is
        // awaited separately.
        await("cleared", () -> messages().stream().noneMatch(r -> r[0].equals("Clear me later")));

        // The next message opens a new conversation.
        controller.sendMessage(brand, brand, "A new question", null);
        // Requires the new message to be delivered and answered like the first, which shows that
        // messaging still works after the history was cleared.
        await("new conversation answered", answered("A new question"));
    }
}
