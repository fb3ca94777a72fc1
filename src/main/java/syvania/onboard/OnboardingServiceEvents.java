package syvania.onboard;

import syvania.PingID;

/**
 * Receives the outcome of the onboarding and re-pairing services.
 */
public interface OnboardingServiceEvents {

    void onEvent(OnboardingServiceEvent event);

    void onErrorEvent(int errorCode, String message, PingID.PIDErrorDomain errorDomain);
}
