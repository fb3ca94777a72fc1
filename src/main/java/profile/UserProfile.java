package profile;

/**
 * The consumer's details the host app gives the chat SDK (EvdeDexFacade.setUserProfile).
 */
public class UserProfile {

    public final String firstName;
    public final String lastName;
    public final String nickname;
    public final String email;
    public final String phone;

    public UserProfile(String firstName, String lastName, String nickname, String email, String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.email = email;
        this.phone = phone;
    }

    /** Collects the names before the details are made. */
    public static class Builder {
        public String firstName;
        public String lastName;
    }
}
