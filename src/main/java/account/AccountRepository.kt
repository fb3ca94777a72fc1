/*
 * Suspending source of the account type and the accounts, so callers must run inside a coroutine.
 */
package account

import com.jalvador.converged.AccountType

interface AccountRepository {
    suspend fun getAccountType(): AccountType
    suspend fun getAccounts(): List<Account>
}
