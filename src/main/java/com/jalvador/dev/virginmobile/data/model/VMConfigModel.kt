/*
 * Adds config values to the shared VMDataModel fields: two Int lists held in RealmList, a string,
 * a cooldown integer and a flag.
 */
package com.jalvador.dev.virginmobile.data.model

import io.realm.RealmList

/**
 * Every parameter has a default, so a no-argument constructor exists; both lists start empty
 * rather than null.
 */
open class VMConfigModel(

        override var version: String? = null,

        override var stateCode: String = "",

        override var errorID: String? = null,

        override var origin: String? = null,

        override var msisdn: String? = null,

        override var clientIP: String? = null,

        override var token: String? = null,

        var familyPlanSavings: RealmList<Int> = RealmList(),

        var availableCappingValues: RealmList<Int> = RealmList(),

        var evdeDexHours: String = "",

        var roamingToggleCooldown: Int = 0,

        var showUpgrade: Boolean = false
) : VMDataModel
