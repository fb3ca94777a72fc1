/*
 * Looks up the saved token for an MSISDN in the default Realm, returning null when no record
 * matches or its token is null, and closes the Realm afterwards.
 */
package com.jalvador.converged.ui.mainactivity.auth

import com.jalvador.converged.model.login.MobileAuthData
import app.storage.SettingsWriter
import io.realm.Realm
import io.realm.kotlin.where

open class MobileAuthTokenRepository (
    private val loginDao: SettingsWriter,
) {

    open fun getMobileAuthToken(msisdn: String) : String? =
        Realm.getDefaultInstance().use { realm ->
            realm.where<MobileAuthData>()
                .equalTo("msisdn", msisdn)
                .limit(1)
                .findFirst()
                ?.token
        }
}
