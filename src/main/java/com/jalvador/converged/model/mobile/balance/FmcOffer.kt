/*
 * A Realm-stored named offer whose from and to dates are kept as strings.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmModel

open class FmcOffer(
    var name: String = "",
    var fromDate: String = "",
    var toDate: String = ""
) : RealmModel
