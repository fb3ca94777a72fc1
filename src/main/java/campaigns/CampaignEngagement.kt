/*
 * Holds one campaign engagement's identifiers. conversationId, status and connectorId are mutable,
 * and conversationId and status default to null.
 */
package campaigns

class CampaignEngagement(
    val campaignId: String,
    val engagementId: String,
    val engagementRevision: String,
    val contextId: String,
    var conversationId: String? = null,
    var status: String? = null,
    var connectorId: String
) {
    /**
     * Lists all seven fields in braces, and any null field prints as the text null.
     */
    override fun toString(): String {
        return "{campaignId=$campaignId, engagementId=$engagementId, engagementRevision=$engagementRevision, " +
            "contextId=$contextId, conversationId=$conversationId, status=$status, connectorId=$connectorId}"
    }

    companion object
}
