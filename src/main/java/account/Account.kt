/*
 * Closed set of account kinds, so a when over Account needs only Cable and Mobile branches; only
 * Cable carries siteReference.
 */
package account

sealed interface Account {
    val accountId: String
    val isPrimary: Boolean

    data class Cable(
        override val accountId: String,
        val siteReference: Long,
        override val isPrimary: Boolean
    ) : Account

    data class Mobile(
        override val accountId: String,
        override val isPrimary: Boolean
    ) : Account
}
