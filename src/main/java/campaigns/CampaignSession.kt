package campaigns

/**
 * engagements can be null as well as empty, and callers must handle both.
 */
class CampaignSession(
    val sessionId: String,
    val visitorId: String,
    val pageId: String,
    var engagements: List<CampaignEngagement>?
) {
    companion object
}
