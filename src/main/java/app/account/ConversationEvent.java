package app.account;

import com.evdedex.api.response.model.UserProfile;

/**
 * A participant's profile as the SDK keeps it: the user profile with the ids the messaging
 * service gives the agent and the names its callback shows.
 */
public class ConversationEvent extends UserProfile {
    public String accountId;
    public String agentId;
    public String employeeId;
    public String agentName;
    public String title;
    public String department;

    public ConversationEvent(String firstName, String lastName, UserType userType) {
        super(firstName, lastName, userType);
        this.agentName = getFullName();
        this.updatedTime = System.currentTimeMillis();
    }

    /**
     * A profile kept for more than a day is fetched again.
     */
    public boolean isStale() {
        return System.currentTimeMillis() - updatedTime > 24 * 60 * 60 * 1000L;
    }
}
