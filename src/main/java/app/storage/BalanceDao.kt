package app.storage

import com.jalvador.converged.model.mobile.balance.Balance

/**
 * Stores the balances the app fetched in Realm.
 */
class BalanceDao : RealmWriter() {
    fun insertBalance(balance: Balance) = insertItem(balance)
}
