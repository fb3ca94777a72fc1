/*
 * Gson model for one notification entry; each property binds to the JSON key of the same name.
 */
package evsatix

import com.google.gson.annotations.SerializedName

data class EvsaTixResponse(
    @SerializedName("title")
    val title: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("link")
    val link: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("visible")
    val visible: Boolean
)
