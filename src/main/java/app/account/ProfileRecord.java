package app.account;

/**
 * The agent's details as the SDK hands them to the host app's callback.
 */
public class ProfileRecord {
    public String agentId;
    public String agentName;
    public String avatarUrl;
    public String title;
    public String nickname;
    public String department;

    @Override
    public String toString() {
        return "ProfileRecord{agentId=" + agentId + ", agentName=" + agentName + ", nickname=" + nickname + "}";
    }
}
