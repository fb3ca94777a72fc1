package syvania;

/**
 * What the server sent for the flow in progress: the activation code of an onboarding.
 */
public class ServerPayload {

    private final String activationCode;

    public ServerPayload(String activationCode) {
        this.activationCode = activationCode;
    }

    public String getActivationCode() {
        return activationCode;
    }
}
