/*
 * Stores a message with its id and a Long timestamp as a Realm object.
 */
package com.jalvador.converged.model.evdedex

import io.realm.RealmObject

open class EvdeDexMessage : RealmObject {

    var id: String? = "id"
    var message: String? = null
    var timestamp: Long = 0

    /**
     * Realm builds instances through this no-argument constructor.
     */
    constructor() {

    }

    constructor(id: String?, message: String?, timestamp: Long) {
        this.id = id
        this.message = message
        this.timestamp = timestamp
    }

}
