package user

/**
 * The signed-in cable user's ids, held for the running app. JalvaDorApp is the one implementation;
 * CableLoginRetriever fills it after a cable sign-in.
 */
interface UserInstanceDelegate {
    var userId: String?
    var accountId: String?
    var householdId: String?
    var userType: String?

    /** Clears the ids of the previous user. */
    fun reset()

    fun isSignedIn(): Boolean
}
