package campaigns

/**
 * entries can be null as well as empty, and callers must handle both.
 */
class CampaignSession(
    val sessionId: String,
    val visitorId: String,
    val pageId: String,
    var entries: List<CampaignEngagement>?
) {
    companion object
}
