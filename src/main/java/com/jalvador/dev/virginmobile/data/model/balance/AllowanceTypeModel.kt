package com.jalvador.dev.virginmobile.data.model.balance

import com.jalvador.dev.virginmobile.data.enumtype.MAAllowanceType
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class AllowanceTypeModel(
    var name: String = "",
    var totalId: Int = -1,
    var type: String = "",
    var breakdownIds: RealmList<Int>? = null,
    var isLow: Boolean? = null,
    var otherIds: RealmList<Int>? = null
) : RealmModel {

    /**
     * Read from type on each access, so a later change to type shows in it; no backing field.
     */
    val typeEnum: MAAllowanceType get() = MAAllowanceType.from(type)

    /**
     * True only when both id lists together hold more than one entry; a null list counts as zero.
     */
    fun shouldShowChevron(): Boolean = (breakdownIds?.size ?: 0) + (otherIds?.size ?: 0) > 1
}
