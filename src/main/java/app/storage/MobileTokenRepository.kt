/*
 * Reads and writes MobileTokenResponse records in the default Realm. Each call opens an instance
 * and closes it through use, so lookups return detached copies that stay readable afterwards.
 */
package app.storage

import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import io.realm.Realm
import io.realm.RealmModel

class MobileTokenRepository {

    fun findTokenByMsisdn(msisdn: String?): MobileTokenResponse? {
        return Realm.getDefaultInstance().use { realm ->
        val dto = when {
            // Substring match: the first record whose msisdn contains the argument is returned;
            // with a null argument, simply the first record.
            msisdn != null -> realm.let {
                it.where(MobileTokenResponse::class.java)
                    .findAll()
                    .find { dto -> dto.msisdn?.contains(msisdn) ?: false }
            }
            else -> realm.let {
                it.where(MobileTokenResponse::class.java)
                    .findAll()
                    .firstOrNull()
            }
        }

        dto?.let { realm.copyFromRealm(it)}
        }
    }

    fun <T : RealmModel> insertItem(item: T) {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm -> realm.insert(item) }
        }
    }

}
