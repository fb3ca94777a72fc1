/*
 * Builds a MobileTokenResponse from JSON by hand, reading each of the three keys only when it is
 * present and not JSON null. MSISDN may arrive as an array or as a single string, and both forms
 * become a RealmList. Fields whose keys are missing stay null.
 */
package com.jalvador.converged.model.mobile.oauth

import android.text.TextUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import io.realm.RealmList
import java.lang.reflect.Type

class MobileTokenResponseDeserializer : JsonDeserializer<MobileTokenResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MobileTokenResponse {

        val mobileResponse = MobileTokenResponse()
        // A null element makes this null, so every block below is skipped and an empty response is
        // returned; a non-object element throws here.
        val jsonObject = json?.asJsonObject
        if (jsonObject?.has(MobileTokenResponse.MSISDN) == true) {
            val msisdnArray = jsonObject.get(MobileTokenResponse.MSISDN)
            if (null != msisdnArray && !msisdnArray.isJsonNull) {
                if (msisdnArray.isJsonArray) {
                    val msisdns = RealmList<String>()
                    val nums = msisdnArray.asJsonArray
                    for (e in nums) {
                        // Each element must be a primitive, since asString throws on nested arrays
                        // or objects.
                        msisdns.add(e.asString)
                    }
                    // Drop the placeholder entry from the list
                    msisdns.remove("DUMMY_MSISDN")

                    mobileResponse.msisdn = msisdns
                }else{
                    val msisdn = msisdnArray.asString
                    // An empty string leaves msisdn null rather than a one-element list.
                    if(!TextUtils.isEmpty(msisdn)){
                        val msisdns = RealmList<String>()
                        msisdns.add(msisdn)
                        mobileResponse.msisdn = msisdns
                    }
                }
            }
        }

        if (jsonObject?.has(MobileTokenResponse.CUSTOMER_ID) == true) {
            val customerId = jsonObject.get(MobileTokenResponse.CUSTOMER_ID)
            if (null != customerId && !customerId.isJsonNull) {
                mobileResponse.customerID = customerId.asString
            }
        }
        if (jsonObject?.has(MobileTokenResponse.SUB) == true) {
            val sub = jsonObject.get(MobileTokenResponse.SUB)
            if (null != sub && !sub.isJsonNull) {
                mobileResponse.sub = sub.asString
            }
        }


        return mobileResponse
    }

}
