/*
 * Runs one SafetyNet attestation for a fixed nonce and reports the outcome to a SafetyNetCallback.
 * requestPerformSafetyNetTest stores the context, API key and callback, then performSafetyNetCheck
 * starts the attest task. A first failure triggers one retry with the same nonce and key, and a
 * second failure reports error. Every path reports the nonce Base64-encoded with NO_WRAP, plus the
 * milliseconds elapsed since startTime, or 0 when starting the request throws.
 */
package syvania.safetynet;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import safetynetapi.AttestationResponse;
import safetynetapi.SafetyNetClient;

import tasks.FailureListener;
import tasks.SuccessListener;
import tasks.TaskExecutors;

import status.StatusCodes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafetyNetHelper {
    private static final Logger logger = LoggerFactory.getLogger(SafetyNetHelper.class);
    private String androidDeviceVerificationAPIKey;
    private byte[] requestNonce;
    private SafetyNetCallback callback;
    private Context context;
    /**
     * Set after the listeners are attached and not reset on retry, so a success after a retry
     * reports the time across both attempts.
     */
    private long startTime;

    /**
     * The same nonce is sent on the first attempt and on the retry.
     */
    public SafetyNetHelper(byte[] nonceBytes) {
        this.requestNonce = nonceBytes;
    }

    private void performSafetyNetCheck() {

        try {
            logger.info("[ROOT DETECTION] Requesting to perform SafetyNet check ");
            SafetyNetClient safetyNetClient = new SafetyNetClient(context);
            Task<AttestationResponse> task =
                    safetyNetClient.attest(requestNonce, androidDeviceVerificationAPIKey);

            SuccessListener<AttestationResponse> successListener = new SuccessListener<AttestationResponse>() {
                @Override
                public void onSuccess(AttestationResponse response) {
                    long safetyNetWaitingDeltaTime = System.currentTimeMillis() - startTime;
                    logger.info("[ROOT DETECTION] SafetyNet succeeded in communicating with the service");
                    String nonceBase64 = Base64.encodeToString(requestNonce, Base64.NO_WRAP);
                    // A response with no JWS is reported as an error rather than a success, so
                    // RootDetectionService resets its expiration time.
                    if (response.a.getJwsResult() == null) {
                        callback.error(safetyNetWaitingDeltaTime, nonceBase64, System.currentTimeMillis(), "SafetyNetApi.AttestationResult success == false or empty payload");
                    } else {
                        String jwsResult = response.a.getJwsResult();
                        // The moment of the reply becomes expectedTime, which later anchors
                        // detectionDelta and is stored as the sample time.
                        long expectedTime = System.currentTimeMillis();
                        callback.success(safetyNetWaitingDeltaTime, expectedTime, jwsResult, nonceBase64);
                    }
                }
            };
            FailureListener failureListener = new FailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // An ApiException has its status code logged as readable text, while other
                    // failures log the stack trace.
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        logger.warn("SafetyNet apiException : " + StatusCodes.getStatusCodeString(apiException.mStatus.b));
                    } else {
                        logger.error("SafetyNet check failed", e);
                    }
                    long safetyNetWaitingDeltaTime = System.currentTimeMillis() - startTime;
                    String nonceBase64 = Base64.encodeToString(requestNonce, Base64.NO_WRAP);
                    callback.error(safetyNetWaitingDeltaTime, nonceBase64, System.currentTimeMillis(), "SafetyNetApi Attestation failed");
                }
            };
            // on the first failure the attestation is requested once more
            FailureListener retryFailureListener = new FailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        logger.warn("First SafetyNet apiException : " + StatusCodes.getStatusCodeString(apiException.mStatus.b));
                    } else {
                        logger.error("Perform SafetyNet check first failed", e);
                    }
                    // The retry attaches failureListener instead of this listener, so at most two
                    // attempts are made, and a success from either attempt goes to the same
                    // successListener.
                    Task<AttestationResponse> task =
                            safetyNetClient.attest(requestNonce, androidDeviceVerificationAPIKey);
                    task.addOnSuccessListener(TaskExecutors.a, successListener);
                    task.addOnFailureListener(TaskExecutors.a, failureListener);
                }
            };
            task.addOnSuccessListener(TaskExecutors.a, successListener);
            task.addOnFailureListener(TaskExecutors.a, retryFailureListener);

            startTime = System.currentTimeMillis();
        } catch (Throwable e) {
            logger.error("Perform SafetyNet check failed", e);
            String nonceBase64 = Base64.encodeToString(requestNonce, Base64.NO_WRAP);
            callback.error(0, nonceBase64, System.currentTimeMillis(), "SafetyNetApi Attestation failed");
        }
    }

    /**
     * Sets the context, callback and key that performSafetyNetCheck and its listeners read, then
     * starts the check at once.
     */
    public void requestPerformSafetyNetTest(
            Context ctx,
            String apiKey,
            SafetyNetCallback safetyNetCallback
    ) {
        context = ctx;
        callback = safetyNetCallback;
        androidDeviceVerificationAPIKey = apiKey;
        performSafetyNetCheck();
    }
}
