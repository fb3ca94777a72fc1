/*
 * Reports the outcome of one SafetyNet attestation: success carries the JWS result, and error
 * carries a description.
 */
package syvania.safetynet;

public interface SafetyNetCallback {
    void success(long safetyNetWaitingDeltaTime, long expectedTime, String jwsResult, String nonceBase64);
    void error(long safetyNetWaitingDeltaTime, String nonceBase64, long sampleTime, String description);
}
