package util.text

import com.google.gson.annotations.SerializedName

/**
 * Wrapper for the full help menu JSON response.
 */
data class HelpResponseJson(
    @SerializedName("main_topics")
    val mainTopics: List<HelpTopicJson>,
    @SerializedName("popular_topics")
    val popularTopics: List<HelpTopicJson>
)
