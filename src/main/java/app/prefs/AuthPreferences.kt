/*
 * Persists each brand's consumer authentication data in a private SharedPreferences file,
 * encrypting every string with EncryptionHelper version 1 before writing it. Every key ends with
 * the brand id, so several brands share the file without clashing. storeAuth either clears a
 * brand's eight keys or writes the consumer's ids, its token and, when present, its authentication
 * parameters. All changes go out in one apply.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.evdedex.infra.utils.EncryptionVersion
import consumer.Consumer
import crypto.EncryptionHelper

internal class AuthPreferences private constructor(context: Context) {

    companion object {
        private const val PREF_FILE = "lp_auth_shared_pref"
        private const val PREF_CONSUMER_ID = "consumer_id"
        private const val PREF_ORIGINAL_CONSUMER_ID = "original_consumer_id"
        private const val PREF_LP_TOKEN = "lp_token"
        private const val PREF_AUTH_TYPE = "auth_type"
        private const val PREF_AUTH_KEY = "auth_key"
        private const val PREF_JWT = "host_app_jwt"
        private const val PREF_URI = "host_app_redirect_uri"
        private const val PREF_PINNING_KEYS = "pinning_keys"

        private var instance: AuthPreferences? = null

        /**
         * The first call creates the instance; later calls ignore their context and return that
         * same object.
         */
        fun getInstance(context: Context): AuthPreferences {
            if (instance == null) {
                instance = AuthPreferences(context)
            }

            return instance as AuthPreferences
        }
    }

    private var prefs: SharedPreferences? = null

    init {
        // The context is used only here and is not kept.
        prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
    }

    /**
     * For example, keyFor("lp_token", "b1") gives "lp_token$$b1".
     */
    fun keyFor(prefKey: String, brandId: String) = "$prefKey\$\$$brandId"

    fun storeAuth(brandId: String, consumer: Consumer?) {
        val edit = prefs?.edit()
        // A null consumer removes all eight keys for this brand.
        if (null == consumer) {
            edit
                ?.remove(keyFor(PREF_CONSUMER_ID, brandId))
                ?.remove(keyFor(PREF_ORIGINAL_CONSUMER_ID, brandId))
                ?.remove(keyFor(PREF_LP_TOKEN, brandId))
                ?.remove(keyFor(PREF_AUTH_TYPE, brandId))
                ?.remove(keyFor(PREF_AUTH_KEY, brandId))
                ?.remove(keyFor(PREF_JWT, brandId))
                ?.remove(keyFor(PREF_URI, brandId))
                ?.remove(keyFor(PREF_PINNING_KEYS, brandId))
        } else {
            edit
                ?.putString(keyFor(PREF_CONSUMER_ID, brandId), EncryptionHelper.encrypt(EncryptionVersion.VERSION_1, consumer.consumerId))
                ?.putString(keyFor(PREF_ORIGINAL_CONSUMER_ID, brandId), EncryptionHelper.encrypt(EncryptionVersion.VERSION_1, consumer.originalConsumerId))
                ?.putString(keyFor(PREF_LP_TOKEN, brandId), EncryptionHelper.encrypt(EncryptionVersion.VERSION_1, consumer.lpToken))
            // Without authentication parameters, any earlier auth type, key, JWT, URI and pinning
            // keys for the brand are kept, not removed.
            consumer.lpAuthenticationParams?.apply {
                edit
                    ?.putInt(keyFor(PREF_AUTH_TYPE, brandId), authType.getTypeId())
                    ?.putString(keyFor(PREF_AUTH_KEY, brandId), EncryptionHelper.encrypt(EncryptionVersion.VERSION_1, authKey))
                    ?.putString(keyFor(PREF_JWT, brandId), EncryptionHelper.encrypt(EncryptionVersion.VERSION_1, hostAppJwt))
                    ?.putString(keyFor(PREF_URI, brandId), EncryptionHelper.encrypt(EncryptionVersion.VERSION_1, hostAppRedirectUri))
                // Replaces the whole stored set with the encrypted form of each pinning key.
                edit?.putStringSet(keyFor(PREF_PINNING_KEYS, brandId), HashSet<String?>().apply {
                    pinningKeys.forEach { certificate ->
                        add(EncryptionHelper.encrypt(EncryptionVersion.VERSION_1, certificate))
                    }
                })
            }
        }
        // Nothing is saved before this point; apply commits every put or removal together and
        // writes to disk in the background.
        edit?.apply()
    }
}
