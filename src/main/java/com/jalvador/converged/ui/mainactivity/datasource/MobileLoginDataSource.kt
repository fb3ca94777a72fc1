/*
 * Stores a mobile token response through the repository after one Realm transaction removes every
 * stored MobileTokenResponse.
 */
package com.jalvador.converged.ui.mainactivity.datasource

import app.storage.MobileTokenRepository
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import io.realm.Realm

class MobileLoginDataSource(private val mobileOAuthTokenDao: MobileTokenRepository) :
    IMobileLoginDataSource {
    override fun persistMobileTokenResponse(mobileResponse: MobileTokenResponse) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { r ->
                r.where(MobileTokenResponse::class.java).findAll()
                    .deleteAllFromRealm()
            }
        }
        // Runs only after the delete transaction commits and the Realm instance is closed.
        mobileOAuthTokenDao.insertItem(mobileResponse)
    }
}
