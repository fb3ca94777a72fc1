/*
 * Per-account-type store of a nullable closed-on time in milliseconds.
 */
package evsatix

import com.jalvador.converged.AccountType

interface EvsaTixClosedStore {
    fun getClosedOn(accountType: AccountType): Long?

    fun setClosedOn(accountType: AccountType)
}
