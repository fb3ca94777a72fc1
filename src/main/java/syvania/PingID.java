/*
 * Keeps one process-wide instance that tracks the sign-in in progress. generatePayload, on a
 * single worker thread, makes sure a device fingerprint and an RSA key exist, makes a fresh
 * authentication token and returns the signed payload. postIDPAuthenticationStepWithDataCenter and
 * onSessionPushed send that token or a pushed session id to the server. Both route the answer
 * through onSessionInfo, which records the pending session; setUserSelection then answers it once.
 * init must run first, because the context comes from CalleRenApplicationContext and the listener
 * is stored there.
 */
package syvania;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvador.android.youraccount.R;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import syvania.accellsutils.AccellsParams;
import syvania.access.PreferenceMgr;
import syvania.beans.CommonResponse;
import syvania.beans.GetAuthenticationTokenInfoRequest;
import syvania.beans.GetSessionInfoRequest;
import syvania.beans.GetSessionInfoResponse;
import syvania.beans.ValidateUserInputRequest;
import syvania.beans.ValidateUserInputResponse;
import syvania.communication.CommunicationCallback;
import syvania.communication.CommunicationManager;
import syvania.data.DataCenter;
import syvania.fcm.PingIdPushHelper;
import syvania.util.Util;

/**
 * The authentication SDK's facade. The device is paired with the authentication server through
 * the identity provider: generatePayload gives the payload the sign-in carries,
 * postIDPAuthenticationStepWithDataCenter asks the server what the sign-in needs, and the
 * listener is told the pairing options; setUserSelection answers them (or a pushed
 * authentication). A paired device is trusted and makes one-time passcodes. Every server call
 * goes through CommunicationManager: signed with the device key, answers checked against the
 * server key the app is given (R.string.pingid_server_public_key). Listener events come on the
 * main thread.
 */
public class PingID {

    private static final Logger logger = LoggerFactory.getLogger(PingID.class);

    /**
     * SUCCESS and FAILURE come from this class. RE_PAIR_SUCCESS, and FAILURE for onboarding
     * errors, are sent by CalleRenApplicationContext.
     */
    public enum PIDActionStatus {
        SUCCESS, FAILURE, RE_PAIR_SUCCESS
    }

    public enum PIDActionType {
        /**
         * The lower-case names are what setUserSelection sends to the server as the action type.
         */
        PIDActionTypeApprove("approve"), PIDActionTypeDeny("deny");

        private final String name;

        PIDActionType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum PIDErrorDomain {
        /**
         * Within this class only PIDInternalError, PIDNetworkError and PIDServerError are raised.
         */
        PIDInternalError, PIDNetworkError, PIDServerError, PIDErrorWithRepairing, PIDErrorWithRepairingTestOtp
    }

    public enum PIDTrustLevel {
        /**
         * Worked example: PIDTrustLevelPrimary is sent as primary and trusted,
         * PIDTrustLevelTrusted as trusted only, and no level as neither.
         */
        PIDTrustLevelPrimary("primary"), PIDTrustLevelTrusted("trusted");

        private final String name;

        PIDTrustLevel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum PIDOneTimePasscodeStatus {
        PIDOneTimePasscodeOK, PIDOneTimePasscodeDeviceNotTrusted, PIDOneTimePasscodeFailed
    }

    public enum PIDDataCenterType {
        /**
         * The DataCenter each type carries is stored in the preferences, and its name is sent with
         * the token lookup.
         */
        PIDDataCenterTypeUS(DataCenter.US), PIDDataCenterTypeEU(DataCenter.EU), PIDDataCenterTypeAU(DataCenter.AU);

        private final DataCenter dataCenter;

        PIDDataCenterType(DataCenter dataCenter) {
            this.dataCenter = dataCenter;
        }
    }

    public enum PIDSupportedMfaType {
        PIDSupportedMfaTypeAutomatic, PIDSupportedMfaTypeDisableRemoteNotifications, PIDSupportedMfaTypeEnforceRemoteNotifications
    }

    /**
     * The hosting app's listener.
     */
    public interface PingIdSdkEvents {
        void onServicePayloadReceivedWithStatusDone();

        /**
         * Answered through setUserSelection, with one of the offered trust levels.
         */
        void onPairingOptionsRequired(List<String> availableTrustLevels, DeviceDetails deviceDetails);

