/*
 * Both fields are nullable but default to empty strings, and toString prints both of them.
 */
package campaigns

class ConsumerIssuer(
    val consumerId: String? = "",
    val issuer: String? = ""
) {
    override fun toString(): String {
        return "{consumerId=$consumerId, issuer=$issuer}"
    }
}
