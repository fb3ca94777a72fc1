/*
 * Realm-persistable record that links one subscriber number to a chosen primary offering, with an
 * optional refresh date kept as a string.
 */
package com.jalvador.converged.model.mobile.offerings

import io.realm.RealmModel

open class UserChoiceOffering(
    var msisdn: String = "",
    var offering: PrimaryOffering? = null,
    var refreshDate: String? = null
) : RealmModel
