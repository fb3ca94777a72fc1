/*
 * Gson root model with optional mobile and cable notification entries.
 */
package evsatix

import com.google.gson.annotations.SerializedName

data class EvsaTixResponseJson(
    @SerializedName("mobile")
    val mobile: EvsaTixResponse?,
    @SerializedName("cable")
    val cable: EvsaTixResponse?
)