        void onPairingCompleted(PIDActionStatus status, PIDErrorDomain errorDomain);

        void onAuthenticationCompleted(PIDActionStatus status, PIDActionType actionType, PIDErrorDomain errorDomain);

        void onLogsSentToServer(PIDActionStatus status, String supportId);
    }

    public interface PayloadCallback {
        void onPayload(String payload);
    }

    public interface OneTimePasscodeCallback {
        /**
         * The pair holds the passcode, which is null unless the status is PIDOneTimePasscodeOK.
         */
        void onOneTimePasscode(Pair<String, PIDOneTimePasscodeStatus> result);
    }

    /**
     * The request types onSessionInfo acts on; an answer of any other type is dropped without
     * telling the listener.
     */
    private static final String PAIRING = "pairing";
    private static final String AUTHENTICATION = "authentication";
    private static final String DONE = "done";

    private static PingID instance;

    /**
     * A single thread, so payload generation and passcode requests run in order and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PingIdSdkEvents listener;
    /** The token the last payload carried; the server knows the sign-in by it. */
    private String authenticationToken;
    /** The session awaiting the user's selection and what it is (pairing or authentication). */
    private String pendingSessionId;
    private String pendingSessionType;

    /**
     * Synchronised so that concurrent first calls still create one instance, which init then gives
     * its listener.
     */
    public static synchronized PingID getInstance() {
        if (instance == null) {
            instance = new PingID();
        }
        return instance;
    }

    /**
     * Starts the SDK for the hosting app: its context and application id, its listener, the
     * server key it is given, and the push receiver.
     */
    public static void init(Context context, String applicationId, PingIdSdkEvents listener) {
        CalleRenApplicationContext appContext = CalleRenApplicationContext.getInstance();
        appContext.init(context, applicationId);
        PreferenceMgr preferences = appContext.getPreferenceManager();
        Context app = appContext.getApplicationContext();
        preferences.init(app);
        // The app's configured server key overwrites the stored one only when they differ, so a
        // changed key takes effect at the next init.
        String serverKey = app.getString(R.string.pingid_server_public_key);
        if (!serverKey.equals(preferences.getPublicKey(app))) {
            preferences.setPublicKey(app, serverKey);
        }
        getInstance().listener = listener;
        PingIdPushHelper.registerActionReceiver(app);
    }

    /**
     * Null until init has stored the application context, so calls made before init find no
     * context.
     */
    private Context context() {
        return CalleRenApplicationContext.getInstance().getApplicationContext();
    }

    private PreferenceMgr preferences() {
        return CalleRenApplicationContext.getInstance().getPreferenceManager();
    }

    /**
     * A paired device: the server activated it and gave it its passcode secret.
     */
    public boolean isDeviceTrusted() {
        // Reads the activation flag that storePairing sets last.
        return preferences().appStatusActive(context());
    }

    public boolean isPushDisabled() {
        return preferences().isPushModeDisabled(context());
    }

    public void setPushDisabled(boolean disabled) {
        preferences().setGcmModeDisabled(context(), disabled);
    }

