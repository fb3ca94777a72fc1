/*
 * Stores an error as Realm-persisted strings: code holds a state code and networkError holds an
 * enum name. Typed properties convert between the strings and the enums in both directions, and a
 * null stored value is read as an empty string before the lookup.
 */
package com.jalvador.dev.virginmobile.data.model

import com.jalvador.dev.virginmobile.data.enumtype.MANetworkError
import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class ErrorModel(
		var code: String? = "",
		var networkError: String? = "",
		var errorId: String? = null) : RealmModel {

	constructor(state: MAStateCode?, networkError: MANetworkError?, errorId: String?) : this(
			code = state?.code,
			networkError = networkError?.name,
			errorId = errorId)

	var stateCode: MAStateCode
		get() = MAStateCode.from(code ?: "")
		set(state) {
			code = state.code
		}

	val networkCode: MANetworkError
		get() = MANetworkError.from(networkError ?: "")

	fun setNetworkError(netError: MANetworkError) {
		networkError = netError.name
	}
}
