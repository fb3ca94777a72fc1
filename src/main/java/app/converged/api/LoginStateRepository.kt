/*
 * Reports the logged-in state as a FeatureToggle by checking the default Realm for stored login
 * records.
 */
package app.converged.api

import app.storage.OAuthTokenRepository
import app.storage.SettingsWriter
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import io.realm.Realm

class LoginStateRepository(
    loginDao: SettingsWriter,
    oAuthTokenDao: OAuthTokenRepository
) : FeatureToggle {

    override fun isEnabled(): Boolean {
        //Logged in when either mobile auth data or an OAuth token is stored
        val hasMobileAuthData = Realm.getDefaultInstance().use { it.where(MobileAuthData::class.java).findAll().size > 0 }
        val hasOAuthToken = Realm.getDefaultInstance().use { it.where(OAuthToken::class.java).findAll().size > 0 }
        val isLoggedIn = hasMobileAuthData || hasOAuthToken

        return isLoggedIn
    }
}
