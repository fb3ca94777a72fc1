/*
 * insertItem opens the default Realm and inserts one object per transaction.
 */
package app.storage

import io.realm.Realm
import io.realm.RealmModel

open class RealmWriter {

    fun <T : RealmModel> insertItem(item : T) {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm -> realm.insert(item) }
        }
    }
}
