/*
 * Realm-storable addon record whose two lists go through custom Gson adapters: params from a flat
 * string-valued object, and paramArrays from an object of string arrays.
 */
package com.jalvador.converged.model.mobile.balance

import com.google.gson.annotations.JsonAdapter

import io.realm.RealmList
import io.realm.RealmModel

open class Addon(
        var icon: String = "",
        private var name: String = "",
        var label: String = "",
        var type: String = "",
        @JsonAdapter(AddonParamMapMapJsonAdapter::class) var params : RealmList<AddonParamMap> = RealmList(),
        @JsonAdapter(AddonParamsMapJsonAdapter::class) var paramArrays: RealmList<AddonParamsMap> = RealmList()
) : RealmModel
