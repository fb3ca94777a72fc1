package syvania.onboard;

/**
 * Events passed to OnboardingServiceEvents.onEvent. OnRepairingService sends
 * RE_PARING_FINISHED_SUCCESSFULLY after a successful repair test OTP.
 */
public enum OnboardingServiceEvent {
    /**
     * Failure
     */
    FAILURE,
    /**
     * Stopped
     */
    STOPPED,
    /**
     * Before finalize onboarding
     */
    BEFORE_FINALIZE_ONBOARDING,
    /**
     * onboarding finished successfully
     */
    ONBOARDING_FINISHED_SUCCESSFULLY,
    /**
     * Return to home activity
     */
    RETURN_TO_HOME_ACTIVITY,
    /**
     * Restart application
     */
    RESTART_APP,
    /**
     * Re-paring finished successfully
     */
    RE_PARING_FINISHED_SUCCESSFULLY,

}
