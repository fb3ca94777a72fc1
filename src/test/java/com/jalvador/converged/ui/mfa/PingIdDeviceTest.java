/*
 * Runs the authentication SDK end to end against the local server on port 8089, which is restarted
 * for each test. The SDK generates a payload, and the test sends it in an OAuth authorize request
 * as a browser would. postIDPAuthenticationStepWithDataCenter then hands control back to the SDK.
 * SDK callbacks reach the Events listener through JalvaDorApp, and tests wait on them by polling
 * its list of seen event names while idling the looper. The pairing tests first write an Android
 * id into the secure settings. Later steps in a test rely on the pairing done earlier in that same
 * test.
 */
package com.jalvador.converged.ui.mfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.jalvador.android.youraccount.R;
import com.google.gson.JsonParser;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;

import app.api.headers.ApiRequestHeaders;
import com.google.gson.Gson;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.login.OAuthToken;
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector;
import com.jalvador.converged.ui.mfa.twofactorsetup.TwoFactorVerificationViewModel;
import com.jalvador.converged.util.ManageUserExtensionsKt;
import java.util.Map;
import kotlinx.coroutines.Dispatchers;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import syvania.CalleRenApplicationContext;
import syvania.DeviceDetails;
import syvania.PIDUserSelectionObject;
import syvania.PingID;
import syvania.fcm.PingIdPushHelper;

