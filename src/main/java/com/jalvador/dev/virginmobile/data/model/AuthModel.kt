/*
 * Holds an authentication response as a Realm model. The state code and provider are stored as raw
 * strings and turned into enums only when read. toMap builds a key-value map in which the msisdn
 * and token from MASession.subscriber() take precedence over the stored ones whenever that result
 * and its field are non-null.
 */
package com.jalvador.dev.virginmobile.data.model

import com.jalvador.dev.virginmobile.data.enumtype.MAProvider
import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode
import com.jalvador.dev.virginmobile.util.MASession
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class AuthModel(
		var version: String? = null,
		private var stateCode: String = "",
		var errorID: String? = null,
		var origin: String? = null,
		var msisdn: String? = null,
		var clientIP: String? = null,
		var token: String? = null,
		private var provider: String? = null
        ) : RealmModel {

    val state: MAStateCode
		get() = MAStateCode.from(stateCode)

	/**
	 * Re-read from stateCode on every call, as state is; no backing field, so not persisted.
	 */
	val stateEnum get() = MAStateCode.from(stateCode)

	/**
	 * A null provider is replaced by Unknown's type string before the lookup.
	 */
	val providerEnum get() = MAProvider.from(provider ?: MAProvider.Unknown.type)

	fun toMap(): Map<String, Any> {
		val subscriberModel = MASession.subscriber()

		val msisdn = subscriberModel?.msisdn ?: this.msisdn
		val token = subscriberModel?.token ?: this.token

		return HashMap<String, Any>().apply {
			put("version", version ?: "")
			put("stateCode", stateCode)
			// "origin" carries the stored msisdn, "msisdn" the session's one
			put("origin", this@AuthModel.msisdn ?: "")
			put("msisdn", msisdn ?: "")
			put("clientIP", clientIP ?: "")
			put("token", token ?: "")
			put("provider", provider ?: "")
			// "otoken" holds the stored token and is added only when it differs from the token
			// being sent. For example, if the session holds a different token, both tokens are
			// included.
			if (this@AuthModel.token != token) {
				put("otoken", this@AuthModel.token ?: "")
			}
		}
	}
}
