/*
 * One offering inside AddonInfoModel.offerings, stored as a Realm object, with name, cost,
 * allowance and offeringId all kept as strings that default to empty.
 */
package com.jalvador.dev.virginmobile.data.model.addon

import io.realm.RealmModel

open class OfferingModel(
    name: String = String(),
    cost: String = String(),
    allowance: String = String(),
    offeringId: String = String()
) : RealmModel {
    var name: String = String()
    var cost: String = String()
    var allowance: String = String()
    var offeringId: String = String()

    init {
        this.name = name
        this.cost = cost
        this.allowance = allowance
        this.offeringId = offeringId
    }
}
