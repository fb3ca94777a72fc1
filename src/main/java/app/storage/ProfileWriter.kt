package app.storage

import com.jalvador.converged.model.evdedex.EvdeDexMessage
import io.realm.Realm

/**
 * Writes through RealmWriter.insertItem; the chat messages it holds are deleted all at once.
 */
class ProfileWriter : RealmWriter() {

    /**
     * Deletes every stored chat message in one transaction, finished when this returns.
     */
    fun deleteAllSynchronously() {
        Realm.getDefaultInstance().use {
            it.executeTransaction { realm -> realm.delete(EvdeDexMessage::class.java) }
        }
    }
}
