package com.jalvador.converged.ui.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.events.EventBus;
import app.monitoring.MonitoringParams;
import app.monitoring2.MonitoringCallback;
import app.network2.ResultCallback;
import campaigns.CampaignSession;
import campaigns.ConsumerIssuer;
import com.evdedex.api.request.SubscribeExConversationsRequest;
import com.evdedex.infra.Infra;
import com.evdedex.infra.network.http.request.PostRequest;
import com.evdedex.infra.network.socket.SocketResponseHandler;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;
import com.jalvador.converged.AppDriver;
import content.JsonObjectContent;
import database.Database;
import http.HttpClient;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import monitoring.Monitoring;
import monitoring.MonitoringState;
import monitoring.cache.DomainCache;
import monitoring.csds.CsdsRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import request.BaseRequest;
import socket.SocketConnection;
import stubserver.StubServer;

/** The chat SDK's service lookups and messaging socket against the local chat service. */
@RunWith(RobolectricTestRunner.class)
public class ChatSdkConnectionTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The chat service is TLS with its own certificate: the JVM trusts it through this setting.
        File trust = File.createTempFile("chat-trust", ".p12");
        // The trust store is a classpath resource, but the trustStore property takes a file path,
        // so it is copied out. REPLACE_EXISTING is needed because createTempFile has already
        // created an empty file there, and Files.copy would otherwise throw
        // FileAlreadyExistsException.
        try (InputStream in = ChatSdkConnectionTest.class.getResourceAsStream("/chat-trust.p12")) {
            Files.copy(in, trust.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The default SSLContext reads these properties when it is first built, so they must be
        // set before this JVM makes its first TLS connection.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubchat");
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        // Ends the stub's service after the last test has run.
        server.stop();
    }

    /**
     * Checks the reference up to 250 times with AppDriver.idle(20) between checks, and returns as
     * soon as it is non-null. A reference still null after that fails the test with an assertion.
     * A value left over from earlier returns at once, so callers clear the reference before
     * reusing it.
     */
    private static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            AppDriver.idle(20);
        }
        assertNotNull("no answer from the chat service", ref.get());
        return ref.get();
    }

    @Test
    public void engagementLookupGoesThroughDiscoveryToTheChatService() {
        Context context = ApplicationProvider.getApplicationContext();
        Infra.instance.context = context;
        MonitoringState state = Monitoring.state;
        AtomicReference<Object> result = new AtomicReference<>();
        // One callback serves both lookups: success stores the CampaignSession and an error stores
        // the MonitoringErrorType. The type of the stored value therefore shows which path ran.
        MonitoringCallback callback = new MonitoringCallback() {
            @Override
            public void onSuccess(CampaignSession response) {
                result.set(response);
            }

            @Override
            public void onError(MonitoringErrorType type, Exception e) {
                result.set(type);
            }
        };
        // With initialized false, the lookup is expected to answer NOT_INITIALIZED right away,
        // without await. getAndSet(null) reads that answer and also empties the reference, so the
        // later await waits for the second call instead of returning this value.
        state.initialized = false;
        Monitoring.getEngagement(context, null, null, callback);
        assertEquals(MonitoringErrorType.NOT_INITIALIZED, result.getAndSet(null));

        // What the SDK's init sets up for the brand and the app's install id.
        DomainCache cache = new DomainCache("brand1");
        cache.setAppInstallId("install-1");
        state.handler = new Handler(Looper.getMainLooper());
        state.context = context;
        state.brandId = "brand1";
        state.monitoringConfig = cache;
        state.csdsCache = new CsdsRequest("brand1", cache);
        state.initialized = true;

        // This lookup has one consumer issuer and params holding a one-entry JSON array. Besides
        // returning a session, it must go through discovery and write the chat host into the
        // domain cache, which the assertions below check.
        Monitoring.getEngagement(context, Collections.singletonList(new ConsumerIssuer("hh-1", "myVMApp")),
                new MonitoringParams(null, new JSONArray().put("myvm"), null), callback);
        CampaignSession session = (CampaignSession) await(result);
        assertEquals("1000", session.getEngagements().get(0).getCampaignId());
        assertEquals("127.0.0.1:" + Integer.getInteger("stub.chatPort", 8443), cache.getDomain("asyncMessagingEnt"));
    }

    @Test
    public void socketRequestsGetTheirAnswersAndLostOnesAreReported() {
        Infra.instance.context = ApplicationProvider.getApplicationContext();
        AtomicReference<String> token = new AtomicReference<>();
        PostRequest signup = new PostRequest("https://127.0.0.1:" + Integer.getInteger("stub.chatPort", 8443) + "/api/account/brand1/signup");
        signup.body = new JsonObjectContent(new JSONObject());
        signup.callback = new ResultCallback<String, Exception>() {
            @Override
            public void onSuccess(String value) {
                // The regex keeps only the jwt field's value: the body {"jwt":"chat-abc"} becomes
                // chat-abc. If there is no match, replaceAll returns the whole body, and the
                // startsWith("chat-") check then fails.
                token.set(value.replaceAll(".*\"jwt\":\"([^\"]+)\".*", "$1"));
            }

            @Override
            public void onError(Exception e) {
                // Storing the error as text ends await at once, and the failed assertion then
                // shows the exception instead of a timeout.
                token.set("failed: " + e);
            }
        };
        HttpClient.execute(signup, 0L);
        assertTrue(await(token).startsWith("chat-"));

        // The same URL is the key for EventBus open, post and close, so all three act on this one
        // socket.
        String url = "wss://127.0.0.1:" + Integer.getInteger("stub.chatPort", 8443) + "/ws_api/account/brand1/messaging/consumer?v=3";
        AtomicReference<Boolean> open = new AtomicReference<>();
        // onOpen sets true, while a close or a failure sets false. await therefore ends either
        // way, and assertTrue tells the two apart.
        EventBus.getInstance().open(url, token.get(), new SocketConnection.Listener() {
            public void onOpen() {
                open.set(true);
            }

            public void onMessage(String text) {
            }

            public void onClosed(int code, String reason) {
                open.set(false);
            }

            public void onFailure(Throwable t) {
                open.set(false);
            }
        });
        assertTrue(await(open));

        AtomicReference<String> answer = new AtomicReference<>();
        EventBus.getInstance().post(subscribe(url, answer));
        assertTrue(await(answer).startsWith("sub-consumer-"));

        // After the close, the second subscribe is checked without await: the test expects
        // onRequestLost to have set "lost" by the time post returns.
        EventBus.getInstance().close(url);
        answer.set(null);
        EventBus.getInstance().post(subscribe(url, answer));
        assertEquals("lost", answer.get());
    }

    /**
     * Builds a socket request for url that sends a subscription payload. Its handler matches
     * replies of type cqm.SubscribeExConversationsResponse, parses them, and puts the subscription
     * id into answer. A lost request puts "lost" there instead.
     */
    private static BaseRequest subscribe(String url, AtomicReference<String> answer) {
        SubscribeExConversationsRequest payload = new SubscribeExConversationsRequest("c", -1, -1, new String[0], "brand1", 0, new String[]{"OPEN"});
        return new BaseRequest<SubscribeExConversationsRequest.SubscriptionResponse, BaseRequest>(url) {
            public String getName() {
                return "Subscribe";
            }

            public String getData() {
                return payload.toJson(accountKey);
            }

            public SocketResponseHandler<SubscribeExConversationsRequest.SubscriptionResponse, BaseRequest> getResponseHandler() {
                return new SocketResponseHandler<SubscribeExConversationsRequest.SubscriptionResponse, BaseRequest>() {
                    public String getType() {
                        return "cqm.SubscribeExConversationsResponse";
                    }

                    public void onRequestLost() {
                        answer.set("lost");
                    }

                    public boolean handle(SubscribeExConversationsRequest.SubscriptionResponse response) {
                        answer.set(response.subscription.subscriptionId);
                        // Returning true reports the reply as handled by this handler.
                        return true;
                    }

                    public SubscribeExConversationsRequest.SubscriptionResponse parse(JSONObject json) throws org.json.JSONException {
                        return new SubscribeExConversationsRequest.SubscriptionResponse(json);
                    }
                };
            }
        };
    }

    @Test
    public void messageStoreWhereClausesPickTheRightRows() {
        Database db = Database.getInstance();
        String table = "dialogs_test";
        // Inserts four rows: t1 with states 0, 1 and 2, and t2 with state 0.
        for (String[] row : new String[][]{{"t1", "0"}, {"t1", "1"}, {"t1", "2"}, {"t2", "0"}}) {
            ContentValues values = new ContentValues();
            values.put("target_id", row[0]);
            values.put("state", Integer.parseInt(row[1]));
            db.insert(table, null, values);
        }
        // The order and limit are written into the selection text. With arguments t1, 0 and 2, the
        // rows t1/0 and t1/2 match, and _id desc keeps the later one, so state 2 and a count of 1
        // are expected.
        Cursor latest = db.query(table, null, "target_id=? and state in (?, ?) order by _id desc limit 1",
                new String[]{"t1", "0", "2"}, null, null, null);
        assertTrue(latest.moveToFirst());
        assertEquals(2, latest.getInt(latest.getColumnIndex("state")));
        assertEquals(1, latest.getCount());
        // state<=1 for t1 removes t1/0 and t1/1, which is 2 rows, and leaves t1/2 and t2/0.
        assertEquals(2, db.delete(table, "target_id=? and state<=?", new String[]{"t1", "1"}));
        // Of the two remaining rows, t2/0 matches on target_id and t1/2 on state, so both are
        // counted.
        assertEquals(2, db.query(table, null, "target_id = ? OR state > ?", new String[]{"t2", "1"}, null, null, null).getCount());
    }
}
