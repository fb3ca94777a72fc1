/*
 * Describes one add-on on the balance side as a Realm object. Its params and paramArrays are read
 * and written through the two custom Gson adapters, not field-by-field reflection.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import com.google.gson.annotations.JsonAdapter
import com.jalvador.dev.virginmobile.data.enumtype.MAAddonType
import io.realm.RealmList
import io.realm.RealmModel

open class AddonModel(
    icon: String = String(),
    name: String = String(),
    label: String = String(),
    type: String = String(),
    params: RealmList<AddonParamMap> = RealmList(),
    paramArrays: RealmList<AddonParamsMap> = RealmList()
) : RealmModel {

    var icon: String = String()
    private var name: String = String()
    var label: String = String()
    private var type: String = String()
    @JsonAdapter(AddonParamMapMapJsonAdapter::class)
    var params: RealmList<AddonParamMap> = RealmList()
    @JsonAdapter(AddonParamsMapJsonAdapter::class)
    var paramArrays: RealmList<AddonParamsMap> = RealmList()
    /**
     * Set once in init from type through MAAddonType.from. As a val, it does not follow any later
     * change to type.
     */
    val typeEnum: MAAddonType

    init {
        this.icon = icon
        this.name = name
        this.label = label
        this.type = type
        this.params = params
        this.paramArrays = paramArrays
        this.typeEnum = MAAddonType.from(this.type)
    }
}
