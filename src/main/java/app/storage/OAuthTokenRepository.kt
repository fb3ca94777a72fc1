/*
 * Returns a detached copy of the first OAuthToken whose mobileAuth flag matches, or null.
 */
package app.storage

import com.jalvador.converged.model.login.OAuthToken
import io.realm.Realm

class OAuthTokenRepository {

    fun findByMobileAuth(mobileAuth: Boolean): OAuthToken? {
        return Realm.getDefaultInstance().use {
            it.where(OAuthToken::class.java)
                .findAll()
                .find { dto -> dto.mobileAuth == mobileAuth }
                ?.let { dto -> it.copyFromRealm(dto) }
        }
    }

}
