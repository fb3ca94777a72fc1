package app.storage

import com.jalvador.converged.model.mobile.balance.Balance

/**
 * Stores the balances the app has fetched, one Realm transaction each.
 */
class BalanceDao : RealmWriter() {

    fun insertBalance(balance: Balance) {
        insertItem(balance)
    }
}
