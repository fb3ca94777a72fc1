package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.evdedex.EvdeDexMessage
import io.realm.Realm

class DeleteEvdeDexMessagesTransaction : Realm.Transaction {
  override fun execute(realm: Realm) {
    // Clears every stored EvdeDexMessage; an empty table deletes nothing.
    realm.where(EvdeDexMessage::class.java)
        .findAll()
        .deleteAllFromRealm()
  }
}
