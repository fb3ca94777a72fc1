/*
 * Realm model that pairs a user's Msisdn with a Description.
 */
package com.jalvador.dev.virginmobile.data.model.moremenu

import io.realm.RealmModel
import io.realm.RealmObject

open class VirginMobileUserModel (
    var Msisdn      : String = "",
    var Description : String = ""
) : RealmModel {
    override fun toString(): String {
        // A field is read only while the Realm object is valid, giving for example "123:Main"; an
        // invalid object prints as an empty string.
        if (RealmObject.isValid(this)) {
            return "${Msisdn}:${Description}"
        } else {
            return ""
        }
    }
}
