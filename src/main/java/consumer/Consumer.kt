/*
 * Carries a consumer's identity and authentication data, with equality and hashing based on
 * consumerId alone.
 */
package consumer

import authentication.AuthenticationParams

class Consumer(
    val lpAuthenticationParams: AuthenticationParams?,
    val brandId: String?,
    val consumerId: String?,
    val originalConsumerId: String?,
    val lpToken: String?,
) {
    /**
     * Other fields are ignored, and two consumers whose consumerId is null count as equal.
     */
    override fun equals(other: Any?) = other is Consumer && consumerId == other.consumerId

    override fun hashCode() = consumerId?.hashCode() ?: 0

    override fun toString(): String{
        return "Consumer(lpAuthenticationParams=$lpAuthenticationParams, brandId=$brandId, consumerId=$consumerId, originalConsumerId=$originalConsumerId, lpToken=$lpToken)"
    }
}
