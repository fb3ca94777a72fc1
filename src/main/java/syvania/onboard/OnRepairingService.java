/*
 * Re-pairs the device with the server as an Android service that is both started and bound.
 * onStartCommand sends a repair-device request carrying a fresh random, a new device fingerprint
 * and an RSA public key, then starts a thread that retries that request once after a wait. When
 * the server accepts the request, a local-broadcast receiver is registered. The push intent it
 * gets is matched against the stored randoms, its encrypted sid is decrypted with the private key,
 * and a repair-test-OTP request follows. Outcomes travel as Messages to a Handler, which passes
 * them to the application context's event listener and stops the service on success;
 * isRepairDeviceSuccess and isDestroyed link the callbacks, the retry thread and the lifecycle
 * methods.
 */
package syvania.onboard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

import syvania.PingID;
import syvania.CalleRenApplicationContext;
import syvania.accellsutils.AccellsParams;
import syvania.accellsutils.AccellsSecurityUtil;
import syvania.access.PreferenceMgr;
import syvania.beans.BaseResponse;
import syvania.beans.CommonResponse;
import syvania.beans.RepairDeviceRequest;
import syvania.beans.RepairTestOtpRequest;
import syvania.beans.RepairTestOtpResponse;
import syvania.communication.BaseCommunicationCallback;
import syvania.communication.CommunicationManager;
import syvania.util.AccellsConstants;
import syvania.util.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnRepairingService extends Service {

    /**
     * Intent action that registerFcmEvents filters on; the receiver below only fires for local
     * broadcasts with exactly this action.
     */
    public static final String FCM_EVENT_PUSH_NOTIFICATION_RECEIVED = "com.accells.onRepair.gcm.push" +
            ".notification.received";
    private static final Logger logger = LoggerFactory.getLogger(OnRepairingService.class);

    /**
     * Bundle key for the successful RepairTestOtpResponse in an MSG_REPAIR_TEST_OTP message;
     * handleMessage does not read it.
     */
    private static final String REPAIR_RESPONSE = "repair.response";
    /**
     * Bundle key for the error domain; RepairDeviceCallback writes the same key as the literal
     * "PIDError".
     */
    private static final String PIDError = "PIDError";
    /**
     * Each doRepairDevice call that gets past its checks adds one random here, and repairTestOtp
     * removes a random only when a push echoes it back. The list is synchronized because adds come
     * from the main thread and from the retry thread.
     */
    private List<String> randoms = Collections.synchronizedList(new ArrayList<String>());
    private Thread retryRepairThread;
    /**
     * Both flags are volatile because network callbacks and onDestroy write them, while the retry
     * thread reads them.
     */
    private volatile boolean isDestroyed = false;
    private volatile boolean isRepairDeviceSuccess = false;
    private PublicKey signaturePublicKey;
    /**
     * Start of the current 30-second rate-limit window and the number of repair-device calls
     * counted in it.
     */
    private long repairDeviceCallTime;
    private long repairDeviceCallCounter;

    /**
     * instantiate PreferenceMgr
     */
    private PreferenceMgr preferenceMgr;

    /**
     * The receiver unregisters itself before handling, so it processes one push per registration;
     * only a later OK repair-device response registers it again.
     */
    private BroadcastReceiver pushNotificationRepairingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logger.debug("message=\"Push notification repairTestOtp received\"");
            OnRepairingService.this.unregisterFcmEvents();
            repairTestOtp(intent);
        }
    };
    // Binder given to clients
    private final IBinder mBinder = new OnRepairingServiceBinder();

    // Message types used for Handler communication
    private static final int MSG_REPAIR_TEST_OTP = 1;
    /**
     * MSG_ERROR puts the error code in arg1 and may carry a Bundle with "response" and a PIDError
     * domain.
     */
    private static final int MSG_ERROR = 6;

    /**
     * Retry delay: 15 s when the first request was sent, so its response has time to arrive; 100
     * ms when it was not sent, so the retry comes almost at once.
     */
    private static final int MIN_REPAIR_WAITING_TIME = 100;
    private static final int MAX_REPAIR_WAITING_TIME = 15000;  // 15 sec
    /**
     * Length of the rate-limit window in doRepairDevice.
     */
    private static final long MAX_REPAIR_CALL_TIME = 30000;   // 30 sec

    /**
     * Handler of the service's internal messages.
     */
    private Handler handler = new OnRepairingServiceHandler(this);
    private OnboardingServiceEvents onboardingServiceEvents = null;

    /**
     * Class for clients to access.
     */
    public class OnRepairingServiceBinder extends Binder {
        public OnRepairingService getService() {
            // Return this instance of LocalService so clients can call public methods
            return OnRepairingService.this;
        }
    }

    /**
     * The service field initializer creates this Handler while the service is being constructed,
     * so it is bound to that thread's Looper. Messages posted from network callbacks, the retry
     * thread or the receiver are therefore handled on that thread.
     */
    public static class OnRepairingServiceHandler extends Handler {

        private OnRepairingService onRepairingService;

        public OnRepairingServiceHandler(OnRepairingService onRepairingService) {
            this.onRepairingService = onRepairingService;
        }

        /**
         * Falls back to the PIDInternalError domain when none is given.
         */
        private void sendErrorToClient(int error, String response) {
            sendErrorToClient(error, response, PingID.PIDErrorDomain.PIDInternalError);
        }

        /**
         * If no listener is set yet, for example a message sent before onStartCommand assigns
         * onboardingServiceEvents, the event is dropped with only a warning.
         */
        private void sendErrorToClient(int error, String response, PingID.PIDErrorDomain domain) {
            // send back response to the client
            if (null == onRepairingService.onboardingServiceEvents) {
                // lost event becuase onboardingServiceEvents not initialized
                logger.warn(String.format("message=\"Error Event is lost. \", ErrorCode=\"%d\", " +
                        "errorMessage=\"%s\"", error, response));
            } else {
                onRepairingService.onboardingServiceEvents.onErrorEvent(error, response, domain);
            }
        }

        private void sendMessageToClient(OnboardingServiceEvent event) {
            // send back response to the client
            if (null == onRepairingService.onboardingServiceEvents) {
                // lost event becuase onboardingServiceEvents not initialized
                logger.warn(new StringBuilder("message=\"Event is lost. \", Event= \"").append(event.name()).append("'").toString());
            } else {
                onRepairingService.onboardingServiceEvents.onEvent(event);
            }
        }


        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Messages from requestFailed and repairTestOtp carry no "response" or PIDError
                // entries, so they reach the client with a null message and the PIDInternalError
                // domain.
                case MSG_ERROR: {
                    logger.warn(String.format("message=\"Handler received error message. msg: %s\"", msg.toString()));
                    Bundle bundle = msg.getData();
                    String box_response = bundle != null ? bundle.getString("response") : null;
                    PingID.PIDErrorDomain domain = bundle != null ? (PingID.PIDErrorDomain) bundle.getSerializable(PIDError) : null;
                    sendErrorToClient(msg.arg1, box_response, domain != null ? domain : PingID.PIDErrorDomain.PIDInternalError);
                }
                break;
                // Success path: the listener is told first, then stopSelf leads to onDestroy,
                // which unregisters the receiver and interrupts the retry thread.
                case MSG_REPAIR_TEST_OTP: {
                    // OnRepairing Ended
                    this.sendMessageToClient(OnboardingServiceEvent.RE_PARING_FINISHED_SUCCESSFULLY);
                    logger.info("reason = \"OnRepairing finished, Stop the Service\"");
                    onRepairingService.stopSelf();
                }
                break;
                default: {
                    super.handleMessage(msg);
                }
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        // The try covers only the debug log; the binder is returned whatever happens.
        try {
            logger.debug("message=\"onBind\"");
        } catch (Exception e) {
            logger.error(String.format("flow=\"REPAIRING\", result=\"failed\", eMsg=\"%s\", message=\"Cannot create OnRepairing service instance (onBind)\"", e.getMessage()), e);
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            logger.debug("message=\"onCreate\"");
            // Every later method that uses preferenceMgr depends on this line; if getting the
            // application context throws, the error is logged and the field stays null.
            preferenceMgr = CalleRenApplicationContext.getInstance().getPreferenceManager();
        } catch (Exception e) {
            logger.error(String.format("flow=\"REPAIRING\", result=\"failed\", eMsg=\"%s\", message=\"Cannot create OnRepairing service instance (onCreate)\"", e.getMessage()), e);
        }
    }

    @Override
    public void onDestroy() {
        logger.debug("message=\"onDestroy\"");
        // The flag is set before the interrupt, so a retry thread woken by the interrupt sees it
        // and skips its retry. It also stops a late repair-device callback from registering the
        // receiver again.
        isDestroyed = true;
        unregisterFcmEvents();
        if (retryRepairThread != null) {
            retryRepairThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        try {
            logger.debug("message=\"onRebind\"");
            super.onRebind(intent);
        } catch (Exception e) {
            logger.error(String.format("flow=\"REPAIRING\", result=\"failed\", eMsg=\"%s\", message=\"Cannot create OnRepairing service instance (onRebind)\"", e.getMessage()), e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debug("message=\"onStartCommand\"");
        // The listener is set on every start; handler events sent before this point are lost.
        onboardingServiceEvents = CalleRenApplicationContext.getInstance();
        // The first attempt runs on the calling thread, including RSA key generation the first
        // time; only the retry runs on the new thread.
        final boolean requestSent = doRepairDevice();
        retryRepairThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: if the first call returned true, the thread sleeps 15000 ms before
                // deciding whether to retry; if it returned false, it sleeps 100 ms.
                doRetryRepairDevice(requestSent ? MAX_REPAIR_WAITING_TIME : MIN_REPAIR_WAITING_TIME);
            }
        });
        retryRepairThread.start();
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, which reruns the whole flow; the intent is not read.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.debug("message=\"onUnbind\"");
        return super.onUnbind(intent);
    }

    /**
     * Only one retry is made. An interrupt cuts the sleep short, but the success flag is still
     * checked, so an interrupted wait retries at once unless repair succeeded or the service was
     * destroyed.
     */
    private void doRetryRepairDevice(int sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            logger.info("retryRepairThread got Interrupted Exception");
        }
        // The retry goes through the same sender-id, push-mode and rate-limit checks as the first
        // call, and its return value is ignored.
        if (!isRepairDeviceSuccess && !isDestroyed) {
            logger.info("do retry re-pair device");
            doRepairDevice();
        }
    }

    /**
     * Synchronized because it is called from onStartCommand and from the retry thread; this guards
     * the rate-limit fields and the lazy key creation. It returns true only when the request was
     * handed to CommunicationManager, not when the server accepted it.
     */
    private synchronized boolean doRepairDevice() {
        String senderId = CalleRenApplicationContext.getInstance().getPreferenceManager().getPushSenderId(this);

        if (senderId == null || senderId.length() == 0) {
            logger.info("cannot migrate from OS 25 - no push sender ID");
            return false;
        }

        if (preferenceMgr.isPushModeDisabled(this)) {
            logger.info("cannot migrate from OS 25 - device is pushless");
            return false;
        }

        // The window is fixed, not sliding. Example: a call at t=0 opens it with counter 1; calls
        // at 5, 10, 20 and 25 s raise the counter to 2, 3, 4 and 5, and the fifth call returns
        // false. A call at 31 s opens a new window with counter 1.
        if (repairDeviceCallTime > System.currentTimeMillis() - MAX_REPAIR_CALL_TIME) {
            ++repairDeviceCallCounter;
            if (repairDeviceCallCounter > 4) {
                logger.info("cannot send more calls of repair device then 4 times at the same 30 seconds");
                return false;
            }
        } else {
            repairDeviceCallTime = System.currentTimeMillis();
            repairDeviceCallCounter = 1;
        }

        try {
            RepairDeviceRequest request = new RepairDeviceRequest();
            request.setApplicationId(CalleRenApplicationContext.getInstance().getApplicationId());
            // The random is remembered so repairTestOtp can link a push to one of these requests;
            // each call, retries included, adds its own entry.
            String random = Long.toString(AccellsSecurityUtil.generateRandomNumber());
            request.setRandom(random);
            randoms.add(random);

            // A new fingerprint is generated and stored on every call, then read back in Base64
            // form for the request.
            preferenceMgr.setDeviceFingerPrint(this, Util.generateDeviceFingerPrint());

            String deviceFp = Util.getBase64DeviceFp(this);

            logger.debug("Message=\"deviceFP=" + deviceFp + "\"");

            request.setDeviceFp(deviceFp);

            // The key pair is generated once per service instance, and the retry reuses the public
            // key. The private key is stored through preferenceMgr, and repairTestOtp later
            // decrypts the sid with the key that Util.getPrivateKey returns.
            if (signaturePublicKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SC");
                g.initialize(2048);
                logger.info("[flow=REPAIR] before generating key");
                KeyPair keyPair = g.generateKeyPair();
                logger.info("[flow=REPAIR] after generating key");
                byte[] privateKeyByteString = keyPair.getPrivate().getEncoded();
                String base64PrivateKey = new String(Base64.encode(privateKeyByteString, Base64.NO_WRAP));
                preferenceMgr.setPrivateKey(this, base64PrivateKey, keyPair);
                signaturePublicKey = keyPair.getPublic();
            }

            request.setPublicKey(AccellsSecurityUtil.toBase64(signaturePublicKey));

            BaseCommunicationCallback commCallback = new RepairDeviceCallback(this);
            CommunicationManager comm = new CommunicationManager(this);
            comm.setPingCheck(false);
            // The reply arrives later through RepairDeviceCallback; the two false flags and the
            // disabled ping check are passed as they are.
            comm.sendAsyncRequest(this, false, false, request, new TypeToken<CommonResponse<BaseResponse>>() {
            }, commCallback);
        } catch (Exception e) {
            logger.error(String.format("flow=\"REPAIR\", flowType=\"%s\", result=\"failed\", " +
                    "eMsg=\"%s\", description=\"No Network\"", "onRepairing", e.getMessage()), e);
            // A failure while building or sending is reported to the listener as an internal error
            // through MSG_ERROR; the retry thread is still started afterwards.
            requestFailed(AccellsConstants.Errors.ERROR_INTERNAL_ERROR);
            return false;
        }

        return true;
    }

    /**
     * Network exceptions become error 400, HTTP failures pass their status on, and an OK body
     * registers the push receiver and waits for the push.
     */
    public class RepairDeviceCallback extends BaseCommunicationCallback<BaseResponse> {

        public RepairDeviceCallback(Context context) {
            super(context);
        }

        @Override
        public void onException(Throwable ex) {
            requestFailed(400);
        }

        @Override
        public void onFailure(int status) {
            requestFailed(status);
        }

        @Override
        public void handleSuccess(BaseResponse body) {

            if (body.getResponseStatus() == AccellsParams.JSON.RESPONSE_STATUS_OK) {
                logger.info("message=\"Success send repair message. wait for push");
                // registerFcmEvents does nothing once the service is destroyed, so a late response
                // cannot register the receiver again.
                registerFcmEvents();
            } else {
                logger.warn(String.format("result=\"failed repair\", message=\"Error from server" +
                        ".\", response=\"%s\"", body.toString()));
                // BOX error we use arg1
                Message msg = Message.obtain(null, MSG_ERROR, body.getResponseStatus(), 0);
                Bundle bundle = new Bundle();
                bundle.putString("response", body.getErrorDescription());
                bundle.putSerializable("PIDError", PingID.PIDErrorDomain.PIDErrorWithRepairing);
                msg.setData(bundle);

                sendMessageToServiceHandler(msg);
                // stop waiting thread
                retryRepairThread.interrupt();
            }
        }
    }

    /**
     * Ends the flow: an OK body marks repair as done and tells the handler; an error body is
     * reported unless repair has already succeeded. Both paths interrupt the retry thread.
     */
    public class RepairTestOtpCallback extends BaseCommunicationCallback<RepairTestOtpResponse> {

        public RepairTestOtpCallback(Context context) {
            super(context);
        }

        @Override
        public void onException(Throwable ex) {
            requestFailed(400);
        }

        @Override
        public void onFailure(int status) {
            requestFailed(status);
        }

        @Override
        public void handleSuccess(RepairTestOtpResponse body) {

            if (body.getResponseStatus() == AccellsParams.JSON.RESPONSE_STATUS_OK) {
                logger.info("message=\"Success receive repair test otp message. complete re-paring");
                // Activation state and the new-encryption flag are saved before the success flag
                // and the handler message, so they are stored by the time the client hears of
                // success.
                preferenceMgr.setActivationStatusActive(getContext());
                // register that we start to use new encryption
                preferenceMgr.setUsingNewGenerationEncryption(getContext());
                // Set before the interrupt below, so the woken retry thread sees success and does
                // not send another repair-device request.
                isRepairDeviceSuccess = true;
                Message msg = Message.obtain(null, MSG_REPAIR_TEST_OTP);
                Bundle bundle = new Bundle();
                bundle.putSerializable(REPAIR_RESPONSE, body);
                msg.setData(bundle);

                sendMessageToServiceHandler(msg);
            } else {
                logger.warn(String.format("result=\"failed repair test otp\", message=\"Error from server" +
                        ".\", response=\"%s\"", body.toString()));
                // Once one test-OTP request has succeeded, an error from a later test-OTP request
                // is logged and dropped instead of reaching the client.
                if (isRepairDeviceSuccess) {
                    logger.info("the re-pairing process is succeeded, don't send error message");
                    return;
                }
                // BOX error we use arg1
                Message msg = Message.obtain(null, MSG_ERROR, body.getResponseStatus(), 0);
                Bundle bundle = new Bundle();
                bundle.putString("response", body.getErrorDescription());
                bundle.putSerializable(PIDError, PingID.PIDErrorDomain.PIDErrorWithRepairingTestOtp);
                msg.setData(bundle);

                sendMessageToServiceHandler(msg);
            }
            // stop waiting thread
            retryRepairThread.interrupt();
        }
    }

    /**
     * Common failure path for network errors, exceptions and sending errors. The empty bundle
     * makes handleMessage use a null message and the PIDInternalError domain.
     */
    private void requestFailed(int error) {
        logger.warn(String.format("message=\"Request FAILED\" ,reason=\"response not received\", " +
                "error=\"%d service will be stopped\"", error));

        // BOX error we use arg1
        Message msg = Message.obtain(null, MSG_ERROR, error, 0);

        msg.setData(new Bundle());
        sendMessageToServiceHandler(msg);
    }

    private void sendMessageToServiceHandler(Message msg) {
        // Hands the message to the service's Handler so the client listener runs on the Handler's
        // thread, not on the callback's thread.
        handler.sendMessage(msg);
    }

    private void registerFcmEvents() {
        // onDestroy unregisters the receiver first, so registering after that would leave it
        // registered with no later unregister.
        if (isDestroyed) {
            return;
        }
        // init FCM event
        logger.info("message=\"OnRepairing Register GCM Event\"");
        //get the singleton LocalBroadcastHelper
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(pushNotificationRepairingReceiver,
                new IntentFilter(FCM_EVENT_PUSH_NOTIFICATION_RECEIVED));
    }

    private void unregisterFcmEvents() {
        //get the singleton LocalBroadcastHelper
        logger.info("message=\"OnRepairing UnRegister GCM Event\"");
        // LocalBroadcastManager ignores a receiver that is not registered, so calling this from
        // onDestroy without a prior registration has no effect.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(pushNotificationRepairingReceiver);
    }

    /**
     * Handles the push intent. It checks the extras, matches and removes the random, resyncs the
     * OTP, decrypts and stores the sid, saves the session and device data, then sends the test-OTP
     * request. Each check that fails returns early, and only some of them tell the client.
     */
    public void repairTestOtp(Intent intent) {
        // get all Bundle Extras
        boolean isExtrasOk = !(intent == null || intent.getExtras() == null);
        if (!isExtrasOk) {
            logger.warn("flow=\"REPAR_TEST_OTP\", result=\"failed\", message=\"Extras of intent are empty\"");
            // notify Handler with default error
            Message msg = Message.obtain(null, MSG_ERROR, AccellsConstants.Errors.ERROR_INTERNAL_ERROR, 0);
            sendMessageToServiceHandler(msg);
            return;
        }

        Bundle paramValues;
        paramValues = intent.getExtras();

        String multiFactorSessionId = paramValues.getString("session_id");
        String otpCounter = paramValues.getString("otp_counter");
        String sid = paramValues.getString("sid");
        String deviceID = paramValues.getString("device_id");
        String publicKey = paramValues.getString("public_key");
        String random = paramValues.getString("random");

        // A push without a random ends the flow without telling the client; the receiver is
        // already unregistered at this point.
        if (random == null) {
            logger.warn("random cannot be empty");
            return;
        }

        logger.info(String.format("flow=\"REPAIR_TEST_OTP\", auth_session_id=\"%s\", \"deviceID=\"%s, \"random=\"%s, message=\"Start\"", multiFactorSessionId, deviceID, random));

        // The loop does not stop at the first hit, so if the same random is stored twice, the last
        // matching index is used.
        int randomIndex = -1;
        for (int i = 0; i < randoms.size(); i++) {
            if (randoms.get(i).equals(random)) {
                randomIndex = i;
            }
        }

        if (randomIndex == -1) {
            logger.warn(String.format("flow=\"REPAIR_TEST_OTP\", auth_session_id=\"%s\", result=\"failed\", message=\"Invalid sessionId. Cannot locate random. \", random=\"%s\"", multiFactorSessionId, random));
            Message msg = Message.obtain(null, MSG_ERROR, AccellsParams.JSON.RESPONSE_ERR_INVALID_SESSION, 0);
            sendMessageToServiceHandler(msg);
            return;
        }

        // Removing the matched random lets each random be used by one push only; a second push
        // with the same random fails the lookup.
        randoms.remove(randomIndex);

        // If the OTP counter cannot be resynced, the method returns without telling the client.
        if (!Util.resyncOtp(this, otpCounter)) {
            return;
        }

        // update sid
        try {
            // The sid is Base64 text. It is decrypted with the private key using only the key's
            // algorithm name as the transformation, so mode and padding are the provider's
            // defaults.
            byte[] sidDataWithPadding = Base64.decode(sid, Base64.DEFAULT);

            PrivateKey privatekey = Util.getPrivateKey(this);
            Cipher cipher = Cipher.getInstance(privatekey.getAlgorithm(), "SC");
            cipher.init(Cipher.DECRYPT_MODE, privatekey);
            byte[] decrypted = cipher.doFinal(sidDataWithPadding);
            // The decrypted bytes are turned into a String with the platform default charset.
            String decryptedSid = new String(decrypted);
            preferenceMgr.setSID(this, decryptedSid);

        } catch (Exception e) {
            logger.warn("repairing - cannot decrypt sid");
            return;
        }

        // This check comes after the sid is stored, so a late push still updates the sid even
        // though no second test-OTP request is sent.
        if (isRepairDeviceSuccess) {
            logger.info("the re-pairing process is succeeded, don't continue sending REPAR_TEST_OTP request");
            return;
        }

        // save auth session id in application context
        CalleRenApplicationContext.getInstance().setSessionID(multiFactorSessionId);
        // The session ID, device ID and server public key from the push are saved before the
        // request that depends on them is sent.
        preferenceMgr.setDeviceID(this, deviceID);

        preferenceMgr.setPublicKey(this, publicKey);

        // create request
        try {
            RepairTestOtpRequest request = new RepairTestOtpRequest();
            request.setSessionId(multiFactorSessionId);
            RepairTestOtpCallback commCallback = new RepairTestOtpCallback(this);
            CommunicationManager comm = new CommunicationManager(this);
            comm.setPingCheck(false);
            // The reply is handled by RepairTestOtpCallback; this overload takes no extra flags,
            // unlike the repair-device call.
            comm.sendAsyncRequest(this, request, new TypeToken<CommonResponse<RepairTestOtpResponse>>() {
            }, commCallback);
        } catch (Exception e) {
            logger.error(String.format("flow=\"REPAIR_TEST_OPT\", flowType=\"%s\", result=\"failed\", " +
                    "eMsg=\"%s\", description=\"No Network\"", "onRepairing", e.getMessage()), e);
            // The error reaches the client through MSG_ERROR, and the service keeps running.
            requestFailed(AccellsConstants.Errors.ERROR_INTERNAL_ERROR);
        }
    }
}
