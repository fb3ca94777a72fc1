/*
 * Holds one Realm-persisted notification record; the constructor arguments only seed the mutable
 * fields, and the type is stored as a string that defaults to the Soft notification type's
 * toString form.
 */
package com.jalvador.converged.model.mobile.balance

import com.jalvador.converged.model.mobile.enumtype.MANotificationType
import io.realm.RealmModel
import io.realm.annotations.RealmClass

@RealmClass
open class MANotification constructor (
    id: String = "",
    title: String = "",
    description: String = "",
    iconName: String? = null,
    type: String = MANotificationType.Soft.toString(),
    url: String? = null,
    priority: Int = 0
) : RealmModel {

    var id: String = id

    var title: String = title

    var description: String = description

    var iconName: String? = iconName

    /**
     * Private, so outside this class the type can only be set through the constructor argument;
     * nothing shown here reads it back.
     */
    private var type: String = type

    var url: String? = url

    var priority: Int = priority
}
