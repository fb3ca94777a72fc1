/*
 * Runs one root-detection request as queued background work and returns an encrypted posture and a
 * nonce to the caller's ResultReceiver. onHandleWork first checks Google Play Services. It then
 * either replies at once from the stored attestation while the stored expiration time is in the
 * future, or starts a SafetyNetHelper check and blocks on a one-shot latch. The check ends through
 * success, error or a 10-second timeout message handled by RootDetectionServiceHandler, and each
 * of these counts the latch down and sends a reply. Error and timeout set the stored expiration to
 * 0, so the next request runs a fresh check.
 */
package syvania.safetynet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Base64;

import com.google.android.gms.common.GoogleApiAvailability;

import jobs.JobIntentService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import syvania.CalleRenApplicationContext;

import playservices.GoogleApiVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RootDetectionService extends JobIntentService implements SafetyNetCallback {

    public static final int JOB_ID = 1003;

    private static final Logger logger = LoggerFactory.getLogger(RootDetectionService.class);

    /**
     * This is the delay in milliseconds before MSG_TIMEOUT fires. It is also passed as the elapsed
     * time in timeout postures, so they report a timer of "10.0".
     */
    public static final long SAFETY_NET_TIMEOUT = 10000L;
    public static final String SAFETY_NET_TIMEOUT_REASON_TYPE = "SafetyNet Timeout";
    public static final String SAFETY_NET_ERROR_REASON_TYPE = "SafetyNet Error";
    public static final String NO_GOOGLE_PLAY_REASON_TYPE = "No Google Play";

    private static final int MSG_TIMEOUT = 1;

    /**
     * Set from the intent at the start of each onHandleWork and used by every reply, including the
     * ones sent from the callbacks and the timeout.
     */
    private ResultReceiver resultReceiver;
    private byte[] nonceBytes;
    /**
     * One-shot latch. A new one is created before each fresh SafetyNet check.
     */
    private CountDownLatch completionSignal = new CountDownLatch(1);
    /**
     * Created at construction, so timeout messages are handled on the looper of the thread that
     * constructs the service, not on the thread blocked in onHandleWork.
     */
    private Handler handler = new RootDetectionServiceHandler(this);

    /**
     * The receiver travels as a Parcelable extra under ROOT_DETECTION_REQUESTER, where
     * onHandleWork reads it back.
     */
    public static void enqueueWork(Context context, RootDetectionResultReceiver resultReceiver) {
        Intent intent = new Intent(context, RootDetectionService.class);
        intent.putExtra(RootDetectionUtils.ROOT_DETECTION_REQUESTER, resultReceiver);
        JobIntentService.enqueueWork(context, RootDetectionService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        logger.info("[ROOT DETECTION] Start service");
        resultReceiver = intent.getParcelableExtra(RootDetectionUtils.ROOT_DETECTION_REQUESTER);
        // A fresh nonce is drawn for every request, even when the cached path later replies with
        // the stored nonce instead.
        nonceBytes = RootDetectionUtils.generateNonce();
        int checkResult = GoogleApiAvailability.d.isGooglePlayServicesAvailable(this,
                GoogleApiVersion.MIN_VERSION);
        // Any non-zero availability status counts as missing Play Services. The reply is an error
        // posture with no timer and a detectionDelta of 0, and the latch is never awaited.
        if (checkResult != 0) {
            logger.info("[ROOT DETECTION] No Google Play Services Available");
            String posture = RootDetectionUtils.createErrorPosture(NO_GOOGLE_PLAY_REASON_TYPE, "", convertNonceBytesToString(nonceBytes), 0,  System.currentTimeMillis(), false);
            sendResponseIntent(posture, convertNonceBytesToString(nonceBytes));
            return;
        } else {
            logger.info("[ROOT DETECTION] Google play services is available on the device");
        }

        // The expiration time is written by parseAnalysis or by the one-minute window set below.
        // Error and timeout reset it to 0, which forces a fresh check.
        if (CalleRenApplicationContext.getInstance().getPreferenceManager().getSafetynetExpirationTime(this) > System.currentTimeMillis()) {
            logger.info("[ROOT DETECTION] cached attestation result is still valid");
            // Both the cached posture and the stored nonce come from earlier checks, not from this
            // request's nonceBytes.
            sendResponseIntent(getCachedSafetyNetAttestationResultPosture(), CalleRenApplicationContext.getInstance().getPreferenceManager().getSafetynetNonce(this));
        } else {
            // A new latch is needed for each check because a CountDownLatch cannot be raised again
            // once it reaches zero.
            completionSignal = new CountDownLatch(1);
            // The timeout is armed before the check starts, so a check that never calls back still
            // releases the latch.
            registerForTimeoutEvent();
            // 60 seconds
            CalleRenApplicationContext.getInstance()
                    .getPreferenceManager()
                    .setSafetynetExpirationTime(getApplicationContext(),
                            System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1L));
            // While this flag is true, postures rebuilt from the stored attestation report
            // isCached as false.
            CalleRenApplicationContext.getInstance().setSafetyNetLocalCached(true);
            SafetyNetHelper safetyNetHelper = new SafetyNetHelper(nonceBytes);
            safetyNetHelper.requestPerformSafetyNetTest(this,
                    CalleRenApplicationContext.getInstance().getPreferenceManager().getSafetynetKey(this),
                    this);
            try {
                logger.info("[ROOT DETECTION] completion signal triggered");
                // Keeps onHandleWork from returning until success, error or the timeout counts the
                // latch down.
                completionSignal.await();
            } catch (InterruptedException e) {
                logger.info("[ROOT DETECTION] completion signal released");
            }
        }
    }

    /**
     * Rebuilds a posture from the attestation, elapsed time and sample time saved by earlier
     * callbacks. It is encrypted again with the current clock, so detectionDelta grows with the
     * age of the sample.
     */
    private String getCachedSafetyNetAttestationResultPosture() {
        return RootDetectionUtils.createPosture(CalleRenApplicationContext.getInstance()
                        .getPreferenceManager()
                        .getSafetynetAttestation(this),
                CalleRenApplicationContext.getInstance()
                        .getPreferenceManager()
                        .getSafetynetWaitingDeltaTime(this),
                CalleRenApplicationContext.getInstance()
                        .getPreferenceManager()
                        .getSafetynetSampleTime(this, true),
                !CalleRenApplicationContext.getInstance().isSafetyNetLocalCached()
        );
    }

    /**
     * Returns early if the latch is already zero, so a success that arrives after the timeout
     * fired sends no second reply.
     */
    @Override
    public void success(long safetyNetWaitingDeltaTime, long expectedTime, String jwsResult, String nonceBase64) {
        if (completionSignal.getCount() == 0) {
            return;
        }
        completionSignal.countDown();
        // Cancels the pending timeout so it cannot send another reply after this one.
        handler.removeMessages(MSG_TIMEOUT);
        logger.info("[ROOT DETECTION] SafetyNet check succeed");
        // These stored values are what the cached path reads back until the expiration time
        // passes.
        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetAttestation(getApplicationContext(), jwsResult);
        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetWaitingDeltaTime(getApplicationContext(), safetyNetWaitingDeltaTime);
        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetSampleTime(getApplicationContext(), expectedTime);
        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetNonce(getApplicationContext(), nonceBase64);

        String posture = RootDetectionUtils.createPosture(jwsResult, safetyNetWaitingDeltaTime, expectedTime, false);
        sendResponseIntent(posture, nonceBase64);
    }

    @Override
    public void error(long safetyNetWaitingDeltaTime, String nonceBase64, long sampleTime, String description) {
        completionSignal.countDown();
        handler.removeMessages(MSG_TIMEOUT);
        logger.warn(String.format("[ROOT DETECTION] SafetyNet check failed, errorMessage=%s", description));
        // Error stores the nonce, elapsed time and sample time but leaves the previously stored
        // attestation in place.
        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetNonce(getApplicationContext(), nonceBase64);

        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetWaitingDeltaTime(getApplicationContext(), safetyNetWaitingDeltaTime);
        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetSampleTime(getApplicationContext(), sampleTime);

        String posture = RootDetectionUtils.createErrorPosture(SAFETY_NET_ERROR_REASON_TYPE,
                description, nonceBase64, safetyNetWaitingDeltaTime, sampleTime, false);
        // An expiration of 0 makes the next onHandleWork skip the cache and run a new check.
        resetSafetyNetExpirationTime();
        sendResponseIntent(posture, nonceBase64);
    }

    /**
     * Runs from RootDetectionServiceHandler once SAFETY_NET_TIMEOUT passes without success or
     * error removing the message. Releasing the latch lets onHandleWork return.
     */
    private void handleTimeoutEvent() {
        completionSignal.countDown();
        logger.info("[ROOT DETECTION] SafetyNet timeout");
        long currentTimeMillis = System.currentTimeMillis();

        String posture = RootDetectionUtils.createErrorPosture(SAFETY_NET_TIMEOUT_REASON_TYPE, "",
                convertNonceBytesToString(nonceBytes), SAFETY_NET_TIMEOUT, currentTimeMillis, false);
        resetSafetyNetExpirationTime();
        sendResponseIntent(posture, convertNonceBytesToString(nonceBytes));
    }

    private void resetSafetyNetExpirationTime() {
        CalleRenApplicationContext.getInstance()
                .getPreferenceManager()
                .setSafetynetExpirationTime(getApplicationContext(), 0L);
    }

    /**
     * The result code is always 0. The posture may be null when no public key is stored or
     * encryption fails.
     */
    private void sendResponseIntent(String posture, String nonce) {
        Bundle bundle = new Bundle();
        bundle.putString(RootDetectionUtils.SAFETY_NET_POSTURE, posture);
        bundle.putString(RootDetectionUtils.SAFETY_NET_NONCE, nonce);
        resultReceiver.send(0, bundle);
    }

    /**
     * NO_WRAP keeps the Base64 on one line, matching how SafetyNetHelper encodes the nonce it
     * reports.
     */
    private String convertNonceBytesToString(byte[] nonce) {
        return Base64.encodeToString(nonce, Base64.NO_WRAP);
    }

    private void registerForTimeoutEvent() {
        // Sending through the field handler makes it the message target, so removeMessages on the
        // same handler can cancel it.
        handler.sendMessageDelayed(Message.obtain(null, RootDetectionService.MSG_TIMEOUT), SAFETY_NET_TIMEOUT);
    }

    /**
     * Holds the service and forwards MSG_TIMEOUT to it; other message codes are ignored.
     */
    public static class RootDetectionServiceHandler
            extends Handler {
        private RootDetectionService service;

        public RootDetectionServiceHandler(RootDetectionService service) {
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMEOUT) {
                service.handleTimeoutEvent();
            }
        }
    }
}
