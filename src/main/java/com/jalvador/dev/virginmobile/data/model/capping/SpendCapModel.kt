/*
 * Holds one spend-cap reply: the VMDataModel envelope fields plus a list of CapModel limits and a
 * list of notifications. Every constructor argument has a default, so Kotlin also emits a
 * no-argument constructor.
 */
package com.jalvador.dev.virginmobile.data.model.capping

import com.jalvador.dev.virginmobile.data.model.MANotificationModel
import com.jalvador.dev.virginmobile.data.model.VMDataModel
import io.realm.RealmList

open class SpendCapModel(
    version: String? = null,
    stateCode: String = "",
    errorID: String? = null,
    origin: String? = null,
    msisdn: String? = null,
    clientIP: String? = null,
    token: String? = null,
    spendCap: RealmList<CapModel> = RealmList<CapModel>(),
    notifications: RealmList<MANotificationModel> = RealmList<MANotificationModel>()
) : VMDataModel {

    override var version: String? = version

    override var stateCode: String = stateCode

    override var errorID: String? = errorID

    override var origin: String? = origin

    override var msisdn: String? = msisdn

    override var clientIP: String? = clientIP

    override var token: String? = token

    /**
     * Defaults to a new empty list rather than null, so callers can iterate the limits without a
     * null check.
     */
    var spendCap: RealmList<CapModel> = spendCap

    var notifications: RealmList<MANotificationModel> = notifications
}
