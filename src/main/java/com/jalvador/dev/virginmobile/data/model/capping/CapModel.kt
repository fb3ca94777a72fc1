package com.jalvador.dev.virginmobile.data.model.capping

import com.jalvador.dev.virginmobile.data.enumtype.MACappingLimitStatus
import io.realm.RealmModel

/**
 * All parameters have defaults, so Kotlin generates the no-argument constructor Realm needs.
 */
open class CapModel(
    limitID: String = "",
    limitStatus: String = "",
    limitValue: Int = 0,
    usedValue: Int = 0,
    startDate: String = "",
    endDate: String = "",
    daysToStart: Int = 0
) : RealmModel {

    var limitID: String = limitID

    /**
     * Read by limitStatusEnum on each access, so later changes to this field show in the enum.
     */
    private var limitStatus: String = limitStatus

    var limitValue: Int = limitValue

    var usedValue: Int = usedValue

    var startDate: String = startDate

    var endDate: String = endDate

    var daysToStart: Int = daysToStart

    // Derived from the stored status on each read; no backing field, so not stored
    val limitStatusEnum: MACappingLimitStatus get() = MACappingLimitStatus.from(this.limitStatus)
}
