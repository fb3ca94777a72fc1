package syvania;

/**
 * The user's answer to a pairing or an authentication: approve or deny, and for a pairing the
 * trust level the device takes.
 */
public class PIDUserSelectionObject {

    private PingID.PIDActionType pidActionType;
    private PingID.PIDTrustLevel pidTrustLevel;

    public PingID.PIDActionType getPidActionType() {
        return pidActionType;
    }

    public void setPidActionType(PingID.PIDActionType pidActionType) {
        this.pidActionType = pidActionType;
    }

    public PingID.PIDTrustLevel getPidTrustLevel() {
        return pidTrustLevel;
    }

    public void setPidTrustLevel(PingID.PIDTrustLevel pidTrustLevel) {
        this.pidTrustLevel = pidTrustLevel;
    }
}
