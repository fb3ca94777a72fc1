package com.jalvador.converged.model.mobile.common

import io.realm.RealmModel

/**
 * A Realm model contract. stateCode is a non-null String; the other properties may be null.
 */
interface VMData: RealmModel {
    var origin: String?

    var version: String?

    var stateCode: String

    var msisdn: String?

    var errorID: String?

    var clientIP: String?

    var token: String?
}
