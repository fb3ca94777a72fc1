/*
 * Describes one offering as nullable strings; Realm stores it, and Serializable lets it travel as
 * serialized data.
 */
package com.jalvador.converged.model.mobile.offerings

import io.realm.RealmModel
import io.realm.annotations.RealmClass
import java.io.Serializable

@RealmClass
open class Offering(
    var offeringId: String? = null,
    var name: String? = null,
    var cost: String? = null,
    var allowance: String? = null
) : RealmModel, Serializable
