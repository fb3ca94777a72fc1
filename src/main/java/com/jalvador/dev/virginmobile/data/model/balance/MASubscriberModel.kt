/*
 * Realm-persisted subscriber record whose raw role string stays private and is read only through
 * the enum conversion.
 */
package com.jalvador.dev.virginmobile.data.model.balance

import com.jalvador.dev.virginmobile.data.enumtype.MAAccountType
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class MASubscriberModel(
    var msisdn: String? = null,
    private var roleType: String? = null,
    var token: String? = null,
    var username: String? = null
) : RealmModel {
    // A missing role type is treated as Unknown
    fun roleTypeEnum(): MAAccountType {
        return MAAccountType.from(roleType ?: MAAccountType.Unknown.type)
    }

    val isFamPlan: Boolean
        get() {
            // True only for FullAccess or Restricted; any other role, Unknown included, is not a
            // family plan.
            return roleTypeEnum() == MAAccountType.FullAccess || roleTypeEnum() == MAAccountType.Restricted
        }
}
