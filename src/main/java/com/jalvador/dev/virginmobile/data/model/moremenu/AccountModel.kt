/*
 * Holds the common VMDataModel response fields together with the account's users, which are kept
 * as VirginMobileUserModel entries in a RealmList that starts out empty.
 */
package com.jalvador.dev.virginmobile.data.model.moremenu

import com.jalvador.dev.virginmobile.data.model.VMDataModel
import io.realm.RealmList

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
open class AccountModel (
    override var version          : String? = null,
    override var stateCode        : String = "",
    override var errorID          : String? = null,
    override var origin           : String? = null,
    override var msisdn           : String? = null,
    override var clientIP         : String? = null,
    override var token            : String? = null,
    var users           :RealmList<VirginMobileUserModel> = RealmList()) : VMDataModel
