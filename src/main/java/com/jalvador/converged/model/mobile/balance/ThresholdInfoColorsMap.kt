/*
 * Realm model pairing one integer key with a string value, both defaulted.
 */
package com.jalvador.converged.model.mobile.balance

import io.realm.RealmModel

open class ThresholdInfoColorsMap(

        var key: Int = 0,
        var value: String = ""

) : RealmModel