    /**
     * Makes the payload a sign-in at the identity provider carries: this device's fingerprint
     * (deviceFp), its public key, its id once paired, a passcode, and a new authentication token,
     * signed with the device key (made on first use). The callback comes on the main thread.
     */
    public void generatePayload(final PayloadCallback callback) {
        executor.execute(() -> {
            String payload = null;
            try {
                Context context = context();
                PreferenceMgr preferences = preferences();
                // The fingerprint is made once and kept, so every later payload presents the same
                // device.
                if (Util.getDeviceFp(context) == null) {
                    preferences.setDeviceFingerPrint(context, Util.generateDeviceFingerPrint());
                }
                PrivateKey privateKey = Util.getPrivateKey(context);
                // On first use a 2048-bit RSA pair with public exponent 65537 (F4) is made and
                // stored; later runs load the stored private key.
                if (privateKey == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4));
                    KeyPair keyPair = generator.generateKeyPair();
                    preferences.setPrivateKey(context, "", keyPair);
                    privateKey = keyPair.getPrivate();
                }
                // the public half: the key's modulus with the exponent it was made with
                PublicKey devicePublicKey = KeyFactory.getInstance("RSA").generatePublic(
                        new RSAPublicKeySpec(((RSAPrivateKey) privateKey).getModulus(), RSAKeyGenParameterSpec.F4));
                String publicKey = Base64.encodeToString(devicePublicKey.getEncoded(), Base64.NO_WRAP);
                // Each call replaces the token, so a later postIDPAuthenticationStepWithDataCenter
                // looks up only the latest payload.
                authenticationToken = UUID.randomUUID().toString();
                JsonObject body = new JsonObject();
                body.addProperty("authentication_token", authenticationToken);
                body.addProperty("app_id", CalleRenApplicationContext.getInstance().getApplicationId());
                body.addProperty("deviceFp", Util.getBase64DeviceFp(context));
                body.addProperty("public_key", publicKey);
                body.addProperty("id", preferences.getDeviceID(context));
                // The passcode is added only for a trusted device; otherwise the property is null.
                body.addProperty("otp", isDeviceTrusted() ? Util.generateOtpStr(context, 8) : null);
                body.addProperty("model", CommunicationManager.createMetaHeader(context).toJsonString());
                payload = signPayload(body.toString(), privateKey);
            } catch (Throwable t) {
                // Any failure, in key handling, encoding or signing, is only logged, and the
                // callback still runs with a null payload.
                logger.error("message=\"generatePayload FAILED\"", t);
            }
            final String result = payload;
            // Posted to the main looper, so the callback runs on the main thread whether the work
            // succeeded or not.
            mainHandler.post(() -> callback.onPayload(result));
        });
    }