/**
 * The authentication SDK, started by the app, against the local stand-in of its service: a cable
 * sign-in that carries the device's payload pairs the device as primary, the trusted device makes
 * passcodes, and a pushed sign-in is approved from its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PingIdDeviceTest {
    /**
     * Static so the static sign-in helpers can reach it; each setup replaces it.
     */
    private static StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the app's main activity hears from the SDK (JalvaDorApp relays it). */
    private static final class Events implements PingID.PingIdSdkEvents {
        /**
         * Event names in arrival order. A pairing result is stored as "paired " plus the status,
         * and an authentication as "authenticated " plus the status and action type, for example
         * "authenticated SUCCESS PIDActionTypeApprove".
         */
        final List<String> seen = new ArrayList<>();
        /**
         * Trust levels from the last pairing-options callback; null until one arrives.
         */
        List<String> trustLevels;

        @Override
        public void onServicePayloadReceivedWithStatusDone() {
            seen.add("done");
        }

        @Override
        public void onPairingOptionsRequired(List<String> levels, DeviceDetails details) {
            trustLevels = levels;
            seen.add("options");
        }

        @Override
        public void onPairingCompleted(PingID.PIDActionStatus status, PingID.PIDErrorDomain domain) {
            seen.add("paired " + status);
        }

        @Override
        public void onAuthenticationCompleted(PingID.PIDActionStatus status, PingID.PIDActionType type, PingID.PIDErrorDomain domain) {
            seen.add("authenticated " + status + " " + type);
        }

        /**
         * Log uploads are not recorded, so no test can wait for them.
         */
        @Override
        public void onLogsSentToServer(PingID.PIDActionStatus status, String supportId) {
        }

        /**
         * Checks up to 100 times with 100 ms idles (about 10 s) and returns false rather than
         * throwing, so callers assert on it. Any earlier occurrence counts, so waiting for a name
         * already seen returns at once.
         */
        boolean waitFor(String event) {
            for (int i = 0; i < 100 && !seen.contains(event); i++) AppDriver.idle(100);
            return seen.contains(event);
        }
    }

    /**
     * generatePayload answers through a callback, so the value is caught in an AtomicReference and
     * polled for about 10 s. If it never arrives, null is returned.
     */
    private static String payload(PingID pingID) {
        AtomicReference<String> payload = new AtomicReference<>();
        pingID.generatePayload(payload::set);
        for (int i = 0; i < 100 && payload.get() == null; i++) AppDriver.idle(100);
        return payload.get();
    }

    /** The sign-in at the identity provider (the browser's part), carrying the payload. */
    private static int signIn(String payload) throws Exception {
        // Only the status is checked: 302 is the authorize endpoint's redirect back with a code.
        return signInAt(payload).getResponseCode();
    }

    /**
     * The payload goes URL-encoded as a query parameter next to a fixed login hint. Redirects are
     * not followed, so callers see the 302 and its Location header.
     */
    private static HttpURLConnection signInAt(String payload) throws Exception {
        URL url = new URL(server.baseUrl() + "/oauth2/authorize?client_id=MOBILE-VM-CONVAPP&response_type=code"
                + "&redirect_uri=vmconvapp://signin&login_hint=alex.morgan@example.com&payload="
                + URLEncoder.encode(payload, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setInstanceFollowRedirects(false);
        return c;
    }

    /**
     * A null body makes this a GET; otherwise the JSON is POSTed. The response must parse as a
     * JSON object, and an error status makes getInputStream throw.
     */
    private static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(json == null ? "GET" : "POST");
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void pairsOnSignInMakesPasscodesAndApprovesAPushedSignIn() throws Exception {
        // the device's Android id, which the SDK takes as its fingerprint (Robolectric has none)
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Events events = new Events();
        ((JalvaDorApp) ApplicationProvider.getApplicationContext()).setPingSdkListener(events);
        PingID pingID = PingID.getInstance();
        // The device starts untrusted, so the first sign-in has to go through pairing.
        assertFalse(pingID.isDeviceTrusted());

        assertEquals(302, signIn(payload(pingID)));
        // Tells the SDK the identity-provider step is done, choosing the EU data center. For this
        // unpaired device the options callback is expected next.
        pingID.postIDPAuthenticationStepWithDataCenter(PingID.PIDDataCenterType.PIDDataCenterTypeEU);
        assertTrue(events.waitFor("options"));
        assertTrue(events.trustLevels.contains(PingID.PIDTrustLevel.PIDTrustLevelPrimary.getName()));

        // Answering the options with approve at the primary level should complete pairing with
        // SUCCESS and leave the device trusted.
        PIDUserSelectionObject selection = new PIDUserSelectionObject();
        selection.setPidActionType(PingID.PIDActionType.PIDActionTypeApprove);
        selection.setPidTrustLevel(PingID.PIDTrustLevel.PIDTrustLevelPrimary);
        pingID.setUserSelection(selection);
        assertTrue(events.waitFor("paired SUCCESS"));
        assertTrue(pingID.isDeviceTrusted());

        AtomicReference<Pair<String, PingID.PIDOneTimePasscodeStatus>> otp = new AtomicReference<>();
        // The passcode arrives by callback as a pair of code and status. The loop waits at most 50
        // idles of 100 ms, then the code must be exactly six digits.
        pingID.getRestrictiveOneTimePasscode(otp::set);
        for (int i = 0; i < 50 && otp.get() == null; i++) AppDriver.idle(100);
        assertEquals(PingID.PIDOneTimePasscodeStatus.PIDOneTimePasscodeOK, otp.get().second);
        assertTrue(otp.get().first.matches("\\d{6}"));

        // a later sign-in from this paired device needs nothing more
        assertEquals(302, signIn(payload(pingID)));
        pingID.postIDPAuthenticationStepWithDataCenter(PingID.PIDDataCenterType.PIDDataCenterTypeEU);
        // Because the device is now paired, the done callback is expected where the first sign-in
        // brought options.
        assertTrue(events.waitFor("done"));

        // a sign-in elsewhere is pushed to the device and approved from the notification
        JsonObject started = post("/pingid/authentications", "{\"login\":\"alex.morgan@example.com\"}");
        Bundle push = new Bundle();
        // Every field of the server's push object is copied as a string into a Bundle, the form in
        // which a push message is handed to the helper.
        for (String key : started.getAsJsonObject("push").keySet()) {
            push.putString(key, started.getAsJsonObject("push").get(key).getAsString());
        }
        Context context = ApplicationProvider.getApplicationContext();
        PingIdPushHelper.handlePushMessage(context, "sender", push);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (int i = 0; i < 50 && notification == null; i++) {
            AppDriver.idle(100);
            // Polls for notification 4075 until the push handler has posted it, at most 50 idles
            // of 100 ms.
            notification = shadowOf(manager).getNotification(4075);
        }
        assertNotNull(notification);
        // Sending the first action's PendingIntent approves. The SDK must then report an approve,
        // and the server's session must read "approved".
        notification.actions[0].actionIntent.send();
        assertTrue(events.waitFor("authenticated SUCCESS PIDActionTypeApprove"));
        String session = started.get("session_id").getAsString();
        assertEquals("approved", post("/pingid/authentications/" + session, null).get("status").getAsString());

        // the app shows the answer (the manifest's Firebase provider first, as the device runs it)
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The approval started AuthorisationResultActivity. Its intent is used to build and set up
        // that activity so its title can be checked.
        Intent result = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(AuthorisationResultActivity.class.getName(), result.getComponent().getClassName());
        AuthorisationResultActivity activity = Robolectric.buildActivity(AuthorisationResultActivity.class, result).setup().get();
        assertEquals("Sign-in approved", ((TextView) activity.findViewById(R.id.authTitle)).getText().toString());

        // a second sign-in elsewhere is denied: the app says so and explains from its info link
        started = post("/pingid/authentications", "{\"login\":\"alex.morgan@example.com\"}");
        push = new Bundle();
        for (String key : started.getAsJsonObject("push").keySet()) {
            push.putString(key, started.getAsJsonObject("push").get(key).getAsString());
        }
        PingIdPushHelper.handlePushMessage(context, "sender", push);
        // The first notification is kept so the loop waits until id 4075 holds a different object,
        // meaning the second push has replaced it under the same id.
        Notification second = notification;
        for (int i = 0; i < 50 && second == notification; i++) {
            AppDriver.idle(100);
            second = shadowOf(manager).getNotification(4075);
        }
        // The second action denies. The reported status is still SUCCESS because the deny itself
        // went through, and the action type records the choice.
        second.actions[1].actionIntent.send();
        assertTrue(events.waitFor("authenticated SUCCESS PIDActionTypeDeny"));
        assertEquals("denied", post("/pingid/authentications/" + started.get("session_id").getAsString(), null).get("status").getAsString());
        result = shadowOf((Application) context).getNextStartedActivity();
        activity = Robolectric.buildActivity(AuthorisationResultActivity.class, result).setup().get();
        assertEquals("Sign-in declined", ((TextView) activity.findViewById(R.id.authTitle)).getText().toString());
        // The info button of the declined screen must start AuthorisationInfoActivity.
        activity.findViewById(R.id.infoButton).performClick();
        assertEquals(AuthorisationInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerNotSignedWithTheServersKeyIsRefused() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        Events events = new Events();
        ((JalvaDorApp) context).setPingSdkListener(events);
        // the app now holds another server key than the one the service signs with
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String otherKey = android.util.Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), android.util.Base64.NO_WRAP);
        CalleRenApplicationContext.getInstance().getPreferenceManager().setPublicKey(context, otherKey);

        PingID pingID = PingID.getInstance();
        assertEquals(302, signIn(payload(pingID)));
        pingID.postIDPAuthenticationStepWithDataCenter(PingID.PIDDataCenterType.PIDDataCenterTypeEU);
        // Pairing fails, and the options callback never came, so no trust level was ever offered.
        assertTrue(events.waitFor("paired FAILURE"));
        assertFalse(events.seen.contains("options"));
    }

    @Test
    public void passcodeNeedsATrustedDevice() {
        AtomicReference<Pair<String, PingID.PIDOneTimePasscodeStatus>> otp = new AtomicReference<>();
        // No Android id is set and nothing is paired in this test, so the status must be
        // device-not-trusted.
        PingID.getInstance().getRestrictiveOneTimePasscode(otp::set);
        for (int i = 0; i < 50 && otp.get() == null; i++) AppDriver.idle(100);
        assertEquals(PingID.PIDOneTimePasscodeStatus.PIDOneTimePasscodeDeviceNotTrusted, otp.get().second);
    }

    @Test
    public void appPairedAtSignInIsMadePrimaryAndTurnsTwoFactorOn() throws Exception {
        JalvaDorApp app = ApplicationProvider.getApplicationContext();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a6b7c8d9e0f1234");
        Events events = new Events();
        app.setPingSdkListener(events);
        PingID pingID = PingID.getInstance();
        // The Location header is kept here because its code is exchanged for a token once pairing
        // is done.
        String location = signInAt(payload(pingID)).getHeaderField("Location");
        pingID.postIDPAuthenticationStepWithDataCenter(PingID.PIDDataCenterType.PIDDataCenterTypeEU);
        assertTrue(events.waitFor("options"));
        PIDUserSelectionObject selection = new PIDUserSelectionObject();
        selection.setPidActionType(PingID.PIDActionType.PIDActionTypeApprove);
        selection.setPidTrustLevel(PingID.PIDTrustLevel.PIDTrustLevelPrimary);
        pingID.setUserSelection(selection);
        assertTrue(events.waitFor("paired SUCCESS"));

        // the app keeps the sign-in's token, as after any cable sign-in
        app.initRealm();
        // Unlike the form POST in the other sign-ins, the token parameters go in the query string
        // with an empty JSON body.
        JsonObject token = post("/oauth2/token?grant_type=authorization_code&redirect_uri=vmconvapp://signin"
                + "&client_id=MOBILE-VM-CONVAPP&client_secret=stub-cable-secret&code="
                + location.replaceAll(".*[?&]code=([^&]*).*", "$1"), "{}");
        DependencyInjector injector = app.getDependencyInjector();
        injector.getTokenRepository().saveToken(new Gson().fromJson(token, OAuthToken.class), false);
        String userId = server.state.accountByLogin("alex.morgan@example.com").get("userId").getAsString();

        // the confirm screen: the account's devices, then "use the app" makes this device primary
        TwoFactorVerificationViewModel model = new TwoFactorVerificationViewModel(injector.getManageUserRepo(),
                Dispatchers.getMain(), Dispatchers.getIO(), injector.getTokenRepository(), injector.getPreferencesUtils());
        Map<String, String> endpoints = ApiRequestHeaders.INSTANCE.getServiceEndpoints(app);
        // injectDevicesIds fills the user id and the app and SDK account ids into the devices URL
        // before the call.
        model.getDevices(ManageUserExtensionsKt.injectDevicesIds(endpoints.get("devices"), userId,
                app.getString(R.string.oauth_app_id), app.getString(R.string.sdk_account_id)));
        // Waits at most 100 idles of 50 ms while the devices call is loading, then takes the
        // Android device's id from the answer.
        for (int i = 0; i < 100 && model.getVerificationMethodLiveData().getValue().getStatus() == Resource.Status.LOADING; i++) AppDriver.idle(50);
        String deviceId = model.getVerificationMethodLiveData().getValue().getData().getAndroidDevice().getId();
        model.updateDevice(endpoints, userId, deviceId, app.getString(R.string.sdk_account_id), false, null);
        // The update's answer comes through the send-MFA-notification LiveData, which may still be
        // null, hence the null check in the wait.
        for (int i = 0; i < 100 && (model.getSendMfaNotificationLiveData().getValue() == null
                || model.getSendMfaNotificationLiveData().getValue().getStatus() == Resource.Status.LOADING); i++) AppDriver.idle(50);
        assertEquals(Resource.Status.SUCCESS, model.getSendMfaNotificationLiveData().getValue().getStatus());
        JsonObject account = server.state.accountByLogin("alex.morgan@example.com");
        // Success also leaves the server account's mfa.status true.
        assertTrue(account.getAsJsonObject("mfa").get("status").getAsBoolean());
    }

}
