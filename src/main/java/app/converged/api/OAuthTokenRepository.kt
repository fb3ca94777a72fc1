package app.converged.api

import app.storage.OAuthTokenRepository as OAuthTokenDao
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.login.OAuthToken
import io.realm.Realm
import io.realm.RealmQuery
import logging.Logger

class OAuthTokenRepository(
    private val oAuthTokenDao: OAuthTokenDao
) : OAuthSessionStore {


    override fun saveToken(token: OAuthToken, mobileAuth: Boolean) {
        //Clear any existing token with the requested authorisation mode, so at most a single token
        //is stored per mode.
        clearToken(mobileAuth)

        //Keep the token in the cached application copy
        token.mobileAuth = mobileAuth
        // Mobile-auth tokens go to mOAuthRefreshToken and all others to mOAuthToken, so the two
        // modes never overwrite each other's cached copy.
        if (mobileAuth) {
            JalvaDorApp.instance.oAuthRefreshToken = token
        } else {
            JalvaDorApp.instance.oAuthToken = token
        }
        Logger.log("Persisted token: $token - mobileAuth: $mobileAuth")

        //And store it in the database
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { r -> r.insert(token) }; }
    }

    /**
     * Reads from storage through the DAO, not from the app-level copy set by saveToken.
     */
    override fun getToken(mobileAuth: Boolean): OAuthToken? {
        return oAuthTokenDao.findByMobileAuth(mobileAuth)
    }

    override fun clearToken(mobileAuth: Boolean) {
        // Runs in its own transaction, and use closes the Realm even if the delete throws.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction(DeleteTokenTransaction(mobileAuth)); }
    }

    /**
     * Removes every stored token whose mobileAuth matches, not just the first one found.
     */
    private class DeleteTokenTransaction(private val mobileAuth: Boolean) : Realm.Transaction {
        override fun execute(realm: Realm) {
            val query: RealmQuery<OAuthToken> = realm.where(OAuthToken::class.java)
            query.equalTo("mobileAuth", mobileAuth)
            val result: Boolean = query.findAll().deleteAllFromRealm()
            Logger.log("Delete Token: mobileAuth = '$mobileAuth' - Result: '$result'")
        }

    }
}