    /**
     * header.body.signature, each part Base64 (the app reads the device fingerprint from the body
     * part), signed SHA256withRSA with the device key over "header.body".
     */
    private static String signPayload(String body, PrivateKey privateKey) throws Exception {
        // Worked example: a body B gives base64 of the header, a dot and base64(B). The signature
        // over that text is appended after a second dot.
        String signed = Base64.encodeToString("{\"alg\":\"RS256\"}".getBytes("UTF-8"), Base64.NO_WRAP) + "."
                + Base64.encodeToString(body.getBytes("UTF-8"), Base64.NO_WRAP);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(privateKey);
        // US-ASCII is enough because Base64 output and the dot are plain ASCII.
        signature.update(signed.getBytes("US-ASCII"));
        return signed + "." + Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    /**
     * After the sign-in at the identity provider: asks the server, in the given data center, what
     * the sign-in of the last payload needs. A device to pair gets the pairing options; a sign-in
     * that needs nothing more is reported as done.
     */
    public void postIDPAuthenticationStepWithDataCenter(PIDDataCenterType dataCenterType) {
        // Copied once, so the callbacks below use this call's token even if generatePayload
        // replaces it meanwhile.
        final String token = authenticationToken;
        // Without a payload there is no token to look up, so the call only logs, and the listener
        // hears nothing.
        if (token == null) {
            logger.warn("message=\"postIDPAuthenticationStep without a payload\"");
            return;
        }
        Context context = context();
        // The data center is stored in the preferences before the request is sent, and the request
        // names it too.
        preferences().setDataCenter(context, dataCenterType.dataCenter);
        GetAuthenticationTokenInfoRequest request = new GetAuthenticationTokenInfoRequest();
        request.setAuthenticationToken(token);
        request.setDataCenter(dataCenterType.dataCenter.name());
        send(request, new TypeToken<CommonResponse<GetSessionInfoResponse>>() {
        }, new Answer<GetSessionInfoResponse>() {
            @Override
            void onAnswer(GetSessionInfoResponse body) {
                // The token serves as the session id from here on, so setUserSelection answers
                // with it.
                onSessionInfo(token, body);
            }

            @Override
            void onError(PIDErrorDomain domain) {
                // Any error of this lookup, including no network, is reported as a failed pairing.
                notifyPairingCompleted(PIDActionStatus.FAILURE, domain);
            }
        });
    }

    /**
     * A pushed session (PingIdPushHelper): its details are fetched, and an authentication is put to
     * the user.
     */
    public void onSessionPushed(final String sessionId) {
        GetSessionInfoRequest request = new GetSessionInfoRequest();
        request.setSessionId(sessionId);
        send(request, new TypeToken<CommonResponse<GetSessionInfoResponse>>() {
        }, new Answer<GetSessionInfoResponse>() {
            @Override
            void onAnswer(GetSessionInfoResponse body) {
                // The pushed id becomes the pending session when the answer asks for pairing or
                // authentication.
                onSessionInfo(sessionId, body);
            }

            @Override
            void onError(PIDErrorDomain domain) {
                // Failures of a pushed lookup are reported as a failed authentication with no
                // action type.
                notifyAuthenticationCompleted(PIDActionStatus.FAILURE, null, domain);
            }
        });
    }

    /**
     * Shared by both lookups. Each pairing or authentication answer overwrites the pending
     * session, so a second lookup before setUserSelection replaces the first.
     */
    private void onSessionInfo(String sessionId, GetSessionInfoResponse body) {
        // A null body is reported as a failed pairing with PIDServerError.
        if (body == null) {
            notifyPairingCompleted(PIDActionStatus.FAILURE, PIDErrorDomain.PIDServerError);
            return;
        }
        String type = body.getRequestType();
        if (PAIRING.equals(type)) {
            pendingSessionId = sessionId;
            pendingSessionType = PAIRING;
            final List<String> trustLevels = body.getPairingAvailableTrustLevel();
            final DeviceDetails details = body.getDeviceDetails();
            mainHandler.post(() -> {
                if (listener != null) listener.onPairingOptionsRequired(trustLevels, details);
            });
        } else if (AUTHENTICATION.equals(type)) {
            pendingSessionId = sessionId;
            pendingSessionType = AUTHENTICATION;
            // An authentication is put to the user as a notification carrying the server's client
            // context, not through the listener.
            PingIdPushHelper.showAuthenticationNotification(context(), body.getClientContextParams());
        } else if (DONE.equals(type)) {
            mainHandler.post(() -> {
                if (listener != null) listener.onServicePayloadReceivedWithStatusDone();
            });
        }
    }

    /**
     * The user's answer to the pending pairing or authentication. An approved pairing stores what
     * the server gave the device (id, passcode secret, counter) and activates it.
     */
    public void setUserSelection(final PIDUserSelectionObject selection) {
        // Read and cleared before sending, so each pending session is answered once; a second call
        // finds none and only logs.
        final String sessionId = pendingSessionId;
        final String sessionType = pendingSessionType;
        if (sessionId == null) {
            logger.warn("message=\"setUserSelection without a pending session\"");
            return;
        }
        pendingSessionId = null;
        pendingSessionType = null;
        // The action type is read for the request, so the selection must carry one.
        final PIDActionType actionType = selection.getPidActionType();
        ValidateUserInputRequest request = new ValidateUserInputRequest();
        request.setSessionId(sessionId);
        request.setAuthType(sessionType);
        request.setActionType(actionType.getName());
        request.setPrimary(selection.getPidTrustLevel() == PIDTrustLevel.PIDTrustLevelPrimary);
        request.setTrusted(selection.getPidTrustLevel() != null);
        send(request, new TypeToken<CommonResponse<ValidateUserInputResponse>>() {
        }, new Answer<ValidateUserInputResponse>() {
            @Override
            void onAnswer(ValidateUserInputResponse body) {
                // An accepted authentication answer counts as SUCCESS whether the user approved or
                // denied; actionType tells the listener which.
                if (AUTHENTICATION.equals(sessionType)) {
                    notifyAuthenticationCompleted(PIDActionStatus.SUCCESS, actionType, null);
                } else if (actionType == PIDActionType.PIDActionTypeApprove) {
                    storePairing(body);
                } else {
                    // A denied pairing that the server accepted is reported as FAILURE with no
                    // error domain.
                    notifyPairingCompleted(PIDActionStatus.FAILURE, null);
                }
            }

            @Override
            void onError(PIDErrorDomain domain) {
                // Errors are reported on the listener method that matches the session type
                // recorded when the session was pending.
                if (AUTHENTICATION.equals(sessionType)) {
                    notifyAuthenticationCompleted(PIDActionStatus.FAILURE, actionType, domain);
                } else {
                    notifyPairingCompleted(PIDActionStatus.FAILURE, domain);
                }
            }
        });
    }

    private void storePairing(ValidateUserInputResponse body) {
        Context context = context();
        PreferenceMgr preferences = preferences();
        try {
            PrivateKey privateKey = Util.getPrivateKey(context);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The secret arrives as Base64 and is decrypted with the device's private key from
            // generatePayload, using RSA with PKCS#1 padding.
            String sid = new String(cipher.doFinal(Base64.decode(body.getSid(), Base64.DEFAULT)), "UTF-8");
            preferences.setDeviceID(context, body.getDeviceId());
            preferences.setSID(context, sid);
            preferences.setOtpCounter(context, body.getOtpCounter());
            // The activation flag is set after the id, secret and counter are stored. If any of
            // those steps throws, the device is not activated and the listener gets
            // PIDInternalError.
            preferences.setActivationStatusActive(context);
            notifyPairingCompleted(PIDActionStatus.SUCCESS, null);
        } catch (Exception e) {
            logger.error("message=\"Storing the pairing FAILED\"", e);
            notifyPairingCompleted(PIDActionStatus.FAILURE, PIDErrorDomain.PIDInternalError);
        }
    }

    /**
     * A passcode for signing in elsewhere, made on this trusted device. The callback comes on a
     * worker thread.
     */
    public void getRestrictiveOneTimePasscode(final OneTimePasscodeCallback callback) {
        // Queued behind any payload generation on the same single worker thread.
        executor.execute(() -> {
            if (!isDeviceTrusted()) {
                callback.onOneTimePasscode(new Pair<>(null, PIDOneTimePasscodeStatus.PIDOneTimePasscodeDeviceNotTrusted));
                return;
            }
            // A null passcode from the generator is reported as PIDOneTimePasscodeFailed with no
            // passcode.
            String otp = Util.generateOtpStr(context());
            callback.onOneTimePasscode(new Pair<>(otp, otp == null
                    ? PIDOneTimePasscodeStatus.PIDOneTimePasscodeFailed : PIDOneTimePasscodeStatus.PIDOneTimePasscodeOK));
        });
    }

    /**
     * Package-visible so CalleRenApplicationContext can relay onboarding outcomes. The listener is
     * read when the post runs on the main thread, not when it is queued.
     */
    void notifyPairingCompleted(final PIDActionStatus status, final PIDErrorDomain domain) {
        mainHandler.post(() -> {
            if (listener != null) listener.onPairingCompleted(status, domain);
        });
    }

    void notifyAuthenticationCompleted(final PIDActionStatus status, final PIDActionType type, final PIDErrorDomain domain) {
        mainHandler.post(() -> {
            if (listener != null) listener.onAuthenticationCompleted(status, type, domain);
        });
    }

    /**
     * A server answer: status 0 is the body, anything else (or no answer) an error.
     */
    private abstract static class Answer<T extends syvania.beans.BaseResponse> implements CommunicationCallback<T> {
        abstract void onAnswer(T body);

        abstract void onError(PIDErrorDomain domain);

        @Override
        public void onSuccess(T body) {
            // A null body counts as refused, like any status other than OK, and is logged with its
            // string form.
            if (body == null || body.getResponseStatus() != AccellsParams.JSON.RESPONSE_STATUS_OK) {
                logger.warn("message=\"Server refused: " + body + "\"");
                onError(PIDErrorDomain.PIDServerError);
            } else {
                onAnswer(body);
            }
        }

        /**
         * A failing HTTP status maps to a server error, while an exception or a cancel maps to an
         * internal error.
         */
        @Override
        public void onFailure(int status) {
            onError(PIDErrorDomain.PIDServerError);
        }

        @Override
        public void onException(Throwable throwable) {
            onError(PIDErrorDomain.PIDInternalError);
        }

        @Override
        public void onCanceled() {
            onError(PIDErrorDomain.PIDInternalError);
        }
    }

    /**
     * Only an exception thrown while the request is being started becomes PIDNetworkError. Later
     * outcomes reach the answer through its CommunicationCallback methods.
     */
    private <T extends syvania.beans.BaseResponse> void send(syvania.beans.BaseRequest request,
                                                           TypeToken<CommonResponse<T>> type, Answer<T> answer) {
        Context context = context();
        try {
            // A new CommunicationManager is made for each request from the current application
            // context.
            new CommunicationManager(context).sendAsyncRequest(context, request, type, answer);
        } catch (Exception e) {
            logger.warn("message=\"No network\"", e);
            answer.onError(PIDErrorDomain.PIDNetworkError);
        }
    }
}
