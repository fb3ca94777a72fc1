package util.text

import com.google.gson.annotations.SerializedName

/**
 * A single help topic.
 *
 * This may be a 'link', a 'webview' or a section topic.
 * - A link topic opens its URL in the system browser
 * - A webview topic opens its URL inside the app
 * - A section topic (empty action) holds child topics
 */
data class HelpTopicJson(
    @SerializedName("user")
    val user: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("icon")
    val icon: String,

    @SerializedName("action")
    val action: String?,

    @SerializedName("link")
    val link: String?,

    @SerializedName("gatag")
    val analyticsTag: String? = null,

    @SerializedName("topics")
    val topics: List<HelpTopicJson>? = null
)
